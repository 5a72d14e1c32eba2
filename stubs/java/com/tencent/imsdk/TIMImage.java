/** Stand-in for Tencent IM (TIM v4 API): a stored image of a TIMImageElem; getImage copies it to a file. */
package com.tencent.imsdk;

import java.util.UUID;

public class TIMImage {
    private final String uuid = UUID.randomUUID().toString();
    private final byte[] data;

    TIMImage(byte[] data) {
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public void getImage(String path, TIMCallBack cb) {
        TIMElem.download(data, path, cb);
    }
}
