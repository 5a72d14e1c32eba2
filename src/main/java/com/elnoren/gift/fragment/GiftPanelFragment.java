/*
 * Drives the gift-sending panel, which has a recipient list built from the GiftManager singleton,
 * a quantity picker and one ViewPager page per gift type. Selecting a page writes that page's gift
 * type into GiftManager. send() reads that type and that type's selected gift back from
 * GiftManager and picks the request that fits both the type and the room type. Each send callback
 * gets the panel's GiftMessageListener through prepare() and, on success, reloads the balance or
 * updates the luck balance. refreshBalance() asks the server for both balances and does nothing
 * once the fragment is detached.
 */
package com.elnoren.gift.fragment;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.gift.GiftManager;
import com.elnoren.gift.R;
import com.elnoren.gift.adapter.GiftPagerAdapter;
import com.elnoren.gift.adapter.SpinnerAdapter;
import com.elnoren.gift.adapter.UserAdapter;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.listener.GiftMessageListener;
import com.elnoren.gift.net.NetService;
import com.elnoren.gift.send.ChestSendCallback;
import com.elnoren.gift.send.DiamondsPublicCallback;
import com.elnoren.gift.send.DiamondsSendCallback;
import com.elnoren.gift.send.GiftSendCallback;
import com.elnoren.gift.send.LuckSendCallback;
import com.elnoren.gift.view.ChestGiftSendButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 送礼面板：礼物tab、收礼人、数量、余额和赠送
 */
public class GiftPanelFragment extends BaseFragment {
    // 各tab的礼物类型，顺序同 GiftPagerAdapter（电台房多一个守护tab）
    private static final int[] TABS = {2, 0, 4, 7, 1};
    /**
     * The position of a type in either array is its page index and its title index; room type 2
     * inserts type 3 at index 2.
     */
    private static final int[] RADIO_TABS = {2, 0, 3, 4, 7, 1};

    private GiftMessageListener listener;
    /**
     * Either TABS or RADIO_TABS, chosen in initView; selectTab maps a page position to its gift
     * type through it.
     */
    private int[] tabs;
    private ViewPager pager;
    private LinearLayout tabLayout;
    private UserAdapter userAdapter;
    private TextView allView;
    private TextView balanceView;
    private TextView luckBalanceView;
    private TextView packTotalView;
    private TextView countView;
    private RecyclerView countList;
    private View sendLayout;
    private View luckLayout;
    private ChestGiftSendButton chestButton;
    private GuardGiftFragment guardPage;
    /**
     * When set, this page is told how many gifts a bag send used.
     */
    private PackFragment packPage;
    /**
     * Quantity per recipient; it starts at 1 and is replaced by the parsed text of the chosen
     * count entry.
     */
    private int count = 1;

    public void setListener(GiftMessageListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.gift_fragment_gift_panel;
    }

    @Override
    public void initView(View view) {
        GiftManager manager = GiftManager.getInstance();
        pager = view.findViewById(R.id.vp_gift_tab);
        tabLayout = view.findViewById(R.id.ll_tab);
        allView = view.findViewById(R.id.tv_all);
        balanceView = view.findViewById(R.id.tv_balance);
        luckBalanceView = view.findViewById(R.id.tv_luck_balance);
        packTotalView = view.findViewById(R.id.tv_pack_total);
        countView = view.findViewById(R.id.tv_count);
        countList = view.findViewById(R.id.rv_count);
        sendLayout = view.findViewById(R.id.ll_send);
        luckLayout = view.findViewById(R.id.ll_luck);
        chestButton = view.findViewById(R.id.btn_chest);

        // 收礼人：麦上的用户，和打开面板时指定的用户
        userAdapter = new UserAdapter(getHostContext());
        RecyclerView userList = view.findViewById(R.id.rv_user);
        userList.setLayoutManager(new LinearLayoutManager(getHostContext(), LinearLayoutManager.HORIZONTAL, false));
        userList.setAdapter(userAdapter);
        // The copy means the fallback target below is never added to the manager's list, but the
        // ListBean objects are shared, so setSelected changes them in place.
        List<GiftInfoBean.ListBean> users = new ArrayList<>(manager.getBagItems());
        GiftInfoBean.ListBean target = null;
        for (GiftInfoBean.ListBean user : users) {
            // The entry whose id equals the manager's uid is preselected and every other entry is
            // deselected; if several match, target ends up as the last of them.
            user.setSelected(user.getUser_id() == manager.getUid());
            if (user.isSelected()) target = user;
        }
        // If the uid is not in the list, a new selected entry with type -1 is put first; a uid of
        // 0 or less adds nothing and leaves no one preselected.
        if (target == null && manager.getUid() > 0) {
            target = new GiftInfoBean.ListBean();
            target.setUser_id(manager.getUid());
            target.setNickname(manager.getNickName());
            target.setFace(manager.getFace());
            target.setType(-1);
            target.setSelected(true);
            users.add(0, target);
        }
        userAdapter.updateUsers(users);
        // Keeps the all toggle in step when users are picked one at a time.
        userAdapter.setListener(selectedUsers -> allView.setSelected(userAdapter.isAllSelected()));
        // With an empty list the toggle starts unselected, whatever isAllSelected reports.
        allView.setSelected(!users.isEmpty() && userAdapter.isAllSelected());
        allView.setOnClickListener(v -> {
            if (userAdapter.isAllSelected()) {
                userAdapter.deselectAll();
            } else {
                userAdapter.selectAll();
            }
            allView.setSelected(userAdapter.isAllSelected());
        });

        // 数量
        SpinnerAdapter countAdapter = new SpinnerAdapter(getHostContext(),
                Arrays.asList(getResources().getStringArray(R.array.gift_counts)), false);
        countAdapter.setListener(text -> {
            // Integer.parseInt throws on non-numeric text, so every gift_counts entry must be an
            // integer string.
            count = Integer.parseInt(text);
            countView.setText(text);
            countList.setVisibility(View.GONE);
        });
        countList.setLayoutManager(new LinearLayoutManager(getHostContext()));
        countList.setAdapter(countAdapter);
        countView.setText(String.valueOf(count));
        // Tapping the count shows or hides the list of counts.
        countView.setOnClickListener(v ->
                countList.setVisibility(countList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        // 礼物tab
        boolean radio = manager.getRoomType() == 2;
        // Room type 2 uses the radio arrays, which add the guard tab (type 3).
        tabs = radio ? RADIO_TABS : TABS;
        String[] titles = getResources().getStringArray(radio ? R.array.gift_tabs_radio : R.array.gift_tabs);
        // titles[i] is read for every tab, so each titles array needs at least as many entries as
        // its tab array.
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            TextView tab = new TextView(getHostContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // 各tab保留加载的礼物和选中的礼物
        pager.setOffscreenPageLimit(tabs.length);
        // The adapter gets only the page count, so its pages must come in the same order as tabs.
        pager.setAdapter(new GiftPagerAdapter(getChildFragmentManager(), tabs.length));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener is added after the adapter and only reports later page changes, so the
        // first page's state is set here directly.
        selectTab(0);

        view.findViewById(R.id.tv_send).setOnClickListener(v -> send());
        // The chest button and the plain send button both go through send(), which branches on the
        // current tab type.
        chestButton.setOnClickListener(v -> send());
        View recharge = view.findViewById(R.id.tv_recharge);
        recharge.setVisibility(manager.isShowRecharge() ? View.VISIBLE : View.GONE);
        recharge.setOnClickListener(v -> {
            if (listener != null) listener.onRecharge();
        });
        view.findViewById(R.id.tv_luck_record).setOnClickListener(v -> {
            if (listener != null) listener.onLuckRecord();
        });
        view.findViewById(R.id.tv_exchange).setOnClickListener(v -> {
            if (listener != null) listener.onExchange();
        });
        refreshBalance();
    }

    /**
     * Publishes the page's gift type to GiftManager, where send() reads it. The chosen title turns
     * white and the others a 60% white; the luck row shows only for type 2 and the bag total only
     * for type 1.
     */
    private void selectTab(int position) {
        GiftManager.getInstance().setCurrentTab(tabs[position]);
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : 0x99FFFFFF);
        }
        luckLayout.setVisibility(tabs[position] == 2 ? View.VISIBLE : View.GONE);
        packTotalView.setVisibility(tabs[position] == 1 ? View.VISIBLE : View.GONE);
    }

    private void refreshBalance() {
        // a send's answer may come after the panel closed
        if (!isAttached()) return;
        GiftManager manager = GiftManager.getInstance();
        // Asks the server for this room and uid; isAlive reports whether the fragment is still
        // attached, and errors reach the listener as a message.
        NetService.getInstance(getHostContext()).getGiftInfo(manager.getRoomId(), String.valueOf(manager.getUid()),
                new Callback<GiftInfoBean>() {
                    @Override
                    public boolean isAlive() {
                        return isAttached();
                    }

                    @Override
                    public void onSuccess(int code, GiftInfoBean bean, int extra) {
                        updateLuckBalance(bean.getLuck_balance());
                        // The integer balance goes through its text form because updateBalance,
                        // being public, takes a String.
                        updateBalance(String.valueOf(bean.getBalance()));
                    }

                    @Override
                    public void onError(String msg, Throwable throwable, int code) {
                        if (listener != null) listener.onMessage(msg);
                    }
                });
    }

    public void updateBalance(String balance) {
        // parseInt throws NumberFormatException on non-numeric text; the value is stored in
        // GiftManager before it is shown.
        GiftManager.getInstance().setBalance(Integer.parseInt(balance));
        balanceView.setText(balance);
    }

    private void updateLuckBalance(int luckBalance) {
        // getString needs an attached fragment, and the luck send result calls this without
        // checking attachment first.
        if (!isAttached()) return;
        GiftManager.getInstance().setLuckCount(luckBalance);
        luckBalanceView.setText(getString(R.string.gift_luck_balance, luckBalance));
    }

    public void attachGuardPage(GuardGiftFragment page) {
        this.guardPage = page;
    }

    public void attachPackPage(PackFragment page) {
        this.packPage = page;
    }

    public void setPackTotal(int total) {
        // The view stays hidden unless the selected tab is type 1; see selectTab.
        packTotalView.setText(getString(R.string.gift_pack_total, total));
    }

    /**
     * If the gift or the recipients are missing, the listener is told which one, with a missing
     * gift reported first, and nothing is sent.
     */
    private void send() {
        GiftManager manager = GiftManager.getInstance();
        final int type = manager.getCurrentTab();
        final GiftBean.DataBean gift = manager.getSelectedGift(type);
        final List<GiftInfoBean.ListBean> users = userAdapter.getSelectedUsers();
        if (gift == null || users.isEmpty()) {
            if (listener != null) {
                listener.onMessage(getString(gift == null ? R.string.gift_select_gift : R.string.gift_select_user));
            }
            return;
        }
        // A copy, so that changing the count while a request is in flight does not change the
        // number the callbacks use.
        final int num = count;
        NetService net = NetService.getInstance(getHostContext());
        boolean radio = manager.getRoomType() == 2;
        String roomId = manager.getRoomId();
        // The sender id comes from AppConfig; the manager's uid only decides who is preselected.
        String sendId = String.valueOf(AppConfig.INSTANCE.getUserId());
        StringBuilder getIds = new StringBuilder();
        StringBuilder mikes = new StringBuilder();
        // Ids and recipient types are joined in the same order, so entry k of each string is the
        // same user; users 11 (type 0) and 25 (type -1) give "11,25" and "0,-1".
        for (GiftInfoBean.ListBean user : users) {
            getIds.append(getIds.length() == 0 ? "" : ",").append(user.getUser_id());
            mikes.append(mikes.length() == 0 ? "" : ",").append(user.getType());
        }
        String getId = getIds.toString();
        String giftId = String.valueOf(gift.getId());
        if (type == 2) {
            // Type 2 is the only request that also sends the recipient types; its result carries
            // the new luck balance as text, which is parsed.
            LuckSendCallback callback = prepare(new LuckSendCallback(gift, num, users));
            callback.setCallback(result -> updateLuckBalance(Integer.parseInt(result.getLucky_balance())));
            if (radio) {
                net.giveLuckGiftDT(num, mikes.toString(), roomId, sendId, getId, giftId, callback);
            } else {
                net.giveLuckGift(num, mikes.toString(), roomId, sendId, getId, giftId, callback);
            }
        } else if (type == 4) {
            ChestSendCallback callback = prepare(new ChestSendCallback(gift, num, users));
            callback.setCallback(result -> refreshBalance());
            // Type 4 hides the send row while the chest button runs its sendGift and shows the row
            // again when the button calls back.
            sendLayout.setVisibility(View.INVISIBLE);
            chestButton.sendGift(button -> sendLayout.setVisibility(View.VISIBLE));
            if (radio) {
                net.giveChestGiftDT(roomId, num, sendId, getId, giftId, callback);
            } else {
                net.giveChestGift(roomId, num, sendId, getId, giftId, callback);
            }
        } else if (type == 1) {
            DiamondsPublicCallback callback = prepare(new DiamondsPublicCallback(gift, num, users));
            callback.setCallback(result -> {
                // Type 1 sends from the bag, so the pack page is told num per recipient; 5 each to
                // 3 users deducts 15.
                if (packPage != null) packPage.updateGiftCount(gift.getId(), num * users.size(), gift.getPrice());
                refreshBalance();
            });
            if (radio) {
                net.givePackGiftDT(roomId, num, sendId, getId, giftId, callback);
            } else {
                net.givePackGift(roomId, num, sendId, getId, giftId, callback);
            }
        } else {
            // Types 0, 3 and 7 share the diamonds callback; type 3 appears only in RADIO_TABS, so
            // it has only the DT request.
            DiamondsSendCallback callback = prepare(new DiamondsSendCallback(gift, num, users));
            callback.setCallback(result -> refreshBalance());
            if (type == 3) {
                net.giveGuardGiftDT(roomId, num, sendId, getId, giftId, callback);
            } else if (type == 7) {
                if (radio) {
                    net.giveNobleGiftDT(roomId, num, sendId, getId, giftId, callback);
                } else {
                    net.giveNobleGift(roomId, num, sendId, getId, giftId, callback);
                }
            } else if (radio) {
                net.giveCommonGiftDT(roomId, num, sendId, getId, giftId, callback);
            } else {
                net.giveCommonGift(roomId, num, sendId, getId, giftId, callback);
            }
        }
    }

    /**
     * Gives a send callback the panel's listener and returns it with its own type, so its
     * setCallback can be called next.
     */
    private <T extends GiftSendCallback<?>> T prepare(T callback) {
        callback.setListener(listener);
        return callback;
    }
}
