/*
 * Shows the signed-in user's profile tab and routes taps to the account, payment, room and
 * settings screens. Profile data comes from AppNetService.getMineInfo. That fetch runs on
 * pull-to-refresh, when the tab becomes visible, on resume, on return from the edit-info, pay or
 * balance screens, and on a successful LoginEvent. Each successful response is kept in mineInfo
 * and in AppConfig, then drawn by applyMineInfo. applyMineInfo may also show the adolescent-mode
 * dialogs and trigger the sign-in check. Most click branches read mineInfo and return early while
 * it is still null. EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.elnoren.voice.ui.main.tabs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.ChatManager;
import com.elnoren.common.bean.event.LoginEvent;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.LogUtil;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.view.ColorfulFontTextView;
import com.elnoren.voice.R;
import com.elnoren.voice.dialog.CreateRoomDialog;
import com.elnoren.voice.dialog.SignInDialog;
import com.elnoren.voice.bean.MineBean;
import com.elnoren.voice.bean.SignatureBean;
import com.elnoren.voice.net.AppNetService;
import com.elnoren.voice.ui.GiftHistoryActivity;
import com.elnoren.voice.ui.mine.adolescent.AdolescentPasswordDialog;
import com.elnoren.voice.ui.mine.adolescent.AdolescentTipDialog;
import com.elnoren.voice.ui.mine.balance.BalanceActivity;
import com.elnoren.voice.ui.mine.creatgod.GreatGodCertificationAgreeActivity;
import com.elnoren.voice.ui.mine.creatgod.SelectionSkillsActivity;
import com.elnoren.voice.ui.mine.editinfo.EditinfoActivity;
import com.elnoren.voice.ui.mine.level.LevelActivity;
import com.elnoren.voice.ui.mine.noble.NobleCenterActivity;
import com.elnoren.voice.ui.mine.user_homepage.UserHomepageActivity;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick(View) serves every clickable view registered in initView, dispatching on the view
 * id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private LinearLayout parentLayout;
    private RelativeLayout userInfoLayout;
    private TextView levelView;
    private TextView familyLevelView;
    private TextView signInView;
    private TextView nobleCenterView;
    private ImageView userIconView;
    private TextView diamondsView;
    private TextView userIdView;
    private ColorfulFontTextView userNameView;
    private TextView cashWithdrawalView;
    private TextView rechargeView;
    private TextView homepageView;
    /**
     * Last successful getMineInfo response. It is null until the first fetch succeeds, which is
     * why several click branches return early.
     */
    private MineBean mineInfo;
    private ImageView badgeView;
    private SwipeRefreshLayout refreshLayout;
    private TextView broadcastStationView;
    private TextView anchorCenterView;

    /**
     * Becomes true after the adolescent checks first run for this instance. It stays false while
     * AppConfig reports a new user, so the checks are tried again on later fetches.
     */
    private boolean adolescentChecked = false;

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView(View view) {
        // Needed so onLoginSuccess receives LoginEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        badgeView = view.findViewById(R.id.iv_liang);
        refreshLayout = view.findViewById(R.id.swipe_content);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        userIconView = view.findViewById(R.id.iv_user_icon);
        cashWithdrawalView = view.findViewById(R.id.tv_cash_withdrawal);
        diamondsView = view.findViewById(R.id.tv_diamonds);
        userNameView = view.findViewById(R.id.tv_user_name);
        userIdView = view.findViewById(R.id.tv_user_id);
        parentLayout = view.findViewById(R.id.ll_parent);
        signInView = view.findViewById(R.id.sign_in_tv);
        nobleCenterView = view.findViewById(R.id.iv_noble_center);
        broadcastStationView = view.findViewById(R.id.open_broadcasting_station_tv);
        userInfoLayout = view.findViewById(R.id.rl_user_information);
        levelView = view.findViewById(R.id.rl_level);
        familyLevelView = view.findViewById(R.id.rl_family_level);
        familyLevelView.setOnClickListener(this);
        homepageView = view.findViewById(R.id.iv_homepage);
        rechargeView = view.findViewById(R.id.tv_recharge);
        anchorCenterView = view.findViewById(R.id.anchor_center_tv);

        view.findViewById(R.id.setting_iv).setOnClickListener(this);
        view.findViewById(R.id.certification_tv).setOnClickListener(this);
        nobleCenterView.setOnClickListener(this);
        anchorCenterView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);
        diamondsView.setOnClickListener(this);
        levelView.setOnClickListener(this);
        userInfoLayout.setOnClickListener(this);
        cashWithdrawalView.setOnClickListener(this);
        homepageView.setOnClickListener(this);
        signInView.setOnClickListener(this);
        broadcastStationView.setOnClickListener(this);

        view.findViewById(R.id.rl_gift_history).setOnClickListener(this);
        view.findViewById(R.id.id_copy_tv).setOnClickListener(this);

        // The spinner started by the pull is stopped in both onSuccess and onError of
        // fetchMineInfo.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchMineInfo();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (!AppConfig.INSTANCE.getLoginToken().isEmpty()) {
                fetchMineInfo();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!AppConfig.INSTANCE.getLoginToken().isEmpty()) {
            fetchMineInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 201) {
            if (resultCode == Activity.RESULT_OK) {
                if (!AppConfig.INSTANCE.getLoginToken().isEmpty()) {
                    fetchMineInfo();
                }
            }
        } else if (requestCode == 202) {
            if (!AppConfig.INSTANCE.getLoginToken().isEmpty()) {
                fetchMineInfo();
            }
        }
    }

    /**
     * Renders one MineBean and runs the once-per-instance adolescent checks and the once-per-day
     * sign-in check before updating the views.
     */
    private void applyMineInfo(MineBean mineBean) {

        // 青少年模式提示，每个实例只检查一次
        if (!adolescentChecked && !AppConfig.INSTANCE.isNewUser()) {
            // The tip shows when young_pwd is 0 and the stored tip timestamp is not today.
            // Example: last shown yesterday, so the dialog shows and today's time is stored; a new
            // instance later that day finds isToday true and skips it. The timestamp lives in
            // AppConfig, so it outlasts this fragment.
            if (mineBean.getYoung_pwd()==0
                    && !TimeFormatter.isToday(new Date(AppConfig.INSTANCE.getYoungModelShowToday()))) {
                AdolescentTipDialog tipDialog = new AdolescentTipDialog(getHostContext());
                tipDialog.show();
                AppConfig.INSTANCE.setYoungModelShowToday(System.currentTimeMillis());
            }

            // No timestamp is stored here, so each new fragment instance can show the password
            // dialog again while young_pwd is 1 and isRestrictedTime holds.
            if (mineBean.getYoung_pwd()==1
                    && TimeFormatter.isRestrictedTime()) {
                AdolescentPasswordDialog dialog = new AdolescentPasswordDialog(getHostContext());
                dialog.show();
            }

            adolescentChecked = true;
        }

        // 每天最多检查一次签到弹窗
        if (!TimeFormatter.isToday(new Date(AppConfig.INSTANCE.getSignInDialogShowToday())) && !AppConfig.INSTANCE.isNewUser()) {
            fetchSignData();
            AppConfig.INSTANCE.setSignInDialogShowToday(System.currentTimeMillis());
        }

        // The badge is visible only for good_number_state 1; any other value hides it.
        if (mineBean.getGood_number_state() == 1) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        // The anchor-center entry appears only for legend value 9, the same value the radio branch
        // of onClick checks.
        anchorCenterView.setVisibility(mineBean.getLegend() == 9 ? View.VISIBLE : View.GONE);
        userNameView.setGradientText(mineBean.getNickname(), false);
        userIdView.setText("ID:" + mineBean.getGood_number());
        ImageLoader.INSTANCE.loadAvatar(getHostContext(), mineBean.getFace(), userIconView, R.drawable.common_avter_placeholder);
        // Status 0 or 1 hides withdrawal and recharge, and 2 shows both. Any other value leaves
        // their visibility as it was.
        switch (mineBean.getIdentify_status()) {
            case 0:
            case 1:
                cashWithdrawalView.setVisibility(View.GONE);
                rechargeView.setVisibility(View.GONE);
                break;
            case 2:
                cashWithdrawalView.setVisibility(View.VISIBLE);
                rechargeView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void fetchMineInfo() {
        // The host package name is passed as the request argument. The callback's isAlive ties
        // delivery to isAttached.
        AppNetService.Companion.getInstance(getHostContext()).getMineInfo(getHostContext().getPackageName(), new Callback<MineBean>() {
            @Override
            public void onSuccess(int code, MineBean mineBean, int extra) {
                // The spinner is stopped before the attachment check, so it stops for every
                // response.
                refreshLayout.setRefreshing(false);
                // The response is stored even when the fragment is detached. Only the view update
                // is skipped then.
                mineInfo = mineBean;
                if (isAlive()) {
                    applyMineInfo(mineBean);
                }
                // These AppConfig values are written on every success. The party button, noble
                // center and createPartyRoom read getLocalUser from here instead of mineInfo.
                AppConfig.INSTANCE.setYoungModelSetting(mineBean.getYoung_pwd());
                AppConfig.INSTANCE.setLocalUser(mineBean);
            }

            @Override
            public void onError(String errorMsg, Throwable throwable, int code) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }
        });
    }

    /**
     * Shows SignInDialog only when the entry at index sign_offset in signature_data equals
     * SIGN_IN_TYPE_SIGN. For example, sign_offset 2 reads the third element.
     */
    private void fetchSignData(){
        AppNetService.Companion.getInstance(getContext()).getUserSignData(new Callback<SignatureBean>() {
            @Override
            public void onSuccess(int code, SignatureBean signature, int extra) {
                int day = signature.getSign_offset();

                if(signature.getSignature_data().get(day) == SignatureBean.SIGN_IN_TYPE_SIGN){
                    SignInDialog signInDialog = new SignInDialog(getContext(),signature);
                    signInDialog.show();
                }
            }

            @Override
            public void onError(String errorMsg, Throwable throwable, int code) {
                // A failed sign-data request shows only this toast, because the day was already
                // stamped in applyMineInfo.
                ToastUtil.INSTANCE.showNoticeToast(getContext(), errorMsg);
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Cases that need server data return early without mineInfo. The rest only navigate or use
        // AppConfig.
        switch (v.getId()) {
            case R.id.anchor_center_tv:
                // The login token is appended as a token query parameter to the anchor URL from
                // mineInfo.
                ARouter.getInstance().build("/common/web")
                        .withString("title", "主播中心")
                        .withString("url", mineInfo.getAnchor_url()+"?token="+AppConfig.INSTANCE.getLoginToken())
                        .navigation();
                break;
            case R.id.setting_iv:
                if (mineInfo == null) {
                    return;
                }
                ARouter.getInstance()
                        .build("/app/userSetting")
                        .withString("customServiceQq", mineInfo.getCustom_service_qq())
                        .withString("familyEntryQq", mineInfo.getFamily_entry_qq())
                        .navigation();
                break;
            case R.id.rl_level:
                LevelActivity.start(getContext());
                break;
            case R.id.open_broadcasting_station_tv: //个⼈电台
                // The dialog offers two choices: onRadioClick is the personal radio room and
                // onPartyClick is the party room.
                CreateRoomDialog dialog = new CreateRoomDialog();
                dialog.setListener(new CreateRoomDialog.Listener() {
                    @Override
                    public void onRadioClick() {
                        if (mineInfo == null) {
                            return;
                        }
                        // Status 0 and 1 only toast. Status 2 goes on to the legend check.
                        switch (mineInfo.getIdentify_status()) {
                            case 0:
                                ToastUtil.INSTANCE.showMessageToast(getHostContext(),"您还未认证身份证，请先认证");
                                break;
                            case 1:
                                ToastUtil.INSTANCE.showMessageToast(getHostContext(),"您的身份证信息还在审核中...");
                                break;
                            case 2: //已认证

                                if (mineInfo.getLegend() == 9){
                                    // A radio_room_id of "0" means there is no room yet, so the
                                    // create screen opens with type 2. Any other id is entered
                                    // directly.
                                    if ("0".equals(mineInfo.getRadio_room_id())){
                                        ARouter.getInstance()
                                                .build("/app/create_chat")
                                                .withInt("type", 2)
                                                .navigation();
                                    }else {
                                        ChatManager.enterRoom(getHostContext(), mineInfo.getRadio_room_id(), new ChatManager.ActionCallback() {
                                            @Override
                                            public void onSuccess() {

                                            }

                                            @Override
                                            public void onError(String message) {

                                            }
                                        });
                                    }
                                }else {
                                    ToastUtil.INSTANCE.showNoticeToast(getHostContext(), "您的个人电台大神认证还未通过");
                                }
                                break;
                        }
                    }

                    @Override
                    public void onPartyClick() {
                     // This path uses AppConfig's local user, not mineInfo. Nothing happens until
                     // a fetch has stored one, and room_id "0" leads to createPartyRoom.
                     if (AppConfig.INSTANCE.getLocalUser()!=null){
                         if (!AppConfig.INSTANCE.getLocalUser().getRoom_id().equals("0")){
                             ChatManager.enterRoom(getContext(), AppConfig.INSTANCE.getLocalUser().getRoom_id(), new ChatManager.ActionCallback() {
                                 @Override
                                 public void onSuccess() {

                                 }

                                 @Override
                                 public void onError(String message) {
                                     ToastUtil.INSTANCE.showNoticeToast(getContext(), message);
                                 }
                             });
                         }else {
                             createPartyRoom();

                         }
                     }
                    }
                });
                dialog.onShow(getFragmentManager());
                break;
            case R.id.rl_user_information:
                // Uses 201 so a RESULT_OK return from editing refreshes the profile through
                // onActivityResult.
                startActivityForResult(EditinfoActivity.newIntent(getHostContext()), 201);
                break;
            case R.id.sign_in_tv:
                if (mineInfo == null) {
                    return;
                }
                // The welfare URL gets the same token query parameter as the anchor-center URL.
                ARouter.getInstance().build("/common/web")
                        .withString("title", "福利任务")
                        .withString("url", mineInfo.getWelfare_url()+"?token="+AppConfig.INSTANCE.getLoginToken())
                        .navigation();
                LogUtil.INSTANCE.d("url:"+mineInfo.getWelfare_url());
                break;
            case R.id.iv_noble_center: //贵族中心
                // The rank id is read from the local user cached by fetchMineInfo.
                NobleCenterActivity.start(getContext(),AppConfig.INSTANCE.getLocalUser().getRank_id());
                break;
            case R.id.certification_tv: //申请大神
                if (mineInfo == null) {
                    return;
                }
                // isLegend_identity sends an existing holder to skill selection and anyone else to
                // the agreement screen first.
                if (mineInfo.isLegend_identity()){ //已经是大神
                    SelectionSkillsActivity.start(getContext());
                }else {
                    GreatGodCertificationAgreeActivity.start(getContext());
                }
                break;
            case R.id.tv_recharge:
            case R.id.tv_diamonds:
                // The recharge text and the diamonds count open the same pay route. It starts from
                // the host activity with request code 201, the code that onActivityResult handles.
                ARouter.getInstance()
                        .build("/app/pay")
                        .navigation((Activity) getHostContext(), 201);
                break;
            case R.id.tv_cash_withdrawal:
                if (mineInfo == null) {
                    return;
                }
                // Withdrawal opens only for identify_status 2, matching the visibility rule in
                // applyMineInfo. Code 202 triggers a refetch on return.
                if (mineInfo.getIdentify_status() == 2) {
                    startActivityForResult(BalanceActivity.newIntent(getHostContext()), 202);
                } else {
                    ToastUtil.INSTANCE.showMessageToast(getContext(),"请先实名认证");
                }
                break;
            case R.id.iv_homepage:
                startActivity(UserHomepageActivity.newIntent(getHostContext(), String.valueOf(AppConfig.INSTANCE.getUserId())));
                break;
            case R.id.id_copy_tv:
                if (mineInfo == null) {
                    return;
                }
                // good_number is copied as plain text, the same value shown after "ID:" in the
                // profile header.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Label", mineInfo.getGood_number() + "");
                clipboard.setPrimaryClip(data);
                ToastUtil.INSTANCE.showToast(getHostContext(),"ID复制成功");
                break;
            case R.id.rl_family_level:
                ARouter.getInstance()
                        .build("/app/dress")
                        .navigation();
                break;
            case R.id.rl_gift_history:
                GiftHistoryActivity.start(getHostContext());
                break;

        }
    }

    /**
     * Builds the room name from the cached nickname plus a fixed suffix. It passes empty strings
     * and zeros for the other fields and the string "0" as the last value.
     */
    private void createPartyRoom(){
        String name = AppConfig.INSTANCE.getLocalUser().getNickname()+"的房间";
        ChatManager.createRoom(getActivity(), "", name,
                "", "", 0, 0, "",
                "欢迎来到房间，请大家绿色文明聊天，违规可能会被封停账号哦~~~~", String.valueOf(0), new ChatManager.ActionCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(String errorMsg) {
                        ToastUtil.INSTANCE.showNoticeToast(getContext(), errorMsg);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event.getLoginStatus()) {
            fetchMineInfo();
        }
    }
}
