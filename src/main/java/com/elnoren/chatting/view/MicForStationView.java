/*
 * Shows four microphone seats, each built from an avatar, small and big emoji views, a frame, a
 * lock, a speaking wave, a status label and a nickname. These views are gathered into parallel
 * four-element arrays, so seat index i means the same seat in every one of them. setData installs
 * the seat list and draws each entry through bindSeat, which also writes the entry back into
 * userList; refreshSeatsForUser, showEmoji and setMicSpeaking then update one seat by index. Seat
 * clicks go to the BaseRoomCallback with that seat's UserInfo, and each avatar's screen point is
 * sent to GiftManager after layout.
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
import com.elnoren.common.bean.UserInfo;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.WaveView;
import com.elnoren.gift.GiftManager;

import java.util.ArrayList;

/**
 * 房间麦
 */

public class MicForStationView extends FrameLayout {
    /**
     * One field per view per seat, filled in initViews; the numbers 1 to 4 in the names match
     * array slots 0 to 3.
     */
    private android.widget.ImageView mic1Icon;
    private android.widget.ImageView mic2Icon;
    private android.widget.ImageView mic3Icon;
    private android.widget.ImageView mic4Icon;

    private com.facebook.drawee.view.SimpleDraweeView emoji1Icon;
    private com.facebook.drawee.view.SimpleDraweeView emoji2Icon;
    private com.facebook.drawee.view.SimpleDraweeView emoji3Icon;
    private com.facebook.drawee.view.SimpleDraweeView emoji4Icon;

    private com.facebook.drawee.view.SimpleDraweeView bigEmoji1Icon;
    private com.facebook.drawee.view.SimpleDraweeView bigEmoji2Icon;
    private com.facebook.drawee.view.SimpleDraweeView bigEmoji3Icon;
    private com.facebook.drawee.view.SimpleDraweeView bigEmoji4Icon;

    private android.widget.TextView mic1Text;
    private android.widget.TextView mic2Text;
    private android.widget.TextView mic3Text;
    private android.widget.TextView mic4Text;

    private com.facebook.drawee.view.SimpleDraweeView mic1Seat;
    private com.facebook.drawee.view.SimpleDraweeView mic2Seat;
    private com.facebook.drawee.view.SimpleDraweeView mic3Seat;
    private com.facebook.drawee.view.SimpleDraweeView mic4Seat;

    private android.widget.ImageView mic1Lock;
    private android.widget.ImageView mic2Lock;
    private android.widget.ImageView mic3Lock;
    private android.widget.ImageView mic4Lock;

    private com.elnoren.common.view.WaveView mic1Water;
    private com.elnoren.common.view.WaveView mic2Water;
    private com.elnoren.common.view.WaveView mic3Water;
    private com.elnoren.common.view.WaveView mic4Water;

    private android.widget.TextView mic1Status;
    private android.widget.TextView mic2Status;
    private android.widget.TextView mic3Status;
    private android.widget.TextView mic4Status;

    private androidx.constraintlayout.widget.ConstraintLayout mic1Layout;
    private androidx.constraintlayout.widget.ConstraintLayout mic2Layout;
    private androidx.constraintlayout.widget.ConstraintLayout mic3Layout;
    private androidx.constraintlayout.widget.ConstraintLayout mic4Layout;
    private View rootView;

    private Context context;
    /**
     * Parallel arrays over the four seats, indexed 0 to 3; every per-seat method reads these
     * rather than the numbered fields.
     */
    private ConstraintLayout[] micLayouts;
    private ImageView[] micIcons;
    private SimpleDraweeView[] emojiViews;
    private SimpleDraweeView[] bigEmojiViews;
    private TextView[] micTexts;
    private SimpleDraweeView[] seatViews;
    private ImageView[] lockIcons;
    private WaveView[] waterViews;
    private TextView[] statusViews;
    /**
     * Receives seat clicks; the click handlers call it without a null check, so it must be set
     * before a seat that has data is tapped.
     */
    private BaseRoomCallback micClickListener;
    /**
     * Seat entries in seat order. It starts empty, so clicks and bindSeat do nothing until
     * setData, which stores the caller's list itself rather than a copy.
     */
    private ArrayList<UserInfo> userList = new ArrayList<>();

    public MicForStationView(Context context) {
        this(context, null);
    }

    public MicForStationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance inflates and wires its layout during
     * construction.
     */
    public MicForStationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Inflated without a parent and attached at the end with addView; setData toggles this
        // inner view's visibility, not the FrameLayout's own.
        rootView = LayoutInflater.from(context).inflate(R.layout.chatting_mic_for_station_view, null);
        mic1Icon = rootView.findViewById(R.id.mic_1_icon);
        mic2Icon = rootView.findViewById(R.id.mic_2_icon);
        mic3Icon = rootView.findViewById(R.id.mic_3_icon);
        mic4Icon = rootView.findViewById(R.id.mic_4_icon);
        // Each group below is gathered into an array in seat order so that per-seat methods can
        // work by index.
        this.micIcons = new ImageView[4];
        micIcons[0] = mic1Icon;
        micIcons[1] = mic2Icon;
        micIcons[2] = mic3Icon;
        micIcons[3] = mic4Icon;

        emoji1Icon = rootView.findViewById(R.id.emoji_1_icon);
        emoji2Icon = rootView.findViewById(R.id.emoji_2_icon);
        emoji3Icon = rootView.findViewById(R.id.emoji_3_icon);
        emoji4Icon = rootView.findViewById(R.id.emoji_4_icon);
        this.emojiViews = new SimpleDraweeView[4];
        emojiViews[0] = emoji1Icon;
        emojiViews[1] = emoji2Icon;
        emojiViews[2] = emoji3Icon;
        emojiViews[3] = emoji4Icon;

        bigEmoji1Icon = rootView.findViewById(R.id.big_emoji_1_icon);
        bigEmoji2Icon = rootView.findViewById(R.id.big_emoji_2_icon);
        bigEmoji3Icon = rootView.findViewById(R.id.big_emoji_3_icon);
        bigEmoji4Icon = rootView.findViewById(R.id.big_emoji_4_icon);
        this.bigEmojiViews = new SimpleDraweeView[4];
        bigEmojiViews[0] = bigEmoji1Icon;
        bigEmojiViews[1] = bigEmoji2Icon;
        bigEmojiViews[2] = bigEmoji3Icon;
        bigEmojiViews[3] = bigEmoji4Icon;

        mic1Text = rootView.findViewById(R.id.mic_1_text);
        mic2Text = rootView.findViewById(R.id.mic_2_text);
        mic3Text = rootView.findViewById(R.id.mic_3_text);
        mic4Text = rootView.findViewById(R.id.mic_4_text);
        this.micTexts = new TextView[4];
        micTexts[0] = mic1Text;
        micTexts[1] = mic2Text;
        micTexts[2] = mic3Text;
        micTexts[3] = mic4Text;

        mic1Seat = rootView.findViewById(R.id.mic_1_seat);
        mic2Seat = rootView.findViewById(R.id.mic_2_seat);
        mic3Seat = rootView.findViewById(R.id.mic_3_seat);
        mic4Seat = rootView.findViewById(R.id.mic_4_seat);
        this.seatViews = new SimpleDraweeView[4];
        seatViews[0] = mic1Seat;
        seatViews[1] = mic2Seat;
        seatViews[2] = mic3Seat;
        seatViews[3] = mic4Seat;

        mic1Lock = rootView.findViewById(R.id.mic_1_lock);
        mic2Lock = rootView.findViewById(R.id.mic_2_lock);
        mic3Lock = rootView.findViewById(R.id.mic_3_lock);
        mic4Lock = rootView.findViewById(R.id.mic_4_lock);
        this.lockIcons = new ImageView[4];
        lockIcons[0] = mic1Lock;
        lockIcons[1] = mic2Lock;
        lockIcons[2] = mic3Lock;
        lockIcons[3] = mic4Lock;

        mic1Water = rootView.findViewById(R.id.mic_1_water);
        mic2Water = rootView.findViewById(R.id.mic_2_water);
        mic3Water = rootView.findViewById(R.id.mic_3_water);
        mic4Water = rootView.findViewById(R.id.mic_4_water);
        this.waterViews = new WaveView[4];
        waterViews[0] = mic1Water;
        waterViews[1] = mic2Water;
        waterViews[2] = mic3Water;
        waterViews[3] = mic4Water;
        // All four waves share one look; later code only starts and stops them per seat.
        for (WaveView waterView : waterViews) {
            //波 扩散完成用时
            waterView.setDuration(1000);
            //波之间距离大小
            waterView.setSpeed(300);
            //波颜色
            waterView.setColor(Color.rgb(62, 196, 255));
            //波是空心or实心
            waterView.setStyle(Paint.Style.FILL);
            //波 扩散差值器
            waterView.setInterpolator(new LinearOutSlowInInterpolator());
            //波 初始半径
            waterView.setInitialRadius(3);
        }

        mic1Status = rootView.findViewById(R.id.mic_1_status);
        mic2Status = rootView.findViewById(R.id.mic_2_status);
        mic3Status = rootView.findViewById(R.id.mic_3_status);
        mic4Status = rootView.findViewById(R.id.mic_4_status);
        this.statusViews = new TextView[4];
        statusViews[0] = mic1Status;
        statusViews[1] = mic2Status;
        statusViews[2] = mic3Status;
        statusViews[3] = mic4Status;

        mic1Layout = rootView.findViewById(R.id.mic_1_layout);
        mic2Layout = rootView.findViewById(R.id.mic_2_layout);
        mic3Layout = rootView.findViewById(R.id.mic_3_layout);
        mic4Layout = rootView.findViewById(R.id.mic_4_layout);
        this.micLayouts = new ConstraintLayout[4];
        micLayouts[0] = mic1Layout;
        micLayouts[1] = mic2Layout;
        micLayouts[2] = mic3Layout;
        micLayouts[3] = mic4Layout;
        // Each handler checks that userList reaches its seat before reading it, so a tap before
        // setData, or on a seat past the list's end, is ignored. The seat index passed on is
        // 0-based.
        mic1Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList.size() >= 1) {
                    micClickListener.onMicClick(v, userList.get(0), 0);
                }
            }
        });
        mic2Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList.size() >= 2) {
                    micClickListener.onMicClick(v, userList.get(1), 1);
                }
            }
        });
        mic3Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList.size() >= 3) {
                    micClickListener.onMicClick(v, userList.get(2), 2);
                }
            }
        });
        mic4Layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userList.size() >= 4) {
                    micClickListener.onMicClick(v, userList.get(3), 3);
                }
            }
        });
        // Queues the avatar-position posts before the root view is added; the measurement itself
        // runs later from the message queue.
        initMicPositions();
        addView(rootView);
    }

    /**
     * 初始化麦的位置
     * 将每个麦位置的中心传递给礼物模块待用
     */
    public void initMicPositions() {
        // Gift positions are numbered 1 to 4, one more than the array index of the same seat.
        postMicGiftPosition(1, mic1Icon);
        postMicGiftPosition(2, mic2Icon);
        postMicGiftPosition(3, mic3Icon);
        postMicGiftPosition(4, mic4Icon);
    }

    /**
     * Returns the live list that bindSeat writes into, not a copy.
     */
    public ArrayList<UserInfo> getData() {
        return userList;
    }

    /**
     * Binds every entry in the given list to the seat with the same index. The view arrays hold
     * four seats, so the list is expected to have at most four entries.
     */
    public void setData(ArrayList<UserInfo> data) {
        this.userList = data;
        // An empty list hides the whole seat area with GONE, so it takes no space; any non-empty
        // list shows it.
        if (userList.isEmpty()) {
            rootView.setVisibility(GONE);
        } else {
            rootView.setVisibility(VISIBLE);
        }
        for (int i = 0; i < data.size(); i++) {
            bindSeat(i, data.get(i));
            // When emoji are disabled, both emoji views of each bound seat are hidden. When they
            // are enabled, their visibility is left as it was, so an emoji that is still showing
            // stays.
            if (!ChatManager.isEmojiEnabled()) {
                emojiViews[i].setVisibility(View.GONE);
                bigEmojiViews[i].setVisibility(View.GONE);
            }
        }
        invalidate();
    }

    public void setMicClickListener(BaseRoomCallback listener) {
        this.micClickListener = listener;
    }

    /**
     * 重置刷新对应userInfo麦
     */
    public void refreshSeatsForUser(UserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        // Every seat holding this user is reset, not only the first match. User ids of 0 or below
        // never match, so empty and locked seats are left alone. Example: if user 42 sits at index
        // 2, that seat is rebound with a placeholder whose nickname is 虚位以待 and whose type is 3.
        for (int i = 0; i < userList.size(); i++) {
            if (userList.get(i).getUser_id() > 0 && userList.get(i).getUser_id() == userInfo.getUser_id()) {
                UserInfo tempUserInfo = new UserInfo();
                tempUserInfo.setNickname("虚位以待");
                tempUserInfo.setType(i + 1);
                // Status 2 carries over to the placeholder and any other status becomes 0, so
                // bindSeat keeps the status label only for seats already in status 2. The mike
                // value is copied unchanged.
                tempUserInfo.setStatus(userList.get(i).getStatus() == 2 ? 2 : 0);
                tempUserInfo.setMike(userList.get(i).getMike());
                bindSeat(i, tempUserInfo);
            }
        }
    }

    /**
     * 已有表情显示时不显示新表情
     */
    public void showEmoji(int index, EmojiItemBean emojiItemBean) {
        // Indexes outside the current seat list are ignored.
        if (index >= 0 && index < userList.size()) {
            // A seat shows one emoji at a time; a new one that arrives while either emoji view is
            // visible is dropped, not queued.
            if (emojiViews[index].getVisibility() == VISIBLE || bigEmojiViews[index].getVisibility() == VISIBLE) {
                return;
            }
            // Branches are tested in order and the first match wins. Example: emoji_id 1 in group
            // 1 plays the dice animation, while emoji_id 75 takes the coin branch whatever its
            // group. Only group 1 id 36 uses the big emoji view; every other case uses the small
            // one.
            if (emojiItemBean.getEmoji_id() == 1 && emojiItemBean.getEmoji_group_id() == 1) {
                emojiViews[index].setVisibility(VISIBLE);
                DiceAnimator.INSTANCE.playDiceAnimation(emojiViews[index], emojiItemBean.getEmoji_result());

            } else if (emojiItemBean.getEmoji_group_id() == 1 && emojiItemBean.getEmoji_id() == 35) {
                emojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), emojiViews[index], 3);
                BallPointAnimator.INSTANCE.showBallPoint(emojiViews[index], emojiItemBean.getEmoji_result());

            } else if (emojiItemBean.getEmoji_group_id() == 1 && emojiItemBean.getEmoji_id() == 36) {
                bigEmojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), bigEmojiViews[index], 1);

            } else if (emojiItemBean.getEmoji_id() == 75) {
                emojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), emojiViews[index], 4);
                CoinAnimator.INSTANCE.showCoinResult(emojiViews[index], emojiItemBean.getEmoji_result());

            } else if (emojiItemBean.getEmoji_id() == 77) {
                emojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), emojiViews[index], 4);
                MicNumberAnimator.INSTANCE.showMicNumber(emojiViews[index], emojiItemBean.getEmoji_result());

            } else if (emojiItemBean.getEmoji_id() == 89) {
                emojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), emojiViews[index], 2);
                // This is the only branch that also passes the seat's layout, and it hands the
                // result over as text.
                GameNumberAnimator.INSTANCE.playGameNumber(emojiViews[index], micLayouts[index], String.valueOf(emojiItemBean.getEmoji_result()), false);
            } else {
                // Any other emoji only plays its GIF, with no result overlay.
                emojiViews[index].setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadGif(context, emojiItemBean.getEmoji_gif(), emojiViews[index], 2);
            }
        }
    }

    /**
     * Updates just the speaking wave of one seat, without the list-bounds check of bindSeat, so
     * index must be 0 to 3. Stopping does not change the wave's visibility here.
     */
    public void setMicSpeaking(int index, UserInfo userInfo) {
        if (userInfo.getMic_speaking()) {
            waterViews[index].setVisibility(VISIBLE);
            waterViews[index].start();
        } else {
            waterViews[index].stop();
        }
    }

    /**
     * Draws one seat from userInfo and stores it in userList at that index; this is how
     * refreshSeatsForUser and the empty-seat queries later see the change.
     */
    public void bindSeat(int index, final UserInfo userInfo) {
        // 下标超出麦位列表时忽略
        if (index < 0 || index >= userList.size()) {
            return;
        }
        // 对应麦位set对应的userInfo
        userList.set(index, userInfo);
        // An empty seat_frame hides the frame. Otherwise the background is cleared and the frame
        // GIF is loaded, with Integer.MAX_VALUE as the last argument.
        if (userInfo.getSeat_frame().isEmpty()) {
            seatViews[index].setVisibility(GONE);
        } else {
            seatViews[index].setVisibility(VISIBLE);
            seatViews[index].setBackgroundResource(0);
            ImageLoader.INSTANCE.loadGif(context, userInfo.getSeat_frame(), seatViews[index], Integer.MAX_VALUE);
        }
        // TextUtils.isEmpty treats null and empty alike, and either case loads the default
        // drawable, so the icon is always set for the new occupant.
        if (!TextUtils.isEmpty(userInfo.getFace())) {
            ImageLoader.INSTANCE.loadImage(context, userInfo.getFace(), micIcons[index], R.drawable.chatting_mic_default);
        } else {
            ImageLoader.INSTANCE.loadImage(context, R.drawable.chatting_mic_default, micIcons[index], R.drawable.chatting_mic_default);
        }
        micTexts[index].setText(userInfo.getNickname());

        // The status label is shown only for status 2.
        if (userInfo.getStatus() != 2) {
            statusViews[index].setVisibility(GONE);
        } else {
            statusViews[index].setVisibility(VISIBLE);
        }
        // Same speaking toggle as setMicSpeaking, applied on every bind.
        if (userInfo.getMic_speaking()) {
            waterViews[index].setVisibility(VISIBLE);
            waterViews[index].start();
        } else {
            waterViews[index].stop();
        }
        // User id -1 shows the lock in place of the avatar; INVISIBLE keeps the avatar's space so
        // the layout does not shift.
        if (userInfo.getUser_id() == -1) {
            lockIcons[index].setVisibility(View.VISIBLE);
            micIcons[index].setVisibility(INVISIBLE);
        } else {
            lockIcons[index].setVisibility(View.INVISIBLE);
            micIcons[index].setVisibility(VISIBLE);
        }
    }

    /**
     * 麦列表中是否还有可用的位置
     */
    public boolean hasEmptySeat() {
        // Only user id 0 counts as empty, so a locked seat (-1) is not a free seat. An empty list
        // returns false.
        for (UserInfo userInfo : userList) {
            if (userInfo.getUser_id() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 第一个位置是否为空
     */
    public boolean isFirstSeatEmpty() {
        // Guards get(0) against an empty list.
        if (userList.isEmpty()) {
            return false;
        }
        UserInfo userInfo = userList.get(0);
        return userInfo.getUser_id() == 0;
    }

    /**
     * 第一个之后的位置中是否有空位
     */
    public boolean hasEmptySeatExceptFirst() {
        if (userList.isEmpty()) {
            return false;
        }
        // subList(1, size) skips the first seat; with one seat it is empty and the method returns
        // false. Example: ids [5, 0, 7] give true, and [0, 5] give false.
        for (UserInfo userInfo : userList.subList(1, userList.size())) {
            if (userInfo.getUser_id() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only delegates to FrameLayout; no seat state reacts to window visibility here.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Reports one avatar's position to GiftManager under the given 1-based seat number.
     */
    private void postMicGiftPosition(final int position, final ImageView imageView) {
        // Deferred with post so the size and screen location are read after layout rather than
        // during construction, when width and height are still 0.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                imageView.getLocationOnScreen(location);
                // Half the icon's size minus 30 pixels is added to its top-left screen corner.
                // Example: an 80x80 icon at (100, 200) gives 40 - 30 = 10 on each axis, so the
                // point sent is (110, 210).
                int width = imageView.getWidth() / 2 - 30;
                int height = imageView.getHeight() / 2 - 30;
                GiftManager.getInstance().setPoint(position, location[0] + width, location[1] + height);
            }
        });
    }

    /**
     * Returns the same live list as getData.
     */
    public ArrayList<UserInfo> getmList() {
        return userList;
    }
}
