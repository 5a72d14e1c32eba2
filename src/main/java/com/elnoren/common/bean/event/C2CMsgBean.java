/*
 * Wraps one IM SDK TIMMessage together with a face string and an optional sound path. Each getter
 * reads straight from the wrapped message on every call. The content getters look only at element
 * 0. getMsgType maps that element's type to one of the four TYPE_ constants or 0. The text, emoji
 * and duration getters return an empty string or zero when the element is of another kind.
 * setCustomInt writes through to the wrapped message.
 */
package com.elnoren.common.bean.event;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;

/**
 * 单聊消息
 */
public class C2CMsgBean {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_SOUND = 3;
    public static final int TYPE_EMOJI = 4;

    private TIMMessage timMessage;
    private String face;
    private String soundPath;

    public C2CMsgBean(TIMMessage timMessage, String face) {
        this.timMessage = timMessage;
        this.face = face;
    }

    public TIMMessage getTimMessage() {
        return timMessage;
    }

    public void setTimMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }

    public String getSender() {
        return timMessage.getSender();
    }

    public long getTime() {
        return timMessage.timestamp();
    }

    /**
     * Only the first element is read, so a message with several elements exposes only element 0
     * through the getters below.
     */
    public TIMElem getElement() {
        return timMessage.getElement(0);
    }

    public int getMsgType() {
        switch (getElement().getType()) {
            case Text:
                return TYPE_TEXT;
            case Image:
                return TYPE_IMAGE;
            case Sound:
                return TYPE_SOUND;
            case Face:
                return TYPE_EMOJI;
            // Any other element type yields 0, which matches none of the TYPE_ constants.
            default:
                return 0;
        }
    }

    public String getTxtContent() {
        return getElement() instanceof TIMTextElem ? ((TIMTextElem) getElement()).getText() : "";
    }

    public String getEmojiUrl() {
        // The face element's data bytes become a String through the platform default charset.
        return getElement() instanceof TIMFaceElem ? new String(((TIMFaceElem) getElement()).getData()) : "";
    }

    public long getDuration() {
        // For example, a text message returns 0 here, and a sound element returns the duration the
        // SDK reports for it.
        return getElement() instanceof TIMSoundElem ? ((TIMSoundElem) getElement()).getDuration() : 0;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public void setSoundPath(String soundPath) {
        this.soundPath = soundPath;
    }

    public String getFace() {
        return face;
    }

    public boolean getIsRead() {
        return timMessage.isPeerReaded();
    }

    public long getSend_status() {
        return timMessage.status().getStatus();
    }

    public int getCustomInt() {
        return timMessage.getCustomInt();
    }

    public void setCustomInt(int customInt) {
        timMessage.setCustomInt(customInt);
    }
}
