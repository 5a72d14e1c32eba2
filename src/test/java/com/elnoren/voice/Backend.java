package com.elnoren.voice;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnoren.common.bean.IMDevelopBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.server.Account;
import com.elnoren.server.BackendServer;

import java.util.function.BooleanSupplier;

/**
 * The backend stand-in for tests: one server per sandbox, and waiting for its answers on the main looper.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    /** Starts the stand-in once and points the app at it, as the splash does with the config it fetches. */
    public static synchronized BackendServer connect() {
        // Synchronized so that concurrent callers start only one server.
        if (server == null) {
            server = BackendServer.start();
        }
        // Cleared on every connect so that an offline state set by an earlier test does not carry
        // over.
        server.setOffline(false);
        IMDevelopBean develop = AppConfig.INSTANCE.getImDevelop();
        develop.setNew_main(server.baseUrl());
        develop.setUpload(server.baseUrl() + "/upload");
        AppConfig.INSTANCE.setImDevelop(develop);
        return server;
    }

    /** A new account on the stand-in whose token the app holds, as after a login. */
    public static Account login(String mobile, String nickname) {
        Account account = connect().state().createAccount(mobile, "12345678", nickname);
        AppConfig.INSTANCE.setLoginToken(account.token);
        AppConfig.INSTANCE.setUserId(account.userId);
        return account;
    }

    /**
     * Checks before idling, so an already-true condition returns at once; otherwise polls about
     * every 10 ms and fails after 5000 ms.
     */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idleFor(10);
        }
    }

    public static void idleFor(long millis) {
        // Idle before and after sleeping: answers posted to the main looper during the sleep are
        // delivered by the second idle.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
