package com.elnoren.gift;

import androidx.fragment.app.FragmentActivity;

import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.view.GiftAnimView;
import com.elnoren.server.Account;

import org.robolectric.Robolectric;

/**
 * The room's side of the gift layer in tests: a screen holding the room's GiftAnimView, as the room registers it.
 */
public final class GiftRoom {
    /**
     * Static so numbers never repeat within one JVM run, because each account needs its own
     * mobile.
     */
    private static int mobile;

    private GiftRoom() {
    }

    public static FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GiftAnimView animView = new GiftAnimView(activity);
        activity.setContentView(animView);
        // The manager is a singleton, so its animations go to whichever activity was opened last.
        GiftManager.getInstance().setAnimView(animView);
        return activity;
    }

    public static String nextMobile() {
        // The first call gives "13910000000" and the next "13910000001".
        return "139" + (10000000 + mobile++);
    }

    /** A mic seat's user as the room hands it to GiftManager.setBagItems. */
    public static GiftInfoBean.ListBean mic(Account a, int position) {
        GiftInfoBean.ListBean user = new GiftInfoBean.ListBean();
        user.setUser_id(a.userId);
        user.setNickname(a.nickname);
        user.setFace(a.face);
        // The type field carries the mic position, which the panel shows as the seat number.
        user.setType(position);
        return user;
    }
}
