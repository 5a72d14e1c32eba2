/** Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): texts to put into an animation's named slots. */
package com.opensource.svgaplayer;

import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {

    private final Map<String, String> dynamicTexts = new HashMap<>();
    private final Map<String, TextPaint> dynamicTextPaints = new HashMap<>();

    public void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicTexts.put(forKey, text);
        dynamicTextPaints.put(forKey, textPaint);
    }
}
