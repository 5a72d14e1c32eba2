/*
 * Shows one gift banner at a time: each show() call inflates a row layout into this LinearLayout,
 * fills its tv_content from HTML, then plays an animator set that slides the row in from the
 * right, holds it, and slides and fades it out to the left. The set is cloned per call from a
 * template built once in initView, and its end callback hides and removes the row, notifies the
 * caller and clears isShowing. Text wider than 250dp also gets a separate view animation that
 * scrolls it left while the row is held. reset() and removeCurrentView() tear the current row down
 * early. The hosting Context must be an Activity, because both removal paths cast getContext() to
 * Activity.
 */
package com.elnoren.gift.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.HtmlUtils;
import com.elnoren.common.util.HtmlImageGetter;
import com.elnoren.common.util.ViewCache;
import com.elnoren.gift.R;
import com.elnoren.gift.bean.TopNotifyBean;

import java.util.ArrayList;

public class GiftTopNotifyAnim extends LinearLayout {
    /**
     * 统一的动画时长常量
     */
    private int enterDuration = 1000; //进场动画时长
    private int exitDuration = 300; //退场动画时长
    private int displayDuration = 5000; // 总停留时长
    /**
     * Computed once at field initialisation: 5000 - 1000 = 4000 ms. Changing the other durations
     * at runtime does not update it.
     */
    private int scrollDuration = displayDuration - enterDuration; // 计算滚动时长
    private ObjectAnimator slideInAnim; // 从右划入动画
    private ObjectAnimator slideOutAnim; // 向左划出动画
    private ObjectAnimator fadeOutAnim; // 透明度变换动画

    private AnimatorSet baseAnimSet; // 公共动画
    private AnimatorSet runningAnimSet; // 运行中的动画
    private View notifyView;
    private ViewCache cachedItem = null;
    public boolean isShowing = false;
    Context mContext;

    public GiftTopNotifyAnim(Context context) {
        super(context);
        initView(context);
    }

    public GiftTopNotifyAnim(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GiftTopNotifyAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= 21) {
            setClipToOutline(false);
        }
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(DensityUtil.dp2px(context, 16), 0, DensityUtil.dp2px(context, 16), 0);

        slideInAnim = new ObjectAnimator(); // 从右划入动画
        slideInAnim.setDuration(enterDuration);
        slideInAnim.setPropertyName("translationX");
        // Starts the row 1300 px to the right of its laid-out position and ends it at its normal
        // place.
        slideInAnim.setFloatValues(1300, 0);

        slideOutAnim = new ObjectAnimator(); // 向左划出动画
        slideOutAnim.setPropertyName("translationX");
        slideOutAnim.setFloatValues(0, -3000);
        slideOutAnim.setDuration(exitDuration);

        fadeOutAnim = new ObjectAnimator(); // 透明度变换动画
        fadeOutAnim.setPropertyName("alpha");
        fadeOutAnim.setFloatValues(1f, 0f);
        fadeOutAnim.setDuration(exitDuration);

        baseAnimSet = new AnimatorSet();
        // Slide-in runs first. Slide-out and fade-out start together only after slide-in ends.
        baseAnimSet.play(slideOutAnim).with(fadeOutAnim).after(slideInAnim); // 设置播放顺序

        // With this delay the timeline is: slide in 0–1000 ms, hold until 6000 ms, slide out and
        // fade 6000–6300 ms.
        slideOutAnim.setStartDelay(displayDuration);
        fadeOutAnim.setStartDelay(displayDuration);
    }

    /**
     * The listener must be non-null, because it is called unconditionally when the set ends. A
     * previous row is discarded but its running set is not cancelled here, so call reset() first
     * if one may still be playing.
     */
    public void show(TopNotifyBean topNotifyBean, AnimEndListener listener) {
        isShowing = true;
        removeAllViews();
        if (topNotifyBean.getType() == -1) {
            notifyView = LayoutInflater.from(mContext).inflate(R.layout.gift_item_translate_noble, this, true);
        } else {
            notifyView = LayoutInflater.from(mContext).inflate(R.layout.gift_item_translate_danmu, this, true);
        }
        setBackground(getResources().getDrawable(topNotifyBean.getBg()));//设置飘屏背景
        // 设置富文本
        final TextView textView = notifyView.findViewById(R.id.tv_content);
        textView.setText(HtmlUtils.fromHtml(topNotifyBean.getContent(), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return new HtmlImageGetter(mContext, textView, 20, new ArrayList<String>()).getDrawable(source);
            }
        }, null));
        textView.setSelected(true);
        // Measures the plain-text width in pixels. This value alone decides whether the scroll
        // animation runs.
        float measureText = textView.getPaint().measureText(textView.getText().toString());
        final float maxWidth = DensityUtil.dp2px(mContext, 250);
        /**
         * 从公共动画中克隆对象
         */
        runningAnimSet = baseAnimSet.clone();
        // Applies the new row as the target of every child animator in the clone.
        runningAnimSet.setTarget(notifyView);
        runningAnimSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                notifyView.setVisibility(VISIBLE);
                // 重置状态
                notifyView.setAlpha(1.0f);
                // Restores full opacity and zero offset before slide-in takes over the
                // translation.
                notifyView.setTranslationX(0);
                // For example, if the text measures 900 px on a device where 250dp is 700 px, it
                // scrolls. At 600 px it stays still.
                if (measureText > maxWidth) {
                    /**
                     * 文本过长时向左滚动显示
                     */
                    scrollText(textView, measureText);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                notifyView.setVisibility(View.GONE);
                // 移除View
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && !((Activity) getContext()).isDestroyed()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // 清理资源并移除View
                            notifyView.clearAnimation();
                            removeView(notifyView);
                        }
                    });
                }
                // This also runs when the set is cancelled by reset(), because a cancelled
                // AnimatorSet still delivers onAnimationEnd. isShowing is cleared only after
                // onFinished returns.
                listener.onFinished();
                isShowing = false;
            }
        });
        runningAnimSet.start();
    }

    /**
     * 执行文本滚动动画
     *
     * @param textView     目标文本控件
     * @param measureWidth 文本实际宽度
     */
    private void scrollText(TextView textView, float measureWidth) {
        // Moves the text left by its full width. For example, 1200 px over 4000 ms is 0.3 px per
        // ms, and the text returns to its start when the animation ends.
        Animation translateAnimation = new TranslateAnimation(0, -measureWidth, 0, 0);
        translateAnimation.setDuration(scrollDuration);
        translateAnimation.setRepeatCount(0);
        // Matches the 1000 ms slide-in, so scrolling starts once the row has arrived and finishes
        // at 5000 ms, before the exit at 6000 ms.
        translateAnimation.setStartOffset(1000);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.cancel();
            }
        });
        textView.startAnimation(translateAnimation);
    }

    /**
     * 移除当前显示的View
     */
    public void removeCurrentView() {
        // On API levels below 17 this does nothing, because the destroyed check and the posted
        // removal are both inside this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (((Activity) getContext()).isDestroyed()) {
                return;
            }
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (notifyView != null) {
                        notifyView.clearAnimation();
                        removeView(notifyView);
                    }
                }
            });
        }
    }

    /**
     * 重置通知状态
     */
    public void reset() {
        if (runningAnimSet != null) {
            // Cancelling fires the end listener, so the caller's onFinished runs and isShowing
            // becomes false before the views are cleared.
            runningAnimSet.cancel();
            runningAnimSet = null;
        }
        if (notifyView != null) {
            notifyView.clearAnimation();
        }
        clearAnimation();
        removeAllViews();
    }

    /**
     * 动画结束回调接口
     */
    public interface AnimEndListener {
        void onFinished();
    }
}
