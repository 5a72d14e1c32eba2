/** Stand-in for Tencent IM (TIM v4 API): callback of an operation with a result. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
