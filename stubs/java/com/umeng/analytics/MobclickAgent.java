/**
 * Stand-in for UMeng analytics (com.umeng.umsdk:common): page and sign-in statistics have no service here; the
 * calls keep the current page and the signed-in account.
 */
package com.umeng.analytics;

public class MobclickAgent {

    public enum PageMode { AUTO, MANUAL }

    private static PageMode pageMode = PageMode.AUTO;
    private static String page;
    private static String profileId;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onPageStart(String name) {
        page = name;
    }

    public static void onPageEnd(String name) {
        page = null;
    }

    public static void onProfileSignIn(String provider, String id) {
        profileId = provider + ":" + id;
    }
}
