/*
 * Shows a card for lucky-gift combos: the sender, the recipient, the gift icon and a running total
 * that grows while the same card stays up. Gifts that carry a luck reward also get a queued win
 * banner. showGift does its UI work through post, runs the entrance once per card, adds the gift
 * count and queues a reward unless the local user sent it. The reward set plays the head of the
 * queue, then polls it and starts the next one. The card leaves only after the 3.5 s timeout has
 * fired and the queue is empty. The end of the exit and release() both return the shared state to
 * idle, so the next gift starts a fresh card.
 */
package com.elnoren.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.GiftMsgBean;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * 幸运连送礼物, 返奖逻辑
 */
public class LuckGiftAnimView extends FrameLayout {
    /**
     * 动画状态控制变量
     */
    public volatile boolean isShowing = false;
    /**
     * Plays one queued reward banner on congratulationRoot; its end listener moves the queue
     * forward.
     */
    AnimatorSet rewardAnimSet;  // 主动画集
    /**
     * Sum of getGiftNum() over the gifts shown on the current card, e.g. 10 and then 5 shows 15;
     * it is cleared when the exit ends and by release().
     */
    int giftTotal; // 总礼物

    // 队列
    private Queue<GiftMsgBean> pendingQueue = new ArrayDeque<>();

    // UI组件引用
    private LinearLayout bigRewardLayout;
    private ImageView rewardBackView;
    private FrameLayout congratulationRoot;
    private TextView rewardMultipleView;

    private RelativeLayout giftInfoRoot;
    private ConstraintLayout infoLayout;
    private ImageView avatarView;
    private ImageView giftImageView;
    private TextView senderNameView;
    private TextView giftNameView;
    private LuckGiftNumAnimLinearLayout numLayout;
    private ImageView multiIconView;

    // 动画对象
    private AnimatorSet enterAnimSet;  // 入场动画集
    private ObjectAnimator slideInAnim;   // 滑入动画
    private AnimatorSet exitAnimSet;  // 退场动画集
    private Animation rewardAnim;    // 返奖金币动画
    /**
     * Animates alpha from 1 to 1, so nothing visibly changes; it only sets how long rewardAnimSet
     * lasts, and enqueueGift shortens it when rewards pile up.
     */
    private ObjectAnimator holdAnim; // 长停留动画

    // 状态变量
    private int stage = 0;
    /**
     * Set by hideTimeoutTask; tryStartExit also needs an empty queue, so a reward that is still
     * playing holds the card on screen past the timeout.
     */
    private boolean hideReady = false;

    /**
     * 当前显示的礼物
     */
    private volatile GiftMsgBean currentGift;
    /**
     * Window point that the reward floats toward; it is measured on the first reward and reused
     * after that.
     */
    private PointF targetPoint; // 返奖漂浮到目标位置

    // 退场延迟任务
    private Runnable hideTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Marks that the show time is over, then exits at once if no rewards are still queued;
            // otherwise the reward end listener calls tryStartExit later.
            hideReady = true;
            tryStartExit();
        }
    };

    // 隐藏回调
    private Runnable hideViewTask = new Runnable() {
        @Override
        public void run() {
            // Hides the multiple-reward text view; release() removes any pending post of this
            // task.
            rewardMultipleView.setVisibility(GONE);
        }
    };

    // 数字图标资源
    private int[] digitIcons = {
            R.drawable.gift_shuzi0, R.drawable.gift_shuzi1, R.drawable.gift_shuzi2,
            R.drawable.gift_shuzi3, R.drawable.gift_shuzi4, R.drawable.gift_shuzi5,
            R.drawable.gift_shuzi6, R.drawable.gift_shuzi7, R.drawable.gift_shuzi8, R.drawable.gift_shuzi9
    };

    public LuckGiftAnimView(Context context) {
        super(context);
        initView(context);
    }

    public LuckGiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LuckGiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view, so the findViewById calls below search inside
        // it.
        LayoutInflater.from(context).inflate(R.layout.gift_view_anim_luck, this, true);

        // 初始化ViewGroup组件
        infoLayout = findViewById(R.id.constraintLayout);
        avatarView = findViewById(R.id.ivGiftSenderAvatar);
        senderNameView = findViewById(R.id.tvGiftSenderName);
        giftNameView = findViewById(R.id.mtvGiftName);
        giftImageView = findViewById(R.id.ivGiftImage);
        multiIconView = findViewById(R.id.ivGiftMulti);
        numLayout = findViewById(R.id.gllGiftNumRoot);
        giftInfoRoot = findViewById(R.id.rlGiftInfoRoot);
        rewardMultipleView = findViewById(R.id.tvGiftMultipleReward);

        // 初始化大奖布局
        congratulationRoot = findViewById(R.id.rl_congratulation_root);
        rewardBackView = findViewById(R.id.ivGiftRewardBack);
        bigRewardLayout = findViewById(R.id.llGiftBigRewardMultiple);

        // 初始化动画对象
        initAnimators();
    }

    /**
     * 初始化动画对象
     */
    private void initAnimators() {
        // 入场动画
        ObjectAnimator translateXEnter = new ObjectAnimator();
        translateXEnter.setPropertyName("translationX");
        // Slides the card in from 200 px left of its rest position while fading it in; the target
        // is set later, in showGift.
        translateXEnter.setFloatValues(-200f, 0);
        translateXEnter.setInterpolator(new BounceInterpolator());

        ObjectAnimator alphaEnter = new ObjectAnimator();
        alphaEnter.setPropertyName("alpha");
        alphaEnter.setFloatValues(0f, 1f);

        enterAnimSet = new AnimatorSet();
        enterAnimSet.playTogether(translateXEnter, alphaEnter);
        // Both the enter and exit sets run for 50 ms, so the card snaps in and out quickly.
        enterAnimSet.setDuration(50);
        enterAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the final alpha and visibility, so the card is fully shown even if the fade
                // did not land exactly on 1.
                infoLayout.setAlpha(1f);
                infoLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 图片入场动画
        slideInAnim = new ObjectAnimator();
        slideInAnim.setPropertyName("translationX");
        // Used for the gift icon: it starts 500 px to the left and overshoots past 0 before
        // settling, 30 ms after start is called.
        slideInAnim.setFloatValues(-500f, 0);
        slideInAnim.setDuration(300);
        slideInAnim.setStartDelay(30);
        slideInAnim.setInterpolator(new OvershootInterpolator());

        // 退场动画
        ObjectAnimator alphaExit = new ObjectAnimator();
        alphaExit.setPropertyName("alpha");
        alphaExit.setFloatValues(1f, 0f);

        ObjectAnimator translateXExit = new ObjectAnimator();
        translateXExit.setPropertyName("translationX");
        // Moves the card 350 px to the right while it fades out.
        translateXExit.setFloatValues(0, 350);

        exitAnimSet = new AnimatorSet();
        exitAnimSet.playTogether(alphaExit, translateXExit);
        exitAnimSet.setDuration(50);
        exitAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Clears the banner, the digits and the background animation before the card
                // fades.
                resetRewardViews();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Returns every field to idle: stage 0 lets the next showGift run the entrance
                // again, and a null currentGift makes isSameGift false.
                multiIconView.setVisibility(INVISIBLE);
                giftInfoRoot.setVisibility(INVISIBLE);
                numLayout.setVisibility(INVISIBLE);
                numLayout.resetNumbers();
                infoLayout.setVisibility(INVISIBLE);
                isShowing = false;
                giftImageView.setImageResource(R.drawable.common_avter_placeholder);
                stage = 0;
                currentGift = null;
                giftTotal = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // 大奖动画集
        rewardAnimSet = new AnimatorSet();
        // 初始化大奖动画参数
        ObjectAnimator scaleXAnim = new ObjectAnimator();
        scaleXAnim.setPropertyName("scaleX");
        // Starts at double size, shrinks to half and then springs back to normal size, over 500
        // ms.
        scaleXAnim.setFloatValues(2f, 0.5f, 1f);
        scaleXAnim.setInterpolator(new OvershootInterpolator());
        scaleXAnim.setDuration(500);

        ObjectAnimator scaleYAnim = new ObjectAnimator();
        scaleYAnim.setPropertyName("scaleY");
        scaleYAnim.setFloatValues(2f, 0.5f, 1f);
        scaleYAnim.setInterpolator(new OvershootInterpolator());
        scaleYAnim.setDuration(500);

        ObjectAnimator alphaAnim = new ObjectAnimator();
        alphaAnim.setPropertyName("alpha");
        alphaAnim.setFloatValues(0.6f, 1f);
        alphaAnim.setDuration(150);

        holdAnim = new ObjectAnimator();
        holdAnim.setPropertyName("alpha");
        holdAnim.setFloatValues(1f, 1f);
        holdAnim.setDuration(2500);
        // Starting 150 ms in, the set lasts max(500, 150, 150 + hold) ms; a hold of 1600 gives
        // 1750 ms and a hold of 800 gives 950 ms.
        holdAnim.setStartDelay(150);
        rewardAnimSet.playTogether(scaleXAnim, scaleYAnim, alphaAnim, holdAnim);
        rewardAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //移除播放完成的动画
                pendingQueue.poll();
                if (!pendingQueue.isEmpty()) {
                    //播放下一个
                    playRewardAnim(pendingQueue.peek());
                } else {
                    //队列播放完毕,隐藏大奖视图并尝试退场
                    congratulationRoot.setVisibility(GONE);
                    tryStartExit();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // On a cancel only the banner is hidden; Android then also calls onAnimationEnd,
                // which handles the queue.
                congratulationRoot.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 尝试开始退场动画
     */
    private void tryStartExit() {
        // Both conditions are needed: the timeout must have fired and no reward may be waiting or
        // playing.
        if (pendingQueue.isEmpty() && hideReady) {
            exitAnimSet.setTarget(infoLayout);
            exitAnimSet.start();
        }
    }

    /**
     * 加载图片并执行入场动画
     */
    private void loadImageWithAnim(
            ImageView imageView,
            String imageUrl
    ) {
        // Keeps the icon hidden during the 30 ms start delay, then shows it and starts loading it
        // when the slide begins.
        imageView.setVisibility(INVISIBLE);

        slideInAnim.setTarget(imageView);
        // Drops the listener from the previous call, so an older URL is not loaded into the icon
        // when this run starts.
        slideInAnim.removeAllListeners();
        slideInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                imageView.setVisibility(VISIBLE);
                ImageLoader.INSTANCE.loadImage(
                        getContext(),
                        imageUrl,
                        imageView,
                        R.drawable.common_avter_placeholder
                );
            }
        });

        slideInAnim.start();
    }

    /**
     * 是否是同一个礼物
     * @param giftMsgBean 品类
     * @return 同一个品类
     */
    public boolean isSameGift(GiftMsgBean giftMsgBean) {
        // Without a current gift there is no combo to join.
        if (currentGift == null) {
            return false;
        }
        // Matches only while a card is showing and the gift id, nickname, sender id and recipient
        // id all match; a gift sent by the same user to a different recipient starts a new card.
        return isShowing && currentGift.getGiftId() == giftMsgBean.getGiftId()
                && currentGift.getNickname().equals(giftMsgBean.getNickname())
                && currentGift.getUserId() == giftMsgBean.getUserId()
                && currentGift.getToUserId() == giftMsgBean.getToUserId();
    }

    /**
     *
     * @return 开始显示中是忙
     */
    public boolean isBusy() {
        // Becomes true as soon as showGift is called, before the posted UI work runs.
        return isShowing;
    }

    /**
     * 重置大奖视图
     */
    private void resetRewardViews() {
        congratulationRoot.setVisibility(GONE);
        bigRewardLayout.removeAllViews();
        rewardMultipleView.setVisibility(GONE);
        if (rewardAnim != null) {
            rewardAnim.cancel();
            rewardBackView.clearAnimation();
        }
    }

    /**
     * 显示礼物
     * @param gift 礼物
     */
    public void showGift(GiftMsgBean gift) {
        // These flags are set on the calling thread before the post, so isBusy and isSameGift
        // reflect the new gift at once; isShowing and currentGift are volatile for that reason.
        hideReady = false;
        isShowing = true;
        currentGift = gift;
        post(new Runnable() {
            @Override
            public void run() {
                // Restarts the 3.5 s timer on every gift, so a combo keeps the card up until 3.5 s
                // after its last gift, or longer while rewards are queued.
                removeCallbacks(hideTimeoutTask);
                postDelayed(hideTimeoutTask, 3500);
                //用户名
                senderNameView.setText(gift.getNickname());
                if (gift.getToUserName() != null) {
                    // Shows the recipient name in the highlight color after the prefix text; if
                    // the name is null, the previous text stays.
                    giftNameView.setText(Html.fromHtml("送给 <font color='#ff9600'>" + gift.getToUserName() + "</font>"));
                }
                infoLayout.setVisibility(VISIBLE);
                // Stage 0 means no card is on screen, so the avatar, the icon and the entrance run
                // only for the first gift of a combo.
                if (stage == 0) {
                    //加载头像
                    ImageLoader.INSTANCE.loadImage(getContext(), gift.getAvter(), avatarView, R.drawable.common_avter_placeholder);
                    //礼物
                    loadImageWithAnim(giftImageView, gift.getGiftIcon());
                    enterAnimSet.setTarget(infoLayout);
                    enterAnimSet.start();
                    stage = 1;
                }
                // Adds to the total even when the reward is skipped below.
                accumulateGift(gift);
                int luckRewardType = getLuckRewardType(gift);
                //如果是自己发送则不进行动画
                if (luckRewardType == 2 || luckRewardType == 1) {
                    if (AppConfig.INSTANCE.getLocalUser() == null) {
                        return;
                    }
                    if (AppConfig.INSTANCE.getLocalUser().getUser_id() == gift.getUserId()) {
                        return;
                    }
                    enqueueGift(gift);
                }
            }
        });
    }

    /**
     * 累计礼物
     * @param gift 礼物
     */
    private void accumulateGift(GiftMsgBean gift) {
        multiIconView.setVisibility(VISIBLE);
        giftInfoRoot.setVisibility(VISIBLE);
        numLayout.setVisibility(VISIBLE);
        // The count adds up across the combo and is not replaced, so numLayout always shows the
        // running total.
        giftTotal += gift.getGiftNum();
        setNumber(giftTotal);
    }

    /**
     * 设置礼物数量
     * @param num 数量
     */
    private synchronized void setNumber(int num) {
        numLayout.setNumber(num);
    }

    /**
     * 将礼物加入到列表中
     * @param gift 礼物
     */
    private void enqueueGift(GiftMsgBean gift) {
        // The queue keeps the playing reward at its head; a reward added while the set is idle and
        // the queue is empty plays now with a 1600 ms hold.
        if (!rewardAnimSet.isRunning() && pendingQueue.isEmpty()) {
            pendingQueue.add(gift);
            holdAnim.setDuration(1600);
            playRewardAnim(gift);
        } else {
            pendingQueue.add(gift);
            // When rewards are already waiting, the hold is cut to 800 ms, so a backlog plays
            // faster.
            holdAnim.setDuration(800);
        }
    }


    /**
     * 播放大奖相关动画
     * @param gift 礼物
     */
    private void playRewardAnim(GiftMsgBean gift) {
        congratulationRoot.setVisibility(VISIBLE);
        // Loads the background animation again for each reward; resetRewardViews cancels the one
        // kept in rewardAnim.
        rewardAnim = AnimationUtils.loadAnimation(getContext(), R.anim.win_500_small_bg_anim1);
        rewardBackView.startAnimation(rewardAnim);
        rewardAnimSet.setTarget(congratulationRoot);
        // The digits shown come from the gift's luck reward count.
        showRewardIcons(getLuckRewardCount(gift));
        bigRewardLayout.setVisibility(VISIBLE);
        //目标位置
        if (targetPoint == null) {
            //延迟获取大奖视图在窗口中的坐标
            congratulationRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //如果没有缓存，就缓存，如果有就使用缓存。
                    targetPoint = new PointF();
                    int[] location = new int[2];
                    congratulationRoot.getLocationInWindow(location);
                    // The target sits 110 dp right of and 60 dp below the banner's window
                    // position; the listener gets the same point for every later reward.
                    targetPoint.x = location[0] + DensityUtil.dp2px(getContext(), 110);
                    targetPoint.y = location[1] + DensityUtil.dp2px(getContext(), 60);
                    if (positionListener != null) {
                        positionListener.onRewardPosition(targetPoint, gift);
                    }
                }
            }, 400);
        } else {
            if (positionListener != null) {
                positionListener.onRewardPosition(targetPoint, gift);
            }
        }
        // Runs with whatever hold duration enqueueGift set last.
        rewardAnimSet.start();
    }

    /**
     * 显示多重奖励
     */
    private void showRewardIcons(int multiple) {
        bigRewardLayout.removeAllViews();
        ImageView hitView = new ImageView(getContext());
        hitView.setImageResource(R.drawable.win);

        ImageView coinsView = new ImageView(getContext());
        coinsView.setImageResource(R.drawable.times_coins);

        bigRewardLayout.addView(hitView);
        // Splitting on an empty pattern turns the number into single characters, e.g. 150 gives
        // "1", "5", "0"; an empty leading element is skipped.
        String[] split = String.valueOf(multiple).split("");
        for (String s : split) {
            if (s.isEmpty()) {
                continue;
            }
            // Each digit indexes digitIcons, so 150 lays out the win image, digit images 1, 5 and
            // 0, and then the coins image.
            int number = Integer.valueOf(s);
            ImageView itemView = new ImageView(getContext());
            itemView.setImageResource(digitIcons[number]);
            bigRewardLayout.addView(itemView);
        }
        bigRewardLayout.addView(coinsView);
    }

    /**
     * 幸运礼物类型
     *
     * @return 幸运礼物类型
     */
    private int getLuckRewardType(GiftMsgBean gift) {
        return gift.getLuck_reward_type();
    }

    /**
     * 幸运礼物金币数
     * @param gift 礼物
     * @return 幸运礼物金币数
     */
    private int getLuckRewardCount(GiftMsgBean gift) {
        return gift.getLuck_reward_count();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops all animations and timers when the view leaves the window.
        release();
    }

    /**
     * 释放资源
     */
    public void release() {
        // The order matters: canceling rewardAnimSet below also fires its end listener, and with
        // the queue already empty and hideReady false, that listener only hides the banner and
        // starts no exit.
        pendingQueue.clear();
        hideReady = false;
        if (enterAnimSet.isRunning()) {
            enterAnimSet.cancel();
        }
        if (slideInAnim.isRunning()) {
            slideInAnim.cancel();
        }
        if (exitAnimSet.isRunning()) {
            // Canceling the exit also fires its end listener, which resets the same fields that
            // are reset below.
            exitAnimSet.cancel();
        }
        if (rewardAnimSet.isRunning()) {
            rewardAnimSet.cancel();
        }
        giftTotal = 0;
        resetRewardViews();
        // 重置UI状态
        multiIconView.setVisibility(INVISIBLE);
        giftInfoRoot.setVisibility(INVISIBLE);
        numLayout.setVisibility(INVISIBLE);
        numLayout.resetNumbers();
        infoLayout.setVisibility(INVISIBLE);
        isShowing = false;
        stage = 0;
        giftImageView.setImageResource(R.drawable.common_avter_placeholder);
        currentGift = null;
        // Removes the pending timeout, so a card cleared here cannot start an exit later.
        removeCallbacks(hideTimeoutTask);
        removeCallbacks(hideViewTask);
    }

    //返奖
    public RewardPositionListener positionListener;

    /**
     * Receives the window point that a reward should float to, together with the gift that earned
     * it; it is called on the UI thread, immediately or after the 400 ms measuring delay.
     */
    public interface RewardPositionListener {
        void onRewardPosition(PointF targetPoint, GiftMsgBean gift);
    }
}
