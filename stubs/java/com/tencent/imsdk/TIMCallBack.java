/** Stand-in for Tencent IM (TIM v4 API): callback of an operation without a result. */
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
