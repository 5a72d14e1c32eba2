/** Stand-in for Tencent IM (TIM v4 API): message status, with the SDK's status codes. */
package com.tencent.imsdk;

public enum TIMMessageStatus {
    Sending(1),
    SendSucc(2),
    SendFail(3),
    HasDeleted(4);

    private final int status;

    TIMMessageStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
