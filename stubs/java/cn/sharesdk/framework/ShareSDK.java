/** Stand-in for ShareSDK (cn.sharesdk.framework): the platform registry, and the test entry that signs a user in. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    static final class Account {
        final String openId;
        final String unionId;
        final String gender;
        final String nickname;
        final String icon;

        Account(String openId, String unionId, String gender, String nickname, String icon) {
            this.openId = openId;
            this.unionId = unionId;
            this.gender = gender;
            this.nickname = nickname;
            this.icon = icon;
        }
    }

    private static final HashMap<String, Platform> PLATFORMS = new HashMap<>();
    private static final HashMap<String, Account> ACCOUNTS = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    /**
     * Test entry, not in the real SDK: makes the named platform's client present with this user signed in
     * (gender as the SDK stores it: "0" male, "1" female); an openId of null removes the account again.
     */
    public static synchronized void registerAccount(String platform, String openId, String unionId, String gender,
            String nickname, String icon) {
        if (openId == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new Account(openId, unionId, gender, nickname, icon));
        }
    }

    static synchronized Account accountOf(String platform) {
        return ACCOUNTS.get(platform);
    }
}
