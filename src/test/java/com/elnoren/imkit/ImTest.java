package com.elnoren.imkit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.LocalUserBean;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.NetworkState;
import com.elnoren.server.Account;
import com.elnoren.voice.Backend;
import com.tencent.imsdk.TIMCloud;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import org.robolectric.RuntimeEnvironment;

/**
 * IM kit test helpers: a user logged in to the back end and to IM, other users' messages, list rows.
 */
public final class ImTest {

    private ImTest() {
    }

    /** As after LoginActivity: token, local user, IM initialized (CommonSdk.initImSdk) and logged in (NetworkState.loginIm). */
    public static Account login(String mobile, String nickname) {
        // answers still on the way to an earlier test's screens arrive before the IM user changes
        Backend.idleFor(200);
        Account account = Backend.login(mobile, nickname);
        LocalUserBean user = new LocalUserBean();
        user.setUser_id(account.userId);
        user.setNickname(account.nickname);
        user.setFace(account.face);
        AppConfig.INSTANCE.setLocalUser(user);
        CommonSdk.INSTANCE.initImSdk(RuntimeEnvironment.getApplication());
        // One-element array because the anonymous callback can only capture an effectively final
        // local; await polls it.
        boolean[] done = new boolean[1];
        NetworkState.INSTANCE.loginIm(account.userId, "sig", new NetworkState.ImLoginCallback() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(String msg) {
                // An IM login error fails the test at once instead of waiting out the await
                // timeout.
                throw new AssertionError(msg);
            }
        });
        Backend.await(() -> done[0]);
        return account;
    }

    /** Another user's message, delivered through the IM stand-in. */
    public static void send(Account from, Account to, TIMElem elem) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // A false return means nothing was delivered, so later waits on the list would only time
        // out.
        if (!TIMCloud.send(String.valueOf(from.userId), TIMConversationType.C2C, String.valueOf(to.userId), msg)) {
            throw new AssertionError("not sent");
        }
    }

    public static TIMTextElem text(String text) {
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        return elem;
    }

    /** The row at position, after laying the list out so that it binds its rows. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Measure and lay out at 1080×6000 so the rows are bound; findViewHolderForAdapterPosition
        // returns null for a row that was never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position);
    }
}
