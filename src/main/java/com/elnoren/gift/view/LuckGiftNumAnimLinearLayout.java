/*
 * Shows an integer as a row of up to nine digit views, created hidden in initView. setNumber
 * compares the new value with the last one it stored: a jump of 9 or more sets the digits
 * directly, while smaller steps, including decreases, animate each digit and pulse the whole row's
 * scale. For either path the row first shows as many children as the number has digits and hides
 * the rest. resetNumbers() resets each digit view and sets the stored value back to 0 without
 * changing which children are visible.
 */
package com.elnoren.gift.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.elnoren.gift.bean.LuckGiftNumbBean;

/**
 * 礼物数字添加动画到一个视图中
 */
public class LuckGiftNumAnimLinearLayout extends LinearLayout implements Animator.AnimatorListener {
    Handler handler = new Handler();
    /**
     * 当前的数量
     */
    private volatile int currentNumber;
    /**
     * 上下文
     */
    Context mContext;
    /**
     * 动画集
     */
    private AnimatorSet scaleSet;
    /**
     * 正在运行的动画集
     */
    private AnimatorSet runningSet;


    public LuckGiftNumAnimLinearLayout(Context context) {
        super(context);
        initView(context);
    }

    public LuckGiftNumAnimLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LuckGiftNumAnimLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        scaleSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = new ObjectAnimator();
        scaleXAnim.setPropertyName("scaleX");
        // The pulse starts enlarged at 1.8×, dips to 0.8× and settles at normal size over the 200
        // ms set below.
        scaleXAnim.setFloatValues(1.8f, 0.8f, 1);

        ObjectAnimator scaleYAnim = new ObjectAnimator();
        scaleYAnim.setPropertyName("scaleY");
        scaleYAnim.setFloatValues(1.8f, 0.8f, 1);

        scaleSet.playTogether(scaleXAnim, scaleYAnim);
        scaleSet.setDuration(200);
        // The target is the whole layout, so all visible digits scale as one.
        scaleSet.setTarget(this);

        // Creates exactly nine children, indices 0 to 8. Each later method maps string position i
        // to child i, so a count with more than nine characters has no child for its extra digits.
        for (int i = 0; i <= 8; i++) {
            LuckGiftNumAnimView luckGiftNumAnimView = new LuckGiftNumAnimView(context);
            addView(luckGiftNumAnimView);
            luckGiftNumAnimView.setVisibility(GONE);
        }
    }

    /**
     * 设置数字
     * @param number 数字
     */
    public void setNumber(int number) {
        int type = 0;
        // For example, going from 3 to 15 is a jump of 12, so the digits are set without
        // animation. Going from 3 to 5, or from 15 to 2, animates.
        if (number - currentNumber >= 9) {
            type = 1;
        }
        showNumber(new LuckGiftNumbBean(number, type));
        // Stored only after display, so the jump test on the next call compares against this
        // value.
        currentNumber = number;
    }

    /**
     * 重置数字
     */
    public void resetNumbers() {
        for (int i = 0; i < getChildCount(); i++) {
            LuckGiftNumAnimView item = (LuckGiftNumAnimView) getChildAt(i);
            item.reset();
        }
        currentNumber = 0;
    }

    /**
     * 显示数字
     *
     * @param count 数字
     */
    private void updateVisibleDigits(int count) {
        // 计算有效数字的位数（split("") 不再有第一位填充值）
        String[] digits = String.valueOf(count).split("");
        // For example, 305 gives 3 characters, so children 0–2 become visible and 3–8 are hidden.
        // A negative count also counts its '-' sign as a character.
        int digitCount = digits.length;
        // 显示必要的数字序列
        for (int i = 0; i < digitCount; i++) {
            if (i < getChildCount()) {
                LuckGiftNumAnimView child = (LuckGiftNumAnimView) getChildAt(i);
                child.setVisibility(VISIBLE);
            }
        }
        // 隐藏多余的数字序列
        for (int i = digitCount; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(GONE);
        }
    }

    /**
     * 显示数字视图
     *
     * @param number 数字
     */
    private void showNumber(LuckGiftNumbBean number) {
        // 首先调整可见的数字序列数量
        updateVisibleDigits(number.getCount());

        if (number.getType() == 1) {
            setDigits(number);
        } else {
            animateDigits(number);
        }
    }

    /**
     * 直接设置数字
     * @param number 数字
     */
    private void setDigits(LuckGiftNumbBean number) {
        String[] digits = String.valueOf(number.getCount()).split("");
        for (int i = 0; i < digits.length; i++) {
            String digitStr = digits[i];
            // Empty pieces are skipped so that Integer.valueOf only ever receives one character. A
            // '-' sign still reaches it and throws NumberFormatException.
            if (digitStr.isEmpty()) {
                continue;
            }
            int digit = Integer.valueOf(digitStr);
            LuckGiftNumAnimView child = (LuckGiftNumAnimView) getChildAt(i);
            child.setDigit(digit);
        }
    }

    /**
     * 执行数字动画
     * @param number 数字
     */
    private void animateDigits(LuckGiftNumbBean number) {
        // 将数字分解为各个位数
        String[] digits = String.valueOf(number.getCount()).split("");
        for (int i = 0; i < digits.length; i++) {
            String digitStr = digits[i];
            if (digitStr.isEmpty()) {
                continue;
            }
            int digit = Integer.valueOf(digitStr);
            LuckGiftNumAnimView child = (LuckGiftNumAnimView) getChildAt(i);
            child.animateDigit(digit);
        }

        // 播放缩放动画
        if (runningSet != null) {
            runningSet.cancel();
        }
        runningSet = scaleSet.clone();
        runningSet.addListener(this);
        runningSet.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
