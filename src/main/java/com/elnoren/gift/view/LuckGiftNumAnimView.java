/*
 * Shows one digit of a combo count as an image. A count is drawn with one view per digit.
 */
package com.elnoren.gift.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnoren.gift.R;

/**
 * 连送数量的一位数字图片
 */
public class LuckGiftNumAnimView extends AppCompatImageView {
    /**
     * The array index is the digit, so DIGITS[3] is the image for 3.
     */
    private static final int[] DIGITS = {
            R.drawable.gift_shuzi0, R.drawable.gift_shuzi1, R.drawable.gift_shuzi2,
            R.drawable.gift_shuzi3, R.drawable.gift_shuzi4, R.drawable.gift_shuzi5,
            R.drawable.gift_shuzi6, R.drawable.gift_shuzi7, R.drawable.gift_shuzi8, R.drawable.gift_shuzi9
    };

    public LuckGiftNumAnimView(Context context) {
        super(context);
    }

    public void reset() {
        setImageDrawable(null);
        // Clears the image and its content description together, so the digit is neither seen nor
        // announced.
        setContentDescription(null);
    }

    /**
     * digit must be 0–9; any other value throws ArrayIndexOutOfBoundsException from the lookup.
     * The content description carries the digit for accessibility.
     */
    public void setDigit(int digit) {
        setImageResource(DIGITS[digit]);
        setContentDescription(String.valueOf(digit));
    }

    /**
     * Shows the digit, then shrinks it from 1.6× to normal size over 200 ms. Each call starts a
     * new animator.
     */
    public void animateDigit(int digit) {
        setDigit(digit);
        ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat("scaleX", 1.6f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1.6f, 1f)).setDuration(200).start();
    }
}
