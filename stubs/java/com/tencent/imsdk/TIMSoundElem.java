/** Stand-in for Tencent IM (TIM v4 API): sound element; its file is stored when sent, getSoundToFile copies it. */
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String path;
    private long duration;
    private byte[] data;

    public TIMSoundElem() {
        super(TIMElemType.Sound);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void getSoundToFile(String path, TIMCallBack cb) {
        download(data, path, cb);
    }

    @Override
    boolean upload() {
        byte[] read = read(path);
        if (read != null) {
            data = read;
        }
        return data != null;
    }
}
