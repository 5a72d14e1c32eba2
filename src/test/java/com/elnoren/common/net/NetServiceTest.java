/*
 * Calls the NetService singleton against the test backend. Results are recorded in a Callback
 * subclass so the test can wait for either outcome. The tests cover data arriving through
 * onSuccess, and a server error code and an offline network both arriving through onError. They
 * also check that nothing is delivered when the callback reports itself not alive.
 */
package com.elnoren.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.elnoren.common.bean.EmojiBean;
import com.elnoren.common.bean.FollowBean;
import com.elnoren.server.Account;
import com.elnoren.server.BackendServer;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetServiceTest {

    /**
     * Records whichever callback fires; code and errorCode stay null until then, so done() tells a
     * delivery from none and the not-alive test can assert both still null.
     */
    static class Result<T> extends Callback<T> {
        /**
         * Returned by isAlive; the last test sets it false to make the service drop the result.
         */
        boolean alive = true;
        T bean;
        Integer code;
        Integer errorCode;

        @Override
        public boolean isAlive() {
            return alive;
        }

        @Override
        public void onSuccess(int code, T bean, int extra) {
            this.code = code;
            this.bean = bean;
        }

        @Override
        public void onError(String msg, Throwable throwable, int code) {
            errorCode = code;
        }

        boolean done() {
            return code != null || errorCode != null;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dataComesBackThroughOnSuccess() {
        Account amy = Backend.login("13800000001", "amy");
        // Bob is created directly in the backend state, without logging in, only so amy has a
        // second user to follow.
        Account bob = Backend.connect().state().createAccount("13800000002", "x", "bob");
        Result<FollowBean> result = new Result<>();
        NetService.Companion.getInstance(context).addConcern(amy.token, String.valueOf(bob.userId), result);
        Backend.await(result::done);
        assertEquals(Integer.valueOf(Callback.SUCCESS), result.code);
        // is_follow of 1 in the returned bean shows the follow was made.
        assertEquals(1, result.bean.getIs_follow());

        Result<EmojiBean> emojis = new Result<>();
        NetService.Companion.getInstance(context).getEmojiList(emojis);
        Backend.await(emojis::done);
        // The emoji list holds groups, and only the first group's inner list is checked for
        // entries.
        assertFalse(emojis.bean.getEmoji_list().get(0).getEmoji_list().isEmpty());
    }

    @Test
    public void serverErrorAndNetworkFailureComeBackThroughOnError() {
        Account amy = Backend.login("13800000003", "amy");
        Result<FollowBean> unknownUser = new Result<>();
        // "1" is a user id with no account behind it, which must come back as server code 1004
        // through onError.
        NetService.Companion.getInstance(context).addConcern(amy.token, "1", unknownUser);
        Backend.await(unknownUser::done);
        assertEquals(Integer.valueOf(1004), unknownUser.errorCode);

        BackendServer server = Backend.connect();
        server.setOffline(true);
        Result<EmojiBean> offline = new Result<>();
        NetService.Companion.getInstance(context).getEmojiList(offline);
        Backend.await(offline::done);
        // Offline is reset before the assertion, so a failing assertion does not leave the shared
        // server offline for later tests.
        server.setOffline(false);
        assertEquals(Integer.valueOf(Callback.NET_ERROR), offline.errorCode);
    }

    @Test
    public void nothingIsDeliveredOnceNotAlive() {
        Backend.login("13800000004", "amy");
        Result<EmojiBean> result = new Result<>();
        result.alive = false;
        NetService.Companion.getInstance(context).getEmojiList(result);
        // There is no completion to await, so the backend runs for 1000 ms before the test checks
        // that neither callback fired.
        Backend.idleFor(1000);
        assertNull(result.code);
        assertNull(result.errorCode);
    }
}
