/** Stand-in for Tencent IM (TIM v4 API): face (emoji) element: an index plus app-defined bytes. */
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    private int index;
    private byte[] data = new byte[0];

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
