/**
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): shares to the platform set with setPlatform. There is
 * no share service here: the callback gets onComplete when the platform's client is present (a test registered its
 * account with ShareSDK.registerAccount), onError otherwise. Without a platform the real one shows a platform picker;
 * this one has none, so nothing is shared and no callback is made.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final Platform platform = ShareSDK.getPlatform((String) params.get("platform"));
        final PlatformActionListener listener = callback;
        if (platform == null || listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (platform.isClientValid()) {
                    listener.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(platform, Platform.ACTION_SHARE,
                            new Throwable(params.get("platform") + " client is not installed"));
                }
            }
        });
    }
}
