/*
 * Profile page for the user in the user_id extra. It first draws name and avatar from the extras
 * so the page is not blank, then loadInfo() fetches the full profile. showInfo() overwrites those
 * views and keeps the reply in info. The follow, chat and room actions read info when they fire,
 * and following reloads the profile so the button follows the server's state. Viewing your own id
 * hides the action row.
 */
package com.elnoren.voice.ui.mine.user_homepage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.ChatManager;
import com.elnoren.common.bean.FollowBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.UserInfoBean;
import com.elnoren.voice.net.AppNetService;

/**
 * 用户主页（extras user_id、user_name、user_face）：资料、关注/取消关注、私信、进入 TA 所在的房间
 */
@Route(path = "/app/userhomepage")
public class UserHomepageActivity extends BaseActivity {

    /**
     * Taken from the user_id extra and used for the profile request, the follow request, the chat
     * id and the self check.
     */
    private String userId;
    /**
     * Null until the profile reply arrives. While it is null, chat falls back to the nickname on
     * screen and an empty avatar.
     */
    private UserInfoBean info;
    private ImageView avatarView;
    private TextView nicknameView, followView, roomView;

    public static Intent newIntent(Context context, String userId) {
        return new Intent(context, UserHomepageActivity.class).putExtra("user_id", userId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_homepage;
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra("user_id");
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        followView = findViewById(R.id.tv_follow);
        roomView = findViewById(R.id.tv_room);
        nicknameView.setText(getIntent().getStringExtra("user_name"));
        ImageLoader.INSTANCE.loadAvatar(this, getIntent().getStringExtra("user_face"), avatarView, R.drawable.common_avter_placeholder);
        // The ids are compared as text: the numeric own id becomes a string and is matched against
        // the extra, so 42 matches "42".
        if (String.valueOf(AppConfig.INSTANCE.getUserId()).equals(userId)) {
            findViewById(R.id.ll_actions).setVisibility(View.GONE);
        }
        followView.setOnClickListener(v -> follow());
        findViewById(R.id.tv_chat).setOnClickListener(v -> ARouter.getInstance().build("/imkit/privatechat")
                .withString("CHAT_ID", userId)
                .withString("FROM_USER_NICKNAME", info == null ? nicknameView.getText().toString() : info.getNickname())
                .withString("FROM_USER_AVTER", info == null ? "" : info.getFace())
                .navigation(this));
        // Uses room_id from the last profile reply; showInfo hides this button when that id is
        // "0".
        roomView.setOnClickListener(v -> ChatManager.enterRoom(this, info.getRoom_id(), new ChatManager.ActionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(String msg) {
                ToastUtil.INSTANCE.showNoticeToast(UserHomepageActivity.this, msg);
            }
        }));
        loadInfo();
    }

    private void loadInfo() {
        AppNetService.Companion.getInstance(this).personalHomepage(userId, new Callback<UserInfoBean>() {
            @Override
            public void onSuccess(int code, UserInfoBean bean, int extra) {
                showInfo(bean);
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(UserHomepageActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }

    private void showInfo(UserInfoBean bean) {
        info = bean;
        ImageLoader.INSTANCE.loadAvatar(this, bean.getFace(), avatarView, R.drawable.common_avter_placeholder);
        nicknameView.setText(bean.getNickname());
        ((TextView) findViewById(R.id.tv_user_id)).setText("ID:" + bean.getUser_id());
        ((TextView) findViewById(R.id.tv_info)).setText((bean.getGender() == 1 ? "男" : "女") + " " + bean.getAge() + "岁 " + bean.getCity());
        ((TextView) findViewById(R.id.tv_signature)).setText(bean.getSignature());
        ((TextView) findViewById(R.id.tv_fans)).setText("关注 " + bean.getFollow_num() + "  粉丝 " + bean.getFans_num());
        // An is_follow of 1 shows the followed label; any other value shows the follow label.
        followView.setText(bean.getIs_follow() == 1 ? "已关注" : "关注");
        roomView.setVisibility("0".equals(bean.getRoom_id()) ? View.GONE : View.VISIBLE);
    }

    private void follow() {
        // The same request serves follow and unfollow. The reply's is_follow tells which one
        // happened, and the toast picks its text from it.
        AppNetService.Companion.getInstance(this).addConcern(AppConfig.INSTANCE.getLoginToken(), userId, new Callback<FollowBean>() {
            @Override
            public void onSuccess(int code, FollowBean bean, int extra) {
                ToastUtil.INSTANCE.showTipToast(UserHomepageActivity.this, bean.getIs_follow() == 1 ? "关注成功" : "已取消关注");
                // Reloading, rather than flipping the label locally, keeps the button and the
                // counts in step with the server.
                loadInfo();
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(UserHomepageActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }
}
