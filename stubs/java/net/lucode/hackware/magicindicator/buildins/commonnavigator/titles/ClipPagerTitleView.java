/**
 * Stand-in for MagicIndicator 1.7 (net.lucode.hackware.magicindicator): a centred title text shown in its text
 * colour, and in the clip colour while its page is selected (the real one clips the text over the indicator).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * MagicIndicator's is a plain View drawing its own text, not a TextView.
 */
public class ClipPagerTitleView extends TextView implements IPagerTitleView {

    private int textColor;
    private int clipColor;
    private boolean selectedPage;

    public ClipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    @Override
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        if (!selectedPage) {
            super.setTextColor(textColor);
        }
    }

    public void setClipColor(int clipColor) {
        this.clipColor = clipColor;
        if (selectedPage) {
            super.setTextColor(clipColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selectedPage = true;
        super.setTextColor(clipColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selectedPage = false;
        super.setTextColor(textColor);
    }
}
