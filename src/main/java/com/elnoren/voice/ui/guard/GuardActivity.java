/*
 * Shows the guard page for one room. It reads the room id from the launching intent, wires the
 * click handlers, and sets up a three-column explanation grid and a vertical rank list. It then
 * fetches a GuardBean from AppNetService. The result is kept in guardInfo and fills the rank list,
 * the host's avatar and name, the user's grade, and the join or renew button. The more and pay
 * buttons do nothing until a fetch has succeeded. A purchase made through OpenGuardDialog fetches
 * again, so the screen is refreshed through the same path.
 */
package com.elnoren.voice.ui.guard;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.chatting.ChatManager;
import com.elnoren.common.bean.MsgType;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.web.WebActivity;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.GuardBean;
import com.elnoren.voice.net.AppNetService;

/**
 * 主播守护页面
 */
@Route(path = "/app/guard")
public class GuardActivity extends BaseActivity implements View.OnClickListener {
    private ImageView levelImage;
    private ImageView faceImage;
    private TextView nameText;
    private TextView payText;
    private TextView contentText;
    private RecyclerView rankList;
    private RecyclerView explainList;
    private ViewStub noDataStub;
    private LinearLayout contentLayout;
    GuardRankAdapter rankAdapter;
    GuardExplainAdapter explainAdapter;
    /**
     * initData reads the same "room_id" extra again and assigns it here, so the value falls back
     * to 0 when the extra is absent.
     */
    @Autowired(name = "room_id")
    public int roomId;
    private TextView checkRuleText;
    private int position;
    /**
     * Stays null until the first successful fetch, and is replaced on every later fetch; onClick
     * relies on that null to ignore data-dependent buttons.
     */
    private GuardBean guardInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_guard;
    }

    @Override
    public void initData() {
        setImmersiveStatusBar(false, false);
        roomId = getIntent().getIntExtra("room_id", 0);
        position = getIntent().getIntExtra("position", 0);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        payText = findViewById(R.id.tv_pay);
        payText.setOnClickListener(this);
        levelImage = findViewById(R.id.iv_level);
        faceImage = findViewById(R.id.iv_face);
        nameText = findViewById(R.id.tv_name);
        rankList = findViewById(R.id.rv_rank);
        explainList = findViewById(R.id.rv_explain);
        noDataStub = findViewById(R.id.no_data);
        // This id is resolved from the share module's R class rather than this app's.
        contentText = findViewById(com.elnoren.share.R.id.tv_content);
        checkRuleText = findViewById(R.id.tv_check_rule);
        contentLayout = findViewById(R.id.ll_content);
        checkRuleText.setOnClickListener(this);
        // Three explanation items per row.
        explainList.setLayoutManager(new GridLayoutManager(this, 3));
        explainAdapter = new GuardExplainAdapter(this);
        explainList.setAdapter(explainAdapter);
        rankAdapter = new GuardRankAdapter(this);
        rankList.setLayoutManager(new LinearLayoutManager(this));
        rankList.setAdapter(rankAdapter);
        // Runs only after both adapters exist, because the success callback writes into them.
        loadGuardInfo();
    }

    @Override
    public void onClick(View view) {
        // Back and the rule link work without data; every other clicked view falls through to the
        // default branch and needs guardInfo.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_check_rule:
                // The rule page URL is the configured base address followed by a fixed path,
                // opened with a fixed title.
                WebActivity.start(GuardActivity.this, AppConfig.INSTANCE.getImDevelop().getNew_main() + "/html/anchor/guard", "守护规则");
                break;
            default:
                if (guardInfo == null) {
                    return;
                }
                if (view.getId() == R.id.tv_more) {
                    // An identity of 1 is passed on as the room-owner flag of the week rank
                    // screen.
                    GuardWeekRankActivity.start(GuardActivity.this, roomId, guardInfo.getUser_info().getIdentity() == 1);
                }
                if (view.getId() == R.id.tv_pay) {
                    OpenGuardDialog openGuardDialog = new OpenGuardDialog(this, String.valueOf(roomId));
                    openGuardDialog.setListener(new OpenGuardDialog.OnPurchaseListener() {
                        @Override
                        public void onPurchased() {
                            // This checks the guard state from before the purchase, so the room
                            // announcement goes out only on a first join, not on a renewal.
                            if (guardInfo.getUser_info().getGuard() == 0) {
                                UserInfo userInfo = new UserInfo();
                                userInfo.setUser_id(AppConfig.INSTANCE.getUserId());
                                ChatManager.sendMsg(MsgType.SPECIAL_MSG, "守护了主播，Ta将获得守护的专属勋章和礼物", roomId + "", "", null, null, userInfo);
                            }
                            // Fetches again so the button text, the contribution line and the
                            // grade reflect the purchase.
                            loadGuardInfo();
                        }
                    });
                    // The dialog offers the categories from the most recent fetch.
                    openGuardDialog.setGuardList(guardInfo.getCategory_list());
                    openGuardDialog.show();
                }
        }
    }

    private void loadGuardInfo() {
        AppNetService.Companion.getInstance(this).getGuardInfo(String.valueOf(roomId), new Callback<GuardBean>() {
            @Override
            public boolean isAlive() {
                // Answers with the activity's created state.
                return isCreated();
            }

            @Override
            public void onError(String err, Throwable e, int errCode) {
                ToastUtil.INSTANCE.showMessageToast(GuardActivity.this, err + e.toString());
            }

            @Override
            public void onSuccess(int code, GuardBean bean, int action) {
                handleGuardInfo(code, bean, action);
            }

            public void handleGuardInfo(int code, final GuardBean bean, int id) {
                guardInfo = bean;
                // Both branches hand the list to the adapter; they differ only in whether the
                // placeholder is shown or hidden.
                if (bean.getMic_list().size() == 0) {
                    showNoData();
                    rankAdapter.setRankList(bean.getMic_list(), guardInfo.getUser_info().getIdentity() == 1);
                } else {
                    // Hides the placeholder when rows exist, for example when a refetch after a
                    // purchase returns guards.
                    if (noDataStub != null) {
                        noDataStub.setVisibility(View.GONE);
                    }
                    rankAdapter.setRankList(bean.getMic_list(), guardInfo.getUser_info().getIdentity() == 1);
                }
                ImageLoader.INSTANCE.loadAvatar(GuardActivity.this, guardInfo.getMaster_info().getFace(), faceImage, R.drawable.common_avter_placeholder);
                // The grade becomes the image's drawable level, which picks what the level image
                // shows.
                levelImage.setImageLevel(guardInfo.getUser_info().getGrade());
                // A guard value of 1 is passed as true; any other value is passed as false.
                explainAdapter.updateLevel(guardInfo.getUser_info().getGrade(),guardInfo.getUser_info().getGuard()==1);
                nameText.setText(guardInfo.getMaster_info().getNickname() + "的守护");
                // Identity 0 gets the pay button; any other identity hides both the button and the
                // contribution line.
                if (guardInfo.getUser_info().getIdentity() == 0) {//普通用户
                    payText.setVisibility(View.VISIBLE);
                    if (guardInfo.getUser_info().getGuard() == 0) {//未成为守护
                        contentLayout.setVisibility(View.GONE);
                        // The monthly price is taken from the second category, so this needs at
                        // least two entries in the list.
                        payText.setText("加入守护（" + bean.getCategory_list().get(1).getPrice() + "钻/月）");
                    } else {
                        contentLayout.setVisibility(View.VISIBLE);
                        // A current guard sees a renew label carrying the formatted expiry time,
                        // plus its recent intimacy contribution.
                        payText.setText("续费（" + TimeFormatter.formatExpireTime(guardInfo.getUser_info().getExpire_time()) + ")");
                        contentText.setText("最近7天，我贡献了" + guardInfo.getUser_info().getIntimacy() + "亲密度，获得勋章");
                    }
                } else {
                    contentLayout.setVisibility(View.GONE);
                    payText.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showNoData() {
        try {
            // On a ViewStub, becoming visible inflates its layout the first time. Any exception
            // here is swallowed, so the rest of the refresh still runs.
            noDataStub.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
