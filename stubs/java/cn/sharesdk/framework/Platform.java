/**
 * Stand-in for ShareSDK (cn.sharesdk.framework): a sign-in and share platform. There is no WeChat/QQ/Weibo client
 * here: a platform's client counts as installed, with a signed-in user, only when a test registered an account for
 * it with ShareSDK.registerAccount; otherwise showUser answers onError as the SDK does when the client is missing.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return !TextUtils.isEmpty(db.get("userID"));
    }

    public boolean isClientValid() {
        return ShareSDK.accountOf(name) != null;
    }

    public void removeAccount(boolean removeCookie) {
        db.clear();
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Authorizes the registered account and reports its user info; the listener is read when the answer comes. */
    public void showUser(String account) {
        final ShareSDK.Account user = ShareSDK.accountOf(name);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    if (listener != null) {
                        listener.onError(Platform.this, ACTION_USER_INFOR,
                                new Throwable(name + " client is not installed or has no signed-in account"));
                    }
                    return;
                }
                db.put("userID", user.openId);
                db.put("nickname", user.nickname);
                db.put("gender", user.gender);
                db.put("icon", user.icon);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, userInfo(user));
                }
            }
        });
    }

    /** The user info map in the platform's own form: WeChat's (sex 1 male, 2 female, 0 unknown) or QQ's. */
    private HashMap<String, Object> userInfo(ShareSDK.Account user) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("nickname", user.nickname);
        if (Wechat.NAME.equals(name) || WechatMoments.NAME.equals(name)) {
            info.put("openid", user.openId);
            info.put("unionid", user.unionId);
            info.put("sex", "0".equals(user.gender) ? 1 : "1".equals(user.gender) ? 2 : 0);
            info.put("headimgurl", user.icon);
        } else {
            info.put("gender", "0".equals(user.gender) ? "男" : "1".equals(user.gender) ? "女" : "");
            info.put("figureurl_qq_2", user.icon);
        }
        return info;
    }
}
