/** Stand-in for Tencent IM (TIM v4 API): user status listener (never kicked or expired in-process). */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
