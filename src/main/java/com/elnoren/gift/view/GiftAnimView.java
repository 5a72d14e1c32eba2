/*
 * Queues and plays gift effects over a layout: combo gifts on three lucky-gift lanes, top
 * notifications, SVGA animations and fading reward text, plus flying gift images that are not
 * queued. Each add method puts an item on its own queue and posts a message to GiftMessageHandler
 * only when that queue has just gone from empty to one item and nothing of that kind is playing.
 * The handler polls one item, and the finish callback of each effect posts the same message again,
 * so a queue drains one item at a time. clearAll empties every queue and drops pending messages.
 */
package com.elnoren.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.DCBTextView;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.GiftMsgBean;
import com.elnoren.gift.bean.GiftPoint;
import com.elnoren.gift.bean.SVGUrlBean;
import com.elnoren.gift.bean.TopNotifyBean;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 礼物动画view，排队播放礼物飞行、幸运礼物、顶部通知、SVGA特效和奖励文字
 */
public class GiftAnimView extends ConstraintLayout {
    private LuckGiftAnimView luckView1;
    private LuckGiftAnimView luckView2;

    private GiftTopNotifyAnim topNotifyAnim;

    private int rewardOffset;

    /**
     * True only while the reward text is fading; addText checks it before posting.
     */
    private boolean rewardShowing;

    private LuckGiftAnimView luckView3;
    /**
     * The three lanes that dispatchLuckGift searches, always in this order.
     */
    private List<LuckGiftAnimView> luckViews = new ArrayList<>();
    private SVGAImageView svgView;

    private SVGAParser svgaParser;
    private FrameLayout rewardLayout;
    private TextView rewardText;

    private Context context;
    /**
     * Set while an SVGA is loading or playing; addSvg checks it so that only one animation runs at
     * a time.
     */
    private boolean svgPlaying = false;

    BlockingQueue<String> textQueue = new LinkedBlockingQueue<>();
    BlockingQueue<SVGUrlBean> svgQueue = new LinkedBlockingQueue<>();
    /**
     * Bounded at 500 items; once it is full, offer in addGift returns false and the gift is
     * dropped.
     */
    BlockingQueue<GiftMsgBean> giftQueue = new ArrayBlockingQueue<>(500);
    BlockingQueue<TopNotifyBean> topNotifyQueue = new LinkedBlockingQueue<>();
    private GiftMessageHandler messageHandler;

    public GiftAnimView(Context context) {
        super(context);
        this.context = context;
        initViews();

    }

    public GiftAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public GiftAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Vertical distance that the "+N" label rises while it fades.
        this.rewardOffset = DensityUtil.dp2px(context, 100);
        View view = inflate(context, R.layout.gift_send_layout, this);
        luckView1 = view.findViewById(R.id.anim_view_luck1);
        luckView2 = view.findViewById(R.id.anim_view_luck2);
        luckView3 = view.findViewById(R.id.anim_view_luck3);
        topNotifyAnim = view.findViewById(R.id.top_danmu_one);
        svgView = view.findViewById(R.id.iv_svg);
        rewardText = view.findViewById(R.id.tv_reward);
        rewardLayout = view.findViewById(R.id.fl_reward);
        messageHandler = new GiftMessageHandler();

        luckViews.clear();
        luckViews.add(luckView1);
        luckViews.add(luckView2);
        luckViews.add(luckView3);

    }

    public void clearAll() {
        giftQueue.clear();
        topNotifyQueue.clear();
        svgQueue.clear();
        textQueue.clear();
        for (LuckGiftAnimView view : luckViews) {
            view.release();
        }
        svgPlaying = false;
        // Dropping pending messages also drops the gift queue's own reposts, which ends its drain
        // loop.
        messageHandler.removeCallbacksAndMessages(null);
        topNotifyAnim.removeCurrentView();
        topNotifyAnim.reset();
    }


    public void addText(String text) {
        textQueue.add(text);
        // Only the first queued text starts playback; later texts wait for the post in
        // showRewardText's end callback.
        if (textQueue.size() == 1 && !rewardShowing) {
            postMessage(0x4444);
        }
    }

    public void addGift(GiftMsgBean gift) {
        giftQueue.offer(gift);
        // The drain loop reposts itself while items remain, so a new post is needed only when the
        // queue was empty.
        if (giftQueue.size() == 1) {
            postMessage(0x2222);
        }
    }


    public void addTopNotify(TopNotifyBean notify) {
        topNotifyQueue.add(notify);
        // A showing notification posts again from its onFinished, so no post is needed here in
        // that case.
        if (topNotifyQueue.size() == 1 && !topNotifyAnim.isShowing) {
            postMessage(0x3333);
        }
    }

    public void addSvg(SVGUrlBean svg) {
        svgQueue.add(svg);
        // The finish and error paths in playSvg post the next animation, so only an idle view
        // needs a post here.
        if (svgQueue.size() == 1 && !svgPlaying) {
            postMessage(0x1111);
        }
    }

    /**
     * 分发礼物特效
     */
    private boolean dispatchLuckGift(GiftMsgBean gift) {
        // Combo rule: a gift first goes to a lane already playing the same gift, otherwise to the
        // first idle lane. With A busy on gift X, B idle and C busy on Y, a Y gift goes to C and a
        // Z gift goes to B.
        boolean animExist = false;
        Iterator<LuckGiftAnimView> iterator = luckViews.iterator();
        while (iterator.hasNext()) {
            LuckGiftAnimView next = iterator.next();
            if (next.isBusy() && next.isSameGift(gift)) {
                next.showGift(gift);
                animExist = true;
                break;
            }
        }

        if (!animExist) {
            iterator = luckViews.iterator();
            while (iterator.hasNext()) {
                LuckGiftAnimView next = iterator.next();
                if (!next.isBusy()) {
                    next.showGift(gift);
                    animExist = true;
                    break;
                } else {
                    if (next.isSameGift(gift)) {
                        next.showGift(gift);
                        animExist = true;
                        break;
                    }
                }
            }
        }
        // False when every lane is busy with a different gift; the handler then puts the gift back
        // at the tail of the queue.
        return animExist;
    }

    /**
     * 礼物动画,对外暴露接口
     *
     * @param url      动画url
     * @param startPos 初始位置
     */
    public void addGiftAnim(int num, String url, String icon, GiftPoint startPos, GiftPoint endPoint) {
        // The request is ignored when any required value is null.
        if (url == null || icon == null || startPos == null || endPoint == null) return;
        GiftMsgBean giftMsgBean = new GiftMsgBean();
        giftMsgBean.setGiftUrl(url);
        giftMsgBean.setGiftIcon(icon);
        giftMsgBean.setStartPoint(startPos);
        giftMsgBean.setEndPoint(endPoint);
        giftMsgBean.setGiftNum(num);
        playGiftArc(giftMsgBean);
    }

    public void addChestGift(int num, String icon, GiftPoint startPos, GiftPoint midPoint, GiftPoint endPoint) {
        // Only the points are checked here; icon and midPoint may still be null.
        if (startPos == null || endPoint == null) return;
        GiftMsgBean giftMsgBean = new GiftMsgBean();
        giftMsgBean.setChestIcon(icon);
        giftMsgBean.setGiftIcon(icon);
        giftMsgBean.setMidPoint(midPoint);
        giftMsgBean.setStartPoint(startPos);
        giftMsgBean.setEndPoint(endPoint);
        giftMsgBean.setGiftNum(num);
        playGiftFly(giftMsgBean);
    }

    /**
     * 本地图片动画
     *
     * @param bean 动画的bean
     */
    public void playGiftFly(GiftMsgBean bean) {
        //礼物图片的位置坐标
        final int startX = bean.getStartPoint().getX();
        final int startY = bean.getStartPoint().getY();
        //微调的位置偏移量
        int topY = startY - 150;
        // The peak is 50 px left of and 150 px above the start, so a start of (300, 800) peaks at
        // (250, 650).
        int topX = startX - 50;
        int endX = bean.getEndPoint().getX();
        int endY = bean.getEndPoint().getY();
        //新建一个ImageView
        final ImageView gift = new ImageView(context);
        // The size is in pixels, not dp; the scale animations then enlarge the icon.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(60, 60);
        gift.setLayoutParams(layoutParams);
        gift.setEnabled(true);
        addView(gift);
        ImageLoader.INSTANCE.loadImage(context, bean.getGiftIcon(), gift);

        //图片放大动画
        ObjectAnimator scaleAnimIn = ObjectAnimator.ofFloat(gift, "scaleX", 2, 5, 3);
        scaleAnimIn.setDuration(1000);
        // Scale keyframes 2, 5 and 3 on both axes run in the same second as the upward move, so
        // the icon swells past its final size and settles back to three times.
        ObjectAnimator scaleAnimIn2 = ObjectAnimator.ofFloat(gift, "scaleY", 2, 5, 3);
        scaleAnimIn2.setDuration(1000);

        //向上移动+微调偏移量 动画
        PropertyValuesHolder moveY = PropertyValuesHolder.ofFloat("y", startY, topY);
        PropertyValuesHolder moveX = PropertyValuesHolder.ofFloat("x", startX, topX);
        ObjectAnimator giftMove = ObjectAnimator.ofPropertyValuesHolder(gift, moveX, moveY);
        giftMove.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        giftMove.setDuration(1000);

        //向终点移动动画
        AnimatorSet animatorSet = new AnimatorSet();
        PropertyValuesHolder pvhY;
        PropertyValuesHolder pvhX;
        // An end point of (0, 0) is treated as having no target, so the icon holds at the peak
        // instead of flying to the corner.
        if (endX == 0 && endY == 0) {
            pvhY = PropertyValuesHolder.ofFloat("y", topY, topY);
            pvhX = PropertyValuesHolder.ofFloat("x", topX, topX);
        } else {
            pvhY = PropertyValuesHolder.ofFloat("y", topY, endY);
            pvhX = PropertyValuesHolder.ofFloat("x", topX, endX);
        }
        ObjectAnimator toEnd = ObjectAnimator.ofPropertyValuesHolder(gift, pvhX, pvhY);
        toEnd.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //图片消失显示动画 并添加+数字动画
                gift.setImageDrawable(null);
                // The icon is cleared and removed before the label is added, so the icon and the
                // "+N" label never show together.
                removeView(gift);
                final DCBTextView goodView = new DCBTextView(context);
                goodView.setText("+ " + bean.getGiftNum());
                goodView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                goodView.setTextColor(Color.parseColor("#FFB700"));
                goodView.setTextSize(20);
                addView(goodView);
                // The label starts at the end point and rises by rewardOffset while fading over
                // 900 ms.
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", endY, endY - rewardOffset);
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", endX, endX);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(goodView, pvhX, pvhY, alpha);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        goodView.setText("");
                        removeView(goodView);
                    }
                });
                objectAnimator.setDuration(900).start();
            }
        });
        // Pause at the peak before the flight to the end point.
        toEnd.setStartDelay(500);
        toEnd.setDuration(1000);

        //动画集合，有顺序
        animatorSet.play(scaleAnimIn).with(giftMove).with(scaleAnimIn2).before(toEnd);
        // Timeline: a 1000 ms set delay, 1000 ms of scaling and rising, a 500 ms pause and a 1000
        // ms flight, so the label appears about 3.5 s after the call.
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    /**
     * Flies the gift icon from start to end in 2 s, then shows a "+N" label at the end point;
     * nothing is queued, so overlapping calls animate at the same time.
     */
    public void playGiftArc(final GiftMsgBean bean) {
        final int startX = bean.getStartPoint().getX();
        final int startY = bean.getStartPoint().getY();

        int endX = bean.getEndPoint().getX();
        int endY = bean.getEndPoint().getY();

        final ImageView giftImageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(60, 60);
        giftImageView.setLayoutParams(layoutParams);
        giftImageView.setEnabled(true);
        addView(giftImageView);
        ImageLoader.INSTANCE.loadImage(context, bean.getGiftIcon(), giftImageView);

        ObjectAnimator scaleXObjectAnimator = ObjectAnimator.ofFloat(giftImageView, "scaleX", 2);
        scaleXObjectAnimator.setDuration(2000);
        ObjectAnimator scaleYObjectAnimator = ObjectAnimator.ofFloat(giftImageView, "scaleY", 2);
        scaleYObjectAnimator.setDuration(2000);
        ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(giftImageView, "alpha", 1, 0);
        alphaObjectAnimator.setDuration(2000);

        // The path is computed by ArcPointEvaluator from the absolute horizontal and vertical
        // distances, and each frame's PointF is copied onto the image's x and y.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(
                new ArcPointEvaluator(
                        Math.abs(startX - endX), Math.abs(startY - endY)),
                new PointF(startX, startY), new PointF(endX, endY));
        valueAnimator.setDuration(2000L);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                giftImageView.setX(pointF.x);
                giftImageView.setY(pointF.y);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The image is removed when the path ends, and a "+N" label then rises and fades
                // at the end point, as in playGiftFly.
                giftImageView.setImageDrawable(null);
                removeView(giftImageView);

                final DCBTextView textView = new DCBTextView(context);
                textView.setText("+ " + bean.getGiftNum());
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setTextColor(Color.parseColor("#FFB700"));
                textView.setTextSize(20);
                addView(textView);
                PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("y", endY, endY - rewardOffset);
                PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("x", endX, endX);
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);
                ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(textView, pvhX, pvhY, alpha);
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        textView.setText("");
                        removeView(textView);
                    }
                });
                objectAnimator.setDuration(900).start();
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });
        // Every with() attaches to scaleX, the animator passed to play(), so scaleX, scaleY and
        // the path run together for 2 s, and the alpha fade is ordered after them.
        animatorSet.play(scaleXObjectAnimator).with(valueAnimator).before(alphaObjectAnimator).with(scaleYObjectAnimator);
        animatorSet.start();

    }

    private void showRewardText(String reward) {
        // The fade runs for 3 s; onAnimationStart sets rewardShowing so that addText does not
        // start a second fade partway through.
        rewardLayout.setVisibility(VISIBLE);
        rewardText.setText(reward);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(rewardLayout, "alpha", 1f, 0.f);
        alpha.setDuration(3000);
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                rewardShowing = true;

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting here chains the next queued text; with an empty queue the handler just
                // returns.
                rewardShowing = false;
                rewardLayout.setVisibility(GONE);
                postMessage(0x4444);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alpha.start();
    }

    private void playSvg(SVGUrlBean svgBean) {
        if (svgPlaying) return;
        svgPlaying = true;
        // The parser is created on first use and reused for later animations.
        if (null == svgaParser) {
            svgaParser = new SVGAParser(this.context);
        }
        svgView.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                svgPlaying = false;
                postMessage(0x1111);
            }

            @Override
            public void onRepeat() {
                // Stopping on the first repeat means each animation is shown only once.
                svgView.stopAnimation();
            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        try {
            String giftUrl = svgBean.getGiftUrl();
            svgaParser.parse(new URL(giftUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    // Type 4 also starts the chest icon flight through addChestGift, alongside the
                    // SVGA.
                    if (svgBean.getType() == 4) {
                        addChestGift(svgBean.getNum(), svgBean.getGifIcon(), svgBean.getStartPosition(), svgBean.getMidPosition(), svgBean.getEndPosition());
                    }
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(28f);
                    textPaint.setFakeBoldText(true);
                    textPaint.setARGB(0xff, 0xff, 0xff, 0xff);
                    textPaint.setShadowLayer(0f, 0f, 0f, 0xffffffff);
                    // The bean's content is drawn in 28 px bold white text into the animation
                    // element keyed "word".
                    dynamicEntity.setDynamicText(svgBean.getContent(), textPaint, "word");
                    svgView.setImageDrawable(drawable);
                    svgView.startAnimation();
                }

                @Override
                public void onError() {
                    // Both failure paths clear svgPlaying and post again, so one bad URL does not
                    // stall the queue.
                    svgPlaying = false;
                    postMessage(0x1111);
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
            svgPlaying = false;
            postMessage(0x1111);
        }

    }

    /**
     * 提交消息
     */
    private void postMessage(int msg) {
        // Only the what code is sent; handleMessage takes its items from the queues, not from the
        // message.
        messageHandler.sendEmptyMessage(msg);
    }

    @SuppressLint("HandlerLeak")
    class GiftMessageHandler extends Handler {

        GiftMessageHandler() {
            // The no-argument Handler binds to the looper of the thread that builds the view.
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1111) {
                if (svgQueue.peek() == null) {
                    return;
                }
                playSvg(svgQueue.poll());
            }
            // Drain loop: poll one gift, put it back at the tail if no lane accepts it, then post
            // again; the loop ends only when the queue is empty.
            if (msg.what == 0x2222) {
                if (giftQueue.size() == 0) {
                    return;
                }
                if (giftQueue.peek() == null) {
                    return;
                }
                GiftMsgBean gift = giftQueue.poll();
                boolean result = dispatchLuckGift(gift);
                if (!result) {
                    giftQueue.add(gift);
                }
                postMessage(0x2222);
            }

            if (msg.what == 0x3333) {
                if (topNotifyQueue.peek() == null) {
                    return;
                }
                // While a notification is still showing, nothing is polled; the post from its
                // onFinished picks up the next one.
                if (!topNotifyAnim.isShowing) {
                    topNotifyAnim.show(topNotifyQueue.poll(), new GiftTopNotifyAnim.AnimEndListener() {
                        @Override
                        public void onFinished() {
                            postMessage(0x3333);
                        }
                    });
                }
            }

            if (msg.what == 0x4444) {
                if (textQueue.peek() == null) {
                    return;
                }
                String text = textQueue.poll();
                showRewardText(text);
            }
        }
    }


}
