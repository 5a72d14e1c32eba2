/*
 * Shows the user's owned decoration items in a list split into four kind tabs, and lets the user
 * apply, cancel or go obtain the picked one. initView wires the tabs, the adapter and the apply
 * button, then loadOwnDresses fetches the full list once into ownDresses. Each tab click
 * re-filters that cached list by kind without sending another request. Picking a row sets
 * selectedItem and relabels the apply button; an apply click then either opens the pay route or
 * sends a use or cancel request, whose success updates the item and the stored local user. A
 * preview of the picked item can also be pushed onto the barrage line.
 */
package com.elnoren.voice.ui.level;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.view.BarrageLine;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.view.EntryEffectsView;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OwnAdressBean;
import com.elnoren.voice.net.AppNetService;

import java.util.ArrayList;
import java.util.List;

public class LevelEffectsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Full list from the last successful load, covering all kinds; it stays null until that load
     * returns, and filterByKind does nothing until then.
     */
    private OwnAdressBean ownDresses;
    private EntryEffectsAdapter adapter;

    private RecyclerView recyclerView;
    /**
     * Row last picked through the adapter; filterByKind does not reset it, so it survives tab
     * switches.
     */
    private OwnAdressBean.ListBean selectedItem;

    BarrageLine barrageLine;
    TextView hdTab, djTab, qtTab, gzTab;
    private TextView applyButton;

    public static LevelEffectsFragment newInstance() {
        return new LevelEffectsFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_family_level;
    }

    @Override
    public void onClick(View v) {
        // Each tab branch marks only its own tab selected and filters by its kind code; the checks
        // are separate ifs, but the view ids differ, so at most one runs.
        int id = v.getId();
        if (id == R.id.tv_hd) {
            hdTab.setSelected(true);
            qtTab.setSelected(false);
            djTab.setSelected(false);
            gzTab.setSelected(false);
            filterByKind(1);
        }
        if (id == R.id.tv_dj) {
            hdTab.setSelected(false);
            qtTab.setSelected(false);
            djTab.setSelected(true);
            gzTab.setSelected(false);
            filterByKind(2);
        }

        if (id == R.id.tv_qt) {
            hdTab.setSelected(false);
            qtTab.setSelected(true);
            djTab.setSelected(false);
            gzTab.setSelected(false);
            filterByKind(0);
        }

        if (id == R.id.tv_gz) {
            hdTab.setSelected(false);
            qtTab.setSelected(false);
            djTab.setSelected(false);
            gzTab.setSelected(true);
            filterByKind(3);
        }
        // Apply needs a picked row. If the item is not owned (have 0), an empty note opens the pay
        // route, and a non-empty note does nothing here. If it is owned, use 1 sends status 1 to
        // cancel and any other use sends status 0 to apply.
        if (id == R.id.tv_apply) {
            if (selectedItem == null) {
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), "请选择进场特效");
                return;
            }
            if (selectedItem.getHave() == 0) {
                if (TextUtils.isEmpty(selectedItem.getNote())) {
                    ARouter.getInstance().build("/app/pay").navigation();
                }
            } else {
                if (selectedItem.getUse() == 1) {//已购买,使用取消
                    useDecoration(1);
                } else {//使用
                    useDecoration(0);
                }
            }
        }
    }

    /**
     * Rebuilds the visible list from the cached full list; for example, kind 2 keeps only the rows
     * whose kind is 2.
     */
    private void filterByKind(int kind) {
        if (ownDresses == null) return;

        List<OwnAdressBean.ListBean> currentList = new ArrayList<>();
        for (OwnAdressBean.ListBean listBean : ownDresses.getList()) {
            if (listBean.getKind() == kind) currentList.add(listBean);
            // This runs for every item, not just the matches, so each row's selected flag is reset
            // to whether it is in use, dropping any earlier pick highlight.
            listBean.setSelected(listBean.getUse() == 1);
        }
        adapter.updateItems(currentList);
    }

    @Override
    public void initView(View view) {
        barrageLine = view.findViewById(R.id.bv_horn);
        hdTab = view.findViewById(R.id.tv_hd);
        djTab = view.findViewById(R.id.tv_dj);
        qtTab = view.findViewById(R.id.tv_qt);
        gzTab = view.findViewById(R.id.tv_gz);
        hdTab.setOnClickListener(this);
        djTab.setOnClickListener(this);
        qtTab.setOnClickListener(this);
        gzTab.setOnClickListener(this);

        applyButton = view.findViewById(R.id.tv_apply);
        hdTab.setVisibility(View.VISIBLE);
        qtTab.setVisibility(View.VISIBLE);
        djTab.setVisibility(View.VISIBLE);

        // The adapter reports a pick through onEffectSelected and a preview request through
        // onEffectApplied.
        adapter = new EntryEffectsAdapter(getHostContext());
        adapter.setListener(new EntryEffectsAdapter.OnEffectSelectListener() {
            @Override
            public void onEffectSelected(OwnAdressBean.ListBean item) {
                selectedItem = item;
                // The label follows have and use. Owned and unused gives the apply label, owned
                // and in use gives the cancel label, and not owned shows the item's note, or the
                // get label when the note is empty. These cases mirror the branches in onClick.
                if (selectedItem.getHave() == 1) {
                    if (selectedItem.getUse() == 0) {
                        applyButton.setText("使用");
                    } else {
                        applyButton.setText("取消");
                    }
                } else {
                    if (TextUtils.isEmpty(selectedItem.getNote())) {
                        applyButton.setText("去获取");
                    } else {
                        applyButton.setText(selectedItem.getNote());
                    }
                }
            }

            @Override
            public void onEffectApplied(OwnAdressBean.ListBean item) {
                // Takes its values from selectedItem rather than the item argument, so the preview
                // shows the last picked row.
                showEntryEffect(selectedItem.getId(), selectedItem.getHead_img(), selectedItem.getImg());
            }
        });
        applyButton.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.m_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);
        // Loading starts only after the tabs and adapter are set up, because the success handler
        // selects a tab and filters into the adapter.
        loadOwnDresses();
    }

    //获得特效列表
    private void loadOwnDresses() {
        // Requests the list with type 1, the same type value that useDecoration sends.
        AppNetService.Companion.getInstance(getHostContext())
                .getOwnAdress(1, new Callback<OwnAdressBean>() {

                    @Override
                    public void onSuccess(int code, OwnAdressBean bean, int flag) {
                        handleOwnDresses(code, bean, flag);
                    }

                    public void handleOwnDresses(int code, OwnAdressBean bean, int flag) {
                        // Caches the whole result, then opens on the dj tab with kind 2 as the
                        // default view.
                        ownDresses = bean;
                        hdTab.setSelected(false);
                        qtTab.setSelected(false);
                        djTab.setSelected(true);
                        filterByKind(2);
                    }

                    @Override
                    public void onError(String msg, Throwable e, int code) {
                        ToastUtil.INSTANCE.showMessageToast(getHostContext(), msg);
                    }

                    @Override
                    public boolean isAlive() {
                        // Ties the callback's liveness to whether the fragment is still attached.
                        return isAttached();
                    }
                });
    }

    //使用特效
    private void useDecoration(int status) {

        // Status 0 applies the selected item and status 1 cancels it; the request carries the item
        // id and type 1.
        AppNetService.Companion.getInstance(getHostContext())
                .useDress(selectedItem.getId(), 1, status, new Callback<BaseBean>() {
                    @Override
                    public void onSuccess(int code, BaseBean bean, int flag) {
                        handleUseResult(code, bean, flag);
                    }

                    // On success, the item's use flag, the button label and the stored user's
                    // effects value change together, so the list, button and saved user agree
                    // without a reload; cancelling stores 0 as effects.
                    public void handleUseResult(int code, BaseBean bean, int flag) {
                        LocalUserBean userBean = AppConfig.INSTANCE.getLocalUser();
                        if (status == 0) {
                            ToastUtil.INSTANCE.showMessageToast(getHostContext(), "装扮成功");
                            applyButton.setText("取消");
                            selectedItem.setUse(1);
                            userBean.setEffects(selectedItem.getId());
                        } else {
                            ToastUtil.INSTANCE.showMessageToast(getHostContext(), "取消成功");
                            applyButton.setText("使用");
                            selectedItem.setUse(0);
                            userBean.setEffects(0);
                        }
                        // Writes the changed user back so the new effects value is kept in the app
                        // config.
                        AppConfig.INSTANCE.setLocalUser(userBean);
                    }

                    @Override
                    public void onError(String msg, Throwable e, int code) {
                        ToastUtil.INSTANCE.showMessageToast(getHostContext(), msg);
                    }

                    @Override
                    public boolean isAlive() {
                        return isAttached();
                    }
                });
    }

    /**
     * Builds a fresh view on each call and fills it from the stored local user: gender as the
     * image level, face as the avatar, and the nickname followed by fixed text. The finished view
     * is then handed to the barrage line.
     */
    private void showEntryEffect(int kind, String headImg, String img) {
        EntryEffectsView nobleEntryEffectsView = new EntryEffectsView(getContext());
        nobleEntryEffectsView.showEntry(kind, headImg, img);
        nobleEntryEffectsView.setImageLevel(AppConfig.INSTANCE.getLocalUser().getGender());
        nobleEntryEffectsView.setAvter(AppConfig.INSTANCE.getLocalUser().getFace());
        nobleEntryEffectsView.setContent(AppConfig.INSTANCE.getLocalUser().getNickname() + " 进入房间");
        barrageLine.addBarrage(nobleEntryEffectsView);
    }
}
