/** Stand-in for Tencent IM (TIM v4 API): SDK configuration given to TIMManager.init. */
package com.tencent.imsdk;

public class TIMSdkConfig {
    final int sdkAppId;
    boolean logPrint;

    public TIMSdkConfig(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public TIMSdkConfig enableLogPrint(boolean enable) {
        logPrint = enable;
        return this;
    }
}
