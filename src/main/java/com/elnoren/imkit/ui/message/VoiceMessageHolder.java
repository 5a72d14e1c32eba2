/*
 * Shows a voice message as a bubble whose width grows with the clip's duration, with a duration
 * label, an unread dot and tap-to-play. bindContent first makes sure the message has a local sound
 * path, either by finding the cached file or by starting an asynchronous download that fills it in
 * later. A tap calls playVoice, which uses the shared player from StoragePaths and runs the icon
 * animation until the player reports completion.
 */
package com.elnoren.imkit.ui.message;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.common.StoragePaths;
import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.imkit.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;

public class VoiceMessageHolder extends BaseMessageHolder {

    /**
     * Static, so all instances share them; each constructor call recomputes both from its own
     * context.
     */
    private static int voiceMinWidth, voiceMaxWidth;
    private FrameLayout otherBubble, meBubble;
    private ImageView otherVoiceIcon, meVoiceIcon;
    private TextView meDurationText, otherDurationText, unreadDot;

    public VoiceMessageHolder(View itemView) {
        super(itemView);
        voiceMinWidth = DensityUtil.INSTANCE.dp2px(itemView.getContext(), 60.0F);
        voiceMaxWidth = DensityUtil.INSTANCE.dp2px(itemView.getContext(), 250.0F);

        otherBubble = itemView.findViewById(R.id.fl_other);
        meBubble = itemView.findViewById(R.id.fl_me);
        meVoiceIcon = itemView.findViewById(R.id.iv_sound_me);
        meDurationText = itemView.findViewById(R.id.tv_space_me);
        otherDurationText = itemView.findViewById(R.id.tv_space_other);
        otherVoiceIcon = itemView.findViewById(R.id.iv_sound_other);
        unreadDot = itemView.findViewById(R.id.tv_red);
    }

    @Override
    void bindContent(final C2CMsgBean message) {

        // An empty path means the file is not known locally yet; the element is cast to
        // TIMSoundElem, so this holder expects sound elements.
        if (TextUtils.isEmpty(message.getSoundPath())) {
            downloadSound(message, (TIMSoundElem) message.getElement());
        }

        // The duration is truncated to whole units and raised to at least 1, so the label never
        // reads 0 and the bubble always widens a little.
        int duration = (int) message.getDuration();
        if (duration == 0) {
            duration = 1;
        }


        meBubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(meBubble, message);
                }
                return true;
            }
        });

        otherBubble.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                    listener.onItemLongClick(otherBubble, message);
                }
                return true;
            }
        });

        meBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A message still sending gets a toast, but playback is still attempted with
                // whatever path is set.
                if (message.getSend_status() == 1L) {
                    ToastUtil.INSTANCE.showMessageToast(itemView.getContext(), "正在发送中...");
                }

                playVoice(message.getSoundPath(), true);
            }
        });

        otherBubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listening marks the message with customInt 1, which later binds read to keep the
                // dot hidden.
                unreadDot.setVisibility(View.GONE);
                message.setCustomInt(1);
                playVoice(message.getSoundPath(), false);
            }
        });

        if (message.getCustomInt() == 1) {
            unreadDot.setVisibility(View.GONE);
        } else {
            unreadDot.setVisibility(View.VISIBLE);
        }

        if (AppConfig.INSTANCE.getUserId() == Integer.valueOf(message.getSender())) {
            // Width is the minimum plus 10 dp per unit of duration, capped at the maximum: 5 gives
            // 60 dp plus 50 dp, while 25 would reach 60 plus 250 dp and is cut to the 250 dp cap.
            int bubbleWidth = voiceMinWidth + DensityUtil.INSTANCE.dp2px(itemView.getContext(), duration * 10);
            if (bubbleWidth > voiceMaxWidth) {
                bubbleWidth = voiceMaxWidth;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bubbleWidth, DensityUtil.INSTANCE.dp2px(itemView.getContext(), 44.0F));
            meBubble.setLayoutParams(params);
            // Send status 1 shows the sending text in place of the duration.
            if (message.getSend_status() == 1L) {
                meDurationText.setText("正在发送中...");
            } else {
                meDurationText.setText(String.valueOf(duration) + "＂");
            }
        } else {
            otherDurationText.setText(String.valueOf(duration) + "＂");
            int bubbleWidth = voiceMinWidth + DensityUtil.INSTANCE.dp2px(itemView.getContext(), duration * 10);
            if (bubbleWidth > voiceMaxWidth) {
                bubbleWidth = voiceMaxWidth;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bubbleWidth, DensityUtil.INSTANCE.dp2px(itemView.getContext(), 44.0F));
            otherBubble.setLayoutParams(params);
        }
    }

    //录音播放
    private void playVoice(String url, final boolean isMe) {
        //检查是否有新的声音正在播放
        if (StoragePaths.getInstance().isPlaying()) {
            // When the shared player is busy, a tap only stops it and returns, so starting another
            // clip takes a second tap.
            StoragePaths.getInstance().stop();
            return;
        }

        // The path stays empty until downloadSound succeeds, so a tap before then only shows a
        // toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.INSTANCE.showMessageToast(itemView.getContext(), "语音文件还未下载完成");
            return;
        }

        //开始播放动画
        final AnimationDrawable soundAnim;
        if (isMe) {
            meVoiceIcon.setImageResource(R.drawable.voice_play_me);
            soundAnim = (AnimationDrawable) meVoiceIcon.getDrawable();
        } else {
            otherVoiceIcon.setImageResource(R.drawable.voice_play_other);
            soundAnim = (AnimationDrawable) otherVoiceIcon.getDrawable();
        }

        soundAnim.start();

        //播放声音
        StoragePaths.getInstance().play(url, new StoragePaths.OnPlayCompleteListener() {
            @Override
            public void onComplete(Boolean isComplete) {
                //停止播放动画
                soundAnim.stop();
                // The icon returns to its static image whether or not playback completed.
                if (isMe) {
                    meVoiceIcon.setImageResource(R.drawable.chat_icon_sound_me);
                } else {
                    otherVoiceIcon.setImageResource(R.drawable.chat_icon_sound_other);
                }
            }
        });
    }

    private void downloadSound(final C2CMsgBean message, TIMSoundElem soundElem) {
        // The file name is the element's uuid under the sound cache directory, so the same clip
        // maps to the same file on every bind.
        final String savePath = StoragePaths.soundCacheDir + soundElem.getUuid();
        //先从本地查找是否已经存在该声音文件
        File file = new File(savePath);
        if (!file.exists()) {
            //不存在就从服务器下载该声音文件
            soundElem.getSoundToFile(savePath, new TIMCallBack() {
                // On failure the path stays unset, so the next bind of this message tries the
                // download again.
                @Override
                public void onError(int i, String s) {
                    //消息下载失败
                }

                // Success only stores the path on the message; the row is not redrawn here, and
                // playVoice reads the path when tapped.
                @Override
                public void onSuccess() {
                    //消息下载成功
                    message.setSoundPath(savePath);
                }
            });
        } else {
            message.setSoundPath(savePath);
        }
    }
}
