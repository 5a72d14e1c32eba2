/** Stand-in for Tencent IM (TIM v4 API): a message element; file elements are "uploaded" (read) when sent. */
package com.tencent.imsdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public class TIMElem {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    boolean upload() {
        return true;
    }

    static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes data to path and posts the result to cb. */
    static void download(byte[] data, String path, TIMCallBack cb) {
        boolean ok = false;
        if (data != null) {
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write(data);
                ok = true;
            } catch (IOException ignored) {
            }
        }
        final boolean done = ok;
        TIMCloud.post(() -> {
            if (done) {
                cb.onSuccess();
            } else {
                cb.onError(TIMCloud.ERR_FILE, "file not stored or not writable");
            }
        });
    }
}
