/*
 * Renders up to eight voice-room seats from a list of UserInfo and keeps that list and the
 * per-seat views in step. List index i maps to element i of every view array. setData stores the
 * list and binds each entry through bindUserToMic. Later calls update single seats, either by
 * zero-based index or by matching a user id: refreshUserMic, addGiftMike, resetMike,
 * setMicSpeaking and showEmoji. Seat clicks forward the seat's user and index to the callback
 * given to setOnMicClickListener. At construction, each seat icon's screen centre is also reported
 * to GiftManager under its seat number.
 */
package com.elnoren.chatting.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import com.facebook.drawee.view.SimpleDraweeView;
import com.elnoren.chatting.ChatManager;
import com.elnoren.chatting.R;
import com.elnoren.chatting.effect.BallPointAnimator;
import com.elnoren.chatting.effect.CoinAnimator;
import com.elnoren.chatting.effect.DiceAnimator;
import com.elnoren.chatting.effect.GameNumberAnimator;
import com.elnoren.chatting.effect.MicNumberAnimator;
import com.elnoren.chatting.ui.listener.BaseRoomCallback;
import com.elnoren.common.bean.EmojiItemBean;
import com.elnoren.common.bean.MsgBean;
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.WaveView;
import com.elnoren.gift.GiftManager;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;

public class MicView extends FrameLayout {
    /**
     * Receives seat clicks; the seat listeners call it directly, so it must be set before a seat
     * that holds list data can be tapped.
     */
    private BaseRoomCallback clickListener;
    /**
     * Seat data where list index i is seat i+1. setData replaces it with the caller's own list
     * object, so the users.set in bindUserToMic writes into that same list, and getData and
     * getmList hand it back live.
     */
    private ArrayList<UserInfo> users = new ArrayList<>();
    private Context context;
    /**
     * Each array below holds the eight per-seat views in seat order, so array index i always pairs
     * with users index i.
     */
    private WaveView[] micWaves;
    private LinearLayout[] micCharmLayouts;
    private TextView[] micCharmTexts;
    private SimpleDraweeView[] emojiIcons,bigEmojiIcons;
    private TextView[] micStatuses;
    private TextView[] micTexts;
    private ConstraintLayout[] micLayouts;
    private ImageView[] micLocks;
    private SimpleDraweeView[] micSeats;
    private ImageView[] micIcons;
    private View rootView,micArea1Layout,micArea2Layout;
    private WaveView micWave1,micWave2,micWave3,micWave4,micWave5,micWave6,micWave7,micWave8;
    private ImageView micLock1,micLock2,micLock3,micLock4,micLock5,micLock6,micLock7,micLock8;
    private LinearLayout micCharmLayout1,micCharmLayout2,micCharmLayout3,micCharmLayout4;
    private LinearLayout micCharmLayout5,micCharmLayout6,micCharmLayout7,micCharmLayout8;
    private ImageView micIcon1,micIcon2,micIcon3,micIcon4,micIcon5,micIcon6,micIcon7,micIcon8;
    private SimpleDraweeView emojiIcon1,emojiIcon2,emojiIcon3,emojiIcon4,emojiIcon5,emojiIcon6,emojiIcon7,emojiIcon8;
    private SimpleDraweeView bigEmojiIcon1,bigEmojiIcon2,bigEmojiIcon3,bigEmojiIcon4,bigEmojiIcon5,bigEmojiIcon6,bigEmojiIcon7,bigEmojiIcon8;
    private TextView micCharmText1,micCharmText2, micCharmText3,micCharmText4, micCharmText5,micCharmText6, micCharmText7,micCharmText8;
    private TextView micText1,micText2,micText3,micText4,micText5,micText6,micText7,micText8;
    private TextView micStatus1,micStatus2,micStatus3,micStatus4,micStatus5,micStatus6,micStatus7,micStatus8;
    private SimpleDraweeView micSeat1,micSeat2,micSeat3,micSeat4,micSeat5,micSeat6,micSeat7,micSeat8;
    private ConstraintLayout micLayout1,micLayout2,micLayout3,micLayout4,micLayout5,micLayout6,micLayout7,micLayout8;

    public MicView(Context context) {
        this(context, null);
    }

    public MicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    
    /**
     * Scans in list order and returns the 1-based seat number of the first match, or -2 when no
     * seat holds the id; a user at list index 2 gives 3.
     */
    public int findUserIndex(int userId){
        for (int i = 0; i < users.size(); i++) {
            if(userId == users.get(i).getUser_id()){
                return i+1;
            }
        }
        return -2;
    }

    private void initViews(Context context) {
        this.context = context;

        // Inflated with no parent, so the layout root's own layout params are dropped; addView at
        // the end attaches it with FrameLayout's default params.
        rootView = LayoutInflater.from(context).inflate(R.layout.chatting_activity_chatting_mic_view, null);
        //麦
        micIcon1 = rootView.findViewById(R.id.mic_1_icon);
        micIcon2 = rootView.findViewById(R.id.mic_2_icon);
        micIcon3 = rootView.findViewById(R.id.mic_3_icon);
        micIcon4 = rootView.findViewById(R.id.mic_4_icon);
        micIcon5 = rootView.findViewById(R.id.mic_5_icon);
        micIcon6 = rootView.findViewById(R.id.mic_6_icon);
        micIcon7 = rootView.findViewById(R.id.mic_7_icon);
        micIcon8 = rootView.findViewById(R.id.mic_8_icon);
        micIcons = new ImageView[]{
                micIcon1, micIcon2, micIcon3, micIcon4,
                micIcon5, micIcon6, micIcon7, micIcon8};
        //emoji
        emojiIcon1 = rootView.findViewById(R.id.emoji_1_icon);
        emojiIcon2 = rootView.findViewById(R.id.emoji_2_icon);
        emojiIcon3 = rootView.findViewById(R.id.emoji_3_icon);
        emojiIcon4 = rootView.findViewById(R.id.emoji_4_icon);
        emojiIcon5 = rootView.findViewById(R.id.emoji_5_icon);
        emojiIcon6 = rootView.findViewById(R.id.emoji_6_icon);
        emojiIcon7 = rootView.findViewById(R.id.emoji_7_icon);
        emojiIcon8 = rootView.findViewById(R.id.emoji_8_icon);
        emojiIcons = new SimpleDraweeView[]{
                emojiIcon1, emojiIcon2, emojiIcon3, emojiIcon4,
                emojiIcon5, emojiIcon6, emojiIcon7, emojiIcon8};
        //大emoji
        bigEmojiIcon1 = rootView.findViewById(R.id.big_emoji_1_icon);
        bigEmojiIcon2 = rootView.findViewById(R.id.big_emoji_2_icon);
        bigEmojiIcon3 = rootView.findViewById(R.id.big_emoji_3_icon);
        bigEmojiIcon4 = rootView.findViewById(R.id.big_emoji_4_icon);
        bigEmojiIcon5 = rootView.findViewById(R.id.big_emoji_5_icon);
        bigEmojiIcon6 = rootView.findViewById(R.id.big_emoji_6_icon);
        bigEmojiIcon7 = rootView.findViewById(R.id.big_emoji_7_icon);
        bigEmojiIcon8 = rootView.findViewById(R.id.big_emoji_8_icon);
        bigEmojiIcons = new SimpleDraweeView[]{
                bigEmojiIcon1, bigEmojiIcon2, bigEmojiIcon3, bigEmojiIcon4,
                bigEmojiIcon5, bigEmojiIcon6, bigEmojiIcon7, bigEmojiIcon8};
        //麦昵称
        micText1 = rootView.findViewById(R.id.mic_1_text);
        micText2 = rootView.findViewById(R.id.mic_2_text);
        micText3 = rootView.findViewById(R.id.mic_3_text);
        micText4 = rootView.findViewById(R.id.mic_4_text);
        micText5 = rootView.findViewById(R.id.mic_5_text);
        micText6 = rootView.findViewById(R.id.mic_6_text);
        micText7 = rootView.findViewById(R.id.mic_7_text);
        micText8 = rootView.findViewById(R.id.mic_8_text);
        micTexts = new TextView[]{
                micText1, micText2, micText3, micText4,
                micText5, micText6, micText7, micText8};
        //麦头像框
        micSeat1 = rootView.findViewById(R.id.mic_1_seat);
        micSeat2 = rootView.findViewById(R.id.mic_2_seat);
        micSeat3 = rootView.findViewById(R.id.mic_3_seat);
        micSeat4 = rootView.findViewById(R.id.mic_4_seat);
        micSeat5 = rootView.findViewById(R.id.mic_5_seat);
        micSeat6 = rootView.findViewById(R.id.mic_6_seat);
        micSeat7 = rootView.findViewById(R.id.mic_7_seat);
        micSeat8 = rootView.findViewById(R.id.mic_8_seat);
        micSeats = new SimpleDraweeView[]{
                micSeat1, micSeat2, micSeat3, micSeat4,
                micSeat5, micSeat6, micSeat7, micSeat8};
        //麦位锁定
        micLock1 = rootView.findViewById(R.id.mic_1_lock);
        micLock2 = rootView.findViewById(R.id.mic_2_lock);
        micLock3 = rootView.findViewById(R.id.mic_3_lock);
        micLock4 = rootView.findViewById(R.id.mic_4_lock);
        micLock5 = rootView.findViewById(R.id.mic_5_lock);
        micLock6 = rootView.findViewById(R.id.mic_6_lock);
        micLock7 = rootView.findViewById(R.id.mic_7_lock);
        micLock8 = rootView.findViewById(R.id.mic_8_lock);
        micLocks = new ImageView[]{
                micLock1, micLock2, micLock3, micLock4,
                micLock5, micLock6, micLock7, micLock8};
        //魅力值layout
        micCharmLayout1 = rootView.findViewById(R.id.mic_charm_1_layout);
        micCharmLayout2 = rootView.findViewById(R.id.mic_charm_2_layout);
        micCharmLayout3 = rootView.findViewById(R.id.mic_charm_3_layout);
        micCharmLayout4 = rootView.findViewById(R.id.mic_charm_4_layout);
        micCharmLayout5 = rootView.findViewById(R.id.mic_charm_5_layout);
        micCharmLayout6 = rootView.findViewById(R.id.mic_charm_6_layout);
        micCharmLayout7 = rootView.findViewById(R.id.mic_charm_7_layout);
        micCharmLayout8 = rootView.findViewById(R.id.mic_charm_8_layout);
        micCharmLayouts = new LinearLayout[]{
                micCharmLayout1, micCharmLayout2, micCharmLayout3, micCharmLayout4,
                micCharmLayout5, micCharmLayout6, micCharmLayout7, micCharmLayout8};
        //魅力值
        micCharmText1 = rootView.findViewById(R.id.mic_charm_1_tv);
        micCharmText2 = rootView.findViewById(R.id.mic_charm_2_tv);
        micCharmText3 = rootView.findViewById(R.id.mic_charm_3_tv);
        micCharmText4 = rootView.findViewById(R.id.mic_charm_4_tv);
        micCharmText5 = rootView.findViewById(R.id.mic_charm_5_tv);
        micCharmText6 = rootView.findViewById(R.id.mic_charm_6_tv);
        micCharmText7 = rootView.findViewById(R.id.mic_charm_7_tv);
        micCharmText8 = rootView.findViewById(R.id.mic_charm_8_tv);
        micCharmTexts = new TextView[]{
                micCharmText1, micCharmText2, micCharmText3, micCharmText4,
                micCharmText5, micCharmText6, micCharmText7, micCharmText8};
        //语音波纹
        micWave1 = rootView.findViewById(R.id.mic_1_water);
        micWave2 = rootView.findViewById(R.id.mic_2_water);
        micWave3 = rootView.findViewById(R.id.mic_3_water);
        micWave4 = rootView.findViewById(R.id.mic_4_water);
        micWave5 = rootView.findViewById(R.id.mic_5_water);
        micWave6 = rootView.findViewById(R.id.mic_6_water);
        micWave7 = rootView.findViewById(R.id.mic_7_water);
        micWave8 = rootView.findViewById(R.id.mic_8_water);
        micWaves = new WaveView[]{
                micWave1, micWave2, micWave3, micWave4,
                micWave5, micWave6, micWave7, micWave8};
        // All eight ripple views get the same timing, colour, fill style and starting radius here;
        // they only animate once setMicSpeaking or bindUserToMic starts them.
        for (WaveView micWave : micWaves) {
            micWave.setDuration(1000);
            micWave.setSpeed(300);
            micWave.setColor(Color.rgb(62, 196, 255));
            micWave.setStyle(Paint.Style.FILL);
            micWave.setInterpolator(new LinearOutSlowInInterpolator());
            micWave.setInitialRadius(3);
        }
        //麦位状态
        micStatus1 = rootView.findViewById(R.id.mic_1_status);
        micStatus2 = rootView.findViewById(R.id.mic_2_status);
        micStatus3 = rootView.findViewById(R.id.mic_3_status);
        micStatus4 = rootView.findViewById(R.id.mic_4_status);
        micStatus5 = rootView.findViewById(R.id.mic_5_status);
        micStatus6 = rootView.findViewById(R.id.mic_6_status);
        micStatus7 = rootView.findViewById(R.id.mic_7_status);
        micStatus8 = rootView.findViewById(R.id.mic_8_status);
        micStatuses = new TextView[]{
                micStatus1, micStatus2, micStatus3, micStatus4,
                micStatus5, micStatus6, micStatus7, micStatus8};
        //layout
        micLayout1 = rootView.findViewById(R.id.mic_1_layout);
        micLayout2 = rootView.findViewById(R.id.mic_2_layout);
        micLayout3 = rootView.findViewById(R.id.mic_3_layout);
        micLayout4 = rootView.findViewById(R.id.mic_4_layout);
        micLayout5 = rootView.findViewById(R.id.mic_5_layout);
        micLayout6 = rootView.findViewById(R.id.mic_6_layout);
        micLayout7 = rootView.findViewById(R.id.mic_7_layout);
        micLayout8 = rootView.findViewById(R.id.mic_8_layout);
        micLayouts = new ConstraintLayout[]{
                micLayout1, micLayout2, micLayout3, micLayout4,
                micLayout5, micLayout6, micLayout7, micLayout8
        };
        micArea1Layout = rootView.findViewById(R.id.mic_area1_layout);
        micArea2Layout = rootView.findViewById(R.id.mic_area2_layout);

        // Each seat listener fires only when the list reaches that seat, and passes the seat's
        // user with its zero-based index; with four users loaded, taps on seats 5 to 8 do nothing.
        micLayout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 1) {
                    clickListener.onMicClick(v, users.get(0), 0);
                }
            }
        });
        micLayout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 2) {
                    clickListener.onMicClick(v, users.get(1), 1);
                }
            }
        });
        micLayout3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 3) {
                    clickListener.onMicClick(v, users.get(2), 2);
                }
            }
        });
        micLayout4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 4) {
                    clickListener.onMicClick(v, users.get(3), 3);
                }
            }
        });
        micLayout5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 5) {
                    clickListener.onMicClick(v, users.get(4), 4);
                }
            }
        });
        micLayout6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 6) {
                    clickListener.onMicClick(v, users.get(5), 5);
                }
            }
        });
        micLayout7.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 7) {
                    clickListener.onMicClick(v, users.get(6), 6);
                }
            }
        });
        micLayout8.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users.size() >= 8) {
                    clickListener.onMicClick(v, users.get(7), 7);
                }
            }
        });

        // Runs before addView; the reads in playGiftAnimation are posted, so they happen once the
        // view is attached rather than now.
        playAllGiftAnimations();
        addView(rootView);
    }

    /**
     * Registers the centre of each seat icon with GiftManager under seat numbers 1 to 8. Each read
     * is deferred through post, so the points arrive later, not by the time this returns.
     */
    public void playAllGiftAnimations() {
        playGiftAnimation(1, micIcon1);
        playGiftAnimation(2, micIcon2);
        playGiftAnimation(3, micIcon3);
        playGiftAnimation(4, micIcon4);
        playGiftAnimation(5, micIcon5);
        playGiftAnimation(6, micIcon6);
        playGiftAnimation(7, micIcon7);
        playGiftAnimation(8, micIcon8);

    }

    public ArrayList<UserInfo> getData(){
        return users;
    }

    /**
     * The list is assigned before any binding because bindUserToMic ignores positions at or beyond
     * users.size(). Entries must not exceed eight, the length of every view array.
     */
    public void setData(ArrayList<UserInfo> users) {
        this.users = users;
        // A four-seat room hides the second seat area; any other count shows it.
        if(users.size() == 4) {
            micArea2Layout.setVisibility(View.GONE);
        } else {
            micArea2Layout.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < users.size(); i++) {
            // updateUserMike both binds the seat and writes its charm value, so each seat's charm
            // text holds a number before addGiftMike reads it.
            updateUserMike(i, users.get(i),true);
            // When ChatManager reports emojis disabled, both emoji views of every bound seat are
            // hidden.
            if(!ChatManager.isEmojiEnabled()) {
                emojiIcons[i].setVisibility(GONE);
                bigEmojiIcons[i].setVisibility(GONE);
            }
        }
        invalidate();
    }

    public void setOnMicClickListener(BaseRoomCallback clickListener) {
        this.clickListener = clickListener;
    }
    
    //将该用户所在的麦位重置为空麦位
    public void refreshUserMic(UserInfo user){
        if(user == null){
            return;
        }
        // Every seat holding this user's id is turned into a placeholder: the nickname is the seat
        // number with the seat suffix, type is the seat number, and the charm value is carried
        // over. Status stays 2 when it was 2 and otherwise becomes 0, so a status-2 seat keeps its
        // status label after the user leaves. Seats with ids of 0 or less are never matched. Only
        // bindUserToMic runs, so the charm text is left as it was.
        for (int i = 0; i < users.size(); i++) {
            if(users.get(i).getUser_id() > 0){
                if(users.get(i).getUser_id() == user.getUser_id()){
                    UserInfo micInfo = new UserInfo();
                    micInfo.setNickname((i+1)+"号麦");
                    micInfo.setType(i+1);
                    micInfo.setStatus(users.get(i).getStatus() == 2 ? 2 : 0);
                    micInfo.setMike(users.get(i).getMike());
                    bindUserToMic(i,micInfo);
                }
            }
        }
    }

    /**
     * Position is a zero-based seat index; out-of-range positions are ignored.
     */
    public void showEmoji(int position,EmojiItemBean emojiBean) {
        if (position < 0 || position >= users.size()) {
            return;
        }
        //emoji正在播放，不显示新的emoji
        if(emojiIcons[position].getVisibility() == VISIBLE || bigEmojiIcons[position].getVisibility() == VISIBLE) {
            return;
        }
        //骰子比较特殊
        if (emojiBean.getEmoji_id() == 1 && emojiBean.getEmoji_group_id() == 1) {
            emojiIcons[position].setVisibility(View.VISIBLE);
            DiceAnimator.INSTANCE.playDiceAnimation(emojiIcons[position], emojiBean.getEmoji_result());
            return;
        }

        if(emojiBean.getEmoji_group_id() == 1 && emojiBean.getEmoji_id() == 35) {
            emojiIcons[position].setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(), emojiIcons[position], 3);
            BallPointAnimator.INSTANCE.showBallPoint(emojiIcons[position], emojiBean.getEmoji_result());
            return;
        }

        // Only this case uses the big emoji view; every other case draws into the small one.
        if(emojiBean.getEmoji_group_id() == 1&& emojiBean.getEmoji_id() == 36) {
            bigEmojiIcons[position].setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(), bigEmojiIcons[position], 1);
            return;
        }

        // This id and the next two are matched on emoji id alone, whatever the group id.
        if(emojiBean.getEmoji_id() == 75) {
            //金币
            emojiIcons[position].setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(), emojiIcons[position], 4);
            CoinAnimator.INSTANCE.showCoinResult(emojiIcons[position], emojiBean.getEmoji_result());
            return;
        }
        if(emojiBean.getEmoji_id() == 77) {
            //数字
            emojiIcons[position].setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(), emojiIcons[position], 4);
            MicNumberAnimator.INSTANCE.showMicNumber(emojiIcons[position], emojiBean.getEmoji_result());
            return;
        }

        if (emojiBean.getEmoji_id() == 89) {
            emojiIcons[position].setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(),emojiIcons[position], 2);
            // The result is passed as text, together with the seat layout, to GameNumberAnimator.
            GameNumberAnimator.INSTANCE.playGameNumber(emojiIcons[position],micLayouts[position], String.valueOf(emojiBean.getEmoji_result()),false);
            return;
        }
        //其他表情，正常播放
        emojiIcons[position].setVisibility(View.VISIBLE);
        ImageLoader.INSTANCE.loadGif(context, emojiBean.getEmoji_gif(), emojiIcons[position], 2);
    }

    /**
     * Position is a zero-based seat index below eight. Stopping leaves the ripple view visible; it
     * is hidden only when bindUserToMic binds an empty seat.
     */
    public void setMicSpeaking(int position,UserInfo userInfo) {
        if (userInfo.getMic_speaking()) {
                micWaves[position].setVisibility(View.VISIBLE);
                micWaves[position].start();
        } else {
                micWaves[position].stop();
        }
    }

    public void resetMike(int micIndex) {
        // Passing 8 resets every seat in the list; any other value is taken as one zero-based seat
        // index. The charm text is reset along with the model because addGiftMike adds to the
        // displayed number.
        if (micIndex == 8) {
            for (int i=0;i<users.size();i++) {
                users.get(i).setMike(0);
                micCharmTexts[i].setText("0");
            }
        } else {
            users.get(micIndex).setMike(0);
            micCharmTexts[micIndex].setText("0");
        }
    }

    //麦位魅力值
    public void addGiftMike(MsgBean messageBean) {
        // Every seat whose user id equals the recipient's id is credited, not only the first one.
        for (int index = 0; index < users.size(); index++) {
            if (users.get(index).getUser_id() == messageBean.getToUserInfo().getUser_id()) {
                int price = 0;
                // Gift type 2 uses the message price as given, even when it is 0. For other types,
                // a zero price is looked up in GiftManager by gift id.
                if (messageBean.getGiftBean().getGiftType() == 2 ) {
                    price = messageBean.getGiftBean().getGiftPrice();
                } else {
                    price = messageBean.getGiftBean().getGiftPrice() == 0 ? GiftManager.getInstance().getGiftPrice(messageBean.getGiftBean().getGiftId()) : messageBean.getGiftBean().getGiftPrice();
                }
                // The sum starts from the seat's displayed charm text, not from the model, so that
                // text must hold a plain integer. For example, "100" with price 20 and count 3
                // gives 100 + 20 × 3 = 160, which is stored in the model and shown again.
                users.get(index).setMike(Integer.parseInt(micCharmTexts[index].getText().toString()) + price * messageBean.getGiftBean().getGiftNum());
                micCharmTexts[index].setText(users.get(index).getMike() + "");
            }
        }
    }

    public void updateUserMike(int position,UserInfo userInfo,Boolean showMike) {
        // Binds first, then shows the charm value that later gift credits build on.
        bindUserToMic(position,userInfo);
        micCharmTexts[position].setText(userInfo.getMike() + "");
    }

    public void bindUserToMic(int position,UserInfo userInfo) {
        // Positions outside the current list are ignored, so setData must have stored the list
        // before any seat can be bound.
        if ((position < 0) || (position >= users.size())) {
            return;
        }
        // An id of 0 or less marks a seat with no user. Its name label gets a rounded gradient
        // pill with 5 dp side padding, and its ripple is hidden. A seat with a user gets a bare
        // label.
        if ( userInfo.getUser_id() <= 0) {
            //空麦
            micWaves[position].setVisibility(GONE);
            micTexts[position].setBackground(new DrawableCreator.Builder()
                    .setCornersRadius(DensityUtil.INSTANCE.dp2px(context, 16))
                    .setGradientColor(Color.parseColor("#51EAEA"), Color.parseColor("#59AFEC"))
                    .setGradientAngle(-180)
                    .build());

            micTexts[position].setPadding(DensityUtil.INSTANCE.dp2px(context, 5), 0, DensityUtil.INSTANCE.dp2px(context, 5), 0);

        } else {
            micTexts[position].setBackground(null);
            micTexts[position].setPadding(0, 0, 0, 0);
        }
        // Replaces the list entry, so clicks, gift credits and id lookups use this user from now
        // on.
        users.set(position, userInfo);
        // An empty seat-frame string hides the frame view; any other value is loaded as an
        // animated image into it.
        if(userInfo.getSeat_frame().isEmpty()) {
            micSeats[position].setVisibility(GONE);
        } else {
            micSeats[position].setVisibility(VISIBLE);
            micSeats[position].setBackgroundResource(0);
            ImageLoader.INSTANCE.loadGif(context, userInfo.getSeat_frame(), micSeats[position], Integer.MAX_VALUE);
        }
        micTexts[position].setText(userInfo.getNickname());
        // The status label shows only for status 2; refreshUserMic carries this status into its
        // placeholders.
        if (userInfo.getStatus() != 2) {
            micStatuses[position].setVisibility(GONE);
        } else {
            micStatuses[position].setVisibility(VISIBLE);
        }
        //声音
        if (userInfo.getMic_speaking()) {
            micWaves[position].setVisibility(VISIBLE);
            micWaves[position].start();
        } else {
            micWaves[position].stop();
        }

        // An id of -1 shows the lock in place of the seat icon; any other id shows the icon, which
        // is loaded below.
        if (userInfo.getUser_id() == -1) {
            micLocks[position].setVisibility(VISIBLE);
            micIcons[position].setVisibility(INVISIBLE);
        } else {
            micLocks[position].setVisibility(INVISIBLE);
            micIcons[position].setVisibility(VISIBLE);
        }
        // With no face URL, the default seat drawable is loaded; it is also the fallback image
        // when a face URL is given.
        if (TextUtils.isEmpty(userInfo.getFace())) {
            ImageLoader.INSTANCE.loadAvatar(context, R.drawable.chatting_mic_default, micIcons[position], R.drawable.chatting_mic_default);
        } else {
            ImageLoader.INSTANCE.loadAvatar(context, userInfo.getFace(), micIcons[position], R.drawable.chatting_mic_default);
        }
    }

    /**
     * Only an id of exactly 0 counts as an empty seat; a seat at -1, which bindUserToMic shows as
     * locked, does not.
     */
    public boolean hasEmptyMic() {
        for (UserInfo user : users) {
            if (user.getUser_id() == 0)
                return true;
        }
        return false;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    private void playGiftAnimation(final int position, final ImageView imageView) {
        // Posting defers the read until the view is attached; read earlier, the location, width
        // and height would be zero.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int coordinate[] = new int[2];
                imageView.getLocationOnScreen(coordinate);
                // The point is the icon centre moved 30 px up and left; an icon at screen (100,
                // 200) that is 60 px square gives (100 + 30 − 30, 200 + 30 − 30) = (100, 200).
                int x = coordinate[0] + imageView.getWidth() / 2 - 30;
                int y = coordinate[1] + imageView.getHeight() / 2 - 30;
                GiftManager.getInstance().setPoint(position,x,y);
            }
        });
    }

    /**
     * Returns the same live list as getData.
     */
    public ArrayList<UserInfo> getmList(){
        return users;
    }
}
