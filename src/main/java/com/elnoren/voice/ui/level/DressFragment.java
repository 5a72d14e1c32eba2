/*
 * Lists the dresses of one type, fetched from the server, split into kind tabs, and applies or
 * removes the selected one. `initView` reads the type argument, wires the tabs, adapter and apply
 * button, then calls `requestDresses`. Each load stores the response and shows kind 1, with items
 * already in use preselected. Every adapter selection updates `selectedItem`, the host's
 * `OnDressChangedListener` and the apply button's label. The apply button either routes to payment
 * or calls `useDress`. `useDress` updates the cached local user, asks the room to refresh the mic
 * seats if in a room, and reloads.
 */
package com.elnoren.voice.ui.level;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.view.BarrageLine;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OwnAdressBean;
import com.elnoren.voice.net.AppNetService;

import java.util.ArrayList;
import java.util.List;

public class DressFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 0 selects seat frames and 1 entry effects, as the "please choose" toasts in `onClick` show.
     * It is read from the arguments in `initView`.
     */
    private int type = 0;
    private RecyclerView recyclerView;
    private DressAdapter adapter;
    /**
     * Last item reported by the adapter; it is cleared when switching to a tab of another kind.
     */
    private OwnAdressBean.ListBean selectedItem;
    private TextView applyButton;
    /**
     * Full server response across all kinds; it stays null until the first load succeeds, and
     * `filterByKind` does nothing before then.
     */
    private OwnAdressBean ownDresses;
    public static DressFragment newInstance(int type) {
        DressFragment dressFragment = new DressFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE", type);
        dressFragment.setArguments(bundle);
        return dressFragment;
    }

    /**
     * Invoked without a null check on every selection, so the host must set it before the list
     * binds.
     */
    OnDressChangedListener dressListener;
    public void setDressListener(OnDressChangedListener dressListener) {
        this.dressListener = dressListener;
    }

    TextView hdTab, qtTab, djTab, gzTab;
    BarrageLine barrageLine;
    /**
     * Tab to kind mapping: `tv_hd` is 1, `tv_dj` is 2, `tv_qt` is 0 and `tv_gz` is 3. Each branch
     * also sets exactly one tab's selected state.
     */
    @Override
    public void onClick(View v) {
        int tabId = v.getId();
        if (tabId == R.id.tv_hd) {
            hdTab.setSelected(true);
            qtTab.setSelected(false);
            djTab.setSelected(false);
            gzTab.setSelected(false);
            filterByKind(1);
        }
        if(tabId==R.id.tv_dj){
            hdTab.setSelected(false);
            qtTab.setSelected(false);
            djTab.setSelected(true);
            gzTab.setSelected(false);
            filterByKind(2);
        }
        if (tabId == R.id.tv_qt) {
            hdTab.setSelected(false);
            qtTab.setSelected(true);
            djTab.setSelected(false);
            gzTab.setSelected(false);
            filterByKind(0);
        }
        if(tabId==R.id.tv_gz){
            hdTab.setSelected(false);
            qtTab.setSelected(false);
            djTab.setSelected(false);
            gzTab.setSelected(true);
            filterByKind(3);
        }
        if (tabId == R.id.tv_apply) {
            // Nothing is selected yet, so the code shows a type-specific prompt and stops before
            // any request.
            if (selectedItem == null) {
                if (type == 0) {
                    ToastUtil.INSTANCE.showMessageToast(getHostContext(), "请选择座位框");
                }
                if (type == 1) {
                    ToastUtil.INSTANCE.showMessageToast(getHostContext(), "请选择进场特效");
                }
                return;
            }
            // For an item that is not owned, the code only navigates to pay when `note` is empty.
            // When a note is present the click ends here, and the note is only used as the button
            // label.
            if (selectedItem.getHave() == 0) {
                String url = selectedItem.getNote();
                if (TextUtils.isEmpty(url)) {
                    ARouter.getInstance().build("/app/pay").navigation();
                }
                return;
            } else {
                // The argument passed is the item's current use flag: in use (1) sends a removal
                // and not in use (0) sends an apply. The toasts in `useDress` follow the same
                // meaning.
                if (selectedItem.getUse() == 1) {
                    useDress(1);
                } else {
                    useDress(0);
                }
            }
        }
    }

    /**
     * Keeps the current selection only if it belongs to the requested kind. It rebuilds the
     * visible list and resets the selected flag of every bean in the response, not just the shown
     * ones, to whether it is in use. For example, with kind 1 items A (use 0) and B (use 1), the
     * list becomes [A, B] with B flagged. When B binds, the adapter reports it, making B the
     * `selectedItem` and setting the label to "取消".
     */
    private void filterByKind(int kind) {
        if (ownDresses == null) {
            return;
        }
        if (selectedItem != null && selectedItem.getKind() != kind) {
            selectedItem = null;
        }
        List<OwnAdressBean.ListBean> items = new ArrayList<>();
        for (OwnAdressBean.ListBean listBean : ownDresses.getList()) {
            if (listBean.getKind() == kind) {
                items.add(listBean);
            }
            listBean.setSelected(listBean.getUse() == 1);
        }
        adapter.updateItems(items);
    }

    @Override
    public void initView(View v) {
        // Expects the fragment to be created by `newInstance`; without arguments this call fails.
        type = getArguments().getInt("TYPE");
        barrageLine = v.findViewById(R.id.bv_horn);
        hdTab = v.findViewById(R.id.tv_hd);
        djTab = v.findViewById(R.id.tv_dj);
        qtTab = v.findViewById(R.id.tv_qt);
        gzTab = v.findViewById(R.id.tv_gz);
        hdTab.setOnClickListener(this);
        djTab.setOnClickListener(this);
        qtTab.setOnClickListener(this);
        gzTab.setOnClickListener(this);
        applyButton = v.findViewById(R.id.tv_apply);
        // The `dj` tab is only shown for type 1. The `gz` tab's visibility is left as the layout
        // sets it.
        if (type == 1) {
            hdTab.setVisibility(View.VISIBLE);
            qtTab.setVisibility(View.VISIBLE);
            djTab.setVisibility(View.VISIBLE);
        } else {
            hdTab.setVisibility(View.VISIBLE);
            qtTab.setVisibility(View.VISIBLE);
            djTab.setVisibility(View.GONE);
        }
        adapter = new DressAdapter(getHostContext());
        adapter.setListener(new DressAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(OwnAdressBean.ListBean bean) {
                // Selection drives three things: the stored item, the host preview and the button
                // label. Owned items toggle between "使用" and "取消"; items that are not owned show
                // their note, or "去获取" when the note is empty.
                selectedItem = bean;
                dressListener.onDressChanged(bean);
                if (selectedItem.getHave() == 1) {
                    if (selectedItem.getUse() == 0) {
                        applyButton.setText("使用");
                    } else {
                        applyButton.setText("取消");
                    }
                }else{
                    if(TextUtils.isEmpty(selectedItem.getNote()))
                    applyButton.setText("去获取");
                    else applyButton.setText(selectedItem.getNote());
                }
            }
        });
        applyButton.setOnClickListener(this);
        recyclerView = v.findViewById(R.id.m_rv);
        // Entry effects use a single-column list and seat frames a three-column grid.
        if (type == 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getHostContext(), 3));
        }
        recyclerView.setAdapter(adapter);
        requestDresses();
    }

    private void requestDresses() {
        AppNetService.Companion.getInstance(getHostContext()).getOwnAdress(type, new Callback<OwnAdressBean>() {
            @Override
            public void onSuccess(int code, OwnAdressBean result, int extra) {
                ownDresses = result;
                // Every successful load, including the reload after `useDress`, returns to the
                // `hd` tab with kind 1.
                hdTab.setSelected(true);
                qtTab.setSelected(false);
                djTab.setSelected(false);
                gzTab.setSelected(false);
                filterByKind(1);
            }

            @Override
            public boolean isAlive() {
                // Responses arriving after the fragment detaches are dropped, so the views used in
                // these callbacks are still present.
                return isAttached();
            }

            @Override
            public void onError(String error, Throwable e, int code) {
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), error);
            }
        });
    }

    /**
     * `use` is the item's use flag before the request, as chosen in `onClick`: 0 applies the item,
     * 1 removes it. On success the cached `LocalUserBean` is updated to match the new state.
     */
    private void useDress(int use) {
        AppNetService.Companion.getInstance(getHostContext()).useDress(selectedItem.getId(), type, use, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean result, int extra) {
                LocalUserBean bean = AppConfig.INSTANCE.getLocalUser();
                if (use == 0) {
                    ToastUtil.INSTANCE.showMessageToast(getHostContext(), "装扮成功");
                    applyButton.setText("取消");
                    selectedItem.setUse(1);

                    // For seat frames only the image is cached. For effects the code stores the
                    // item's id as `effects` plus its head and body images.
                    if (type == 0) {
                        bean.setSeat_frame(selectedItem.getImg());
                    } else {
                        bean.setEffects(selectedItem.getId());
                        bean.setHead_img(selectedItem.getHead_img());
                        bean.setBody_img(selectedItem.getImg());
                    }
                } else {
                    ToastUtil.INSTANCE.showMessageToast(getHostContext(), "取消成功");
                    applyButton.setText("使用");
                    selectedItem.setUse(0);
                    if (type == 0) {
                        // Removal clears only the seat frame, or sets `effects` to 0; the cached
                        // head and body images are left unchanged.
                        bean.setSeat_frame("");
                    } else {
                        bean.setEffects(0);
                    }
                }
                // Written back so other screens reading `AppConfig`'s local user see the new
                // dress.
                AppConfig.INSTANCE.setLocalUser(bean);
                if (ChatManager.isInRoom()) {//刷新麦位
                    ChatManager.sendMsg(MsgType.REFRESH_MIC, "", ChatManager.getRoomId(), "", null, null, new UserInfo());
                }
                // Reloading refreshes the use flags from the server and reselects the item now in
                // use, via `filterByKind` and the adapter's bind.
                requestDresses();
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }

            @Override
            public void onError(String error, Throwable e, int code) {
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), error);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_fragment_family_level;
    }


    /**
     * Receives every item the adapter reports as selected, whether owned or not.
     */
    public interface OnDressChangedListener {
        void onDressChanged(OwnAdressBean.ListBean bean);
    }
}
