/** Stand-in for Tencent IM (TIM v4 API): image element; its file is stored when sent (one image in the list). */
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMImageElem extends TIMElem {
    private String path;
    private final ArrayList<TIMImage> images = new ArrayList<>();

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TIMImage> getImageList() {
        return images;
    }

    @Override
    boolean upload() {
        byte[] data = read(path);
        if (data != null) {
            images.clear();
            images.add(new TIMImage(data));
        }
        return !images.isEmpty();
    }
}
