/** Stand-in for Tencent IM (TIM v4 API): connection listener (onConnected is called on login). */
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
