/*
 * Supplies drawables for img tags while Html parses text for a TextView. Each call returns an
 * empty ViewCache at once and starts a Glide load into it. When the image arrives, a target sizes
 * that container, puts the real drawable inside and resets the TextView's text so the layout
 * measures the new bounds. Sources containing any filter substring keep an empty container and are
 * never loaded. GIFs are sized to the screen width and animated with the TextView as their
 * drawable callback, while other images are scaled to the height given by textSize.
 */
package com.elnoren.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 解析html中的img标签
 *
 */

public class HtmlImageGetter implements Html.ImageGetter {
    private final TextView textView;
    private final Context context;
    /**
     * Every started target is added here, and nothing in this class removes them.
     */
    private HashSet<Target> targets;
    /**
     * Started GIFs, collected for the lifetime of this getter.
     */
    private HashSet<GifDrawable> gifDrawables;
    /**
     * Image height in dp for non-GIF images, converted to pixels in applyDrawable.
     */
    private int textSize = 15;
    List<String> filters = new ArrayList<>();

    public HtmlImageGetter(Context context, TextView textView,
                           int textSize, List<String> filterUrls) {
        filters.addAll(filterUrls);
        this.context = context;
        this.textView = textView;
        this.textSize = textSize;
        this.targets = new HashSet<>();
        this.gifDrawables = new HashSet<>();
    }

    @Override
    public Drawable getDrawable(String source) {
        ViewCache cache = new ViewCache();
        for (String filter : filters) {
            // This is a substring match, so a filter such as a host name blocks every URL that
            // contains it.
            if (source.contains(filter)) {
                return cache;
            }
        }
        Target target;
        if (isGifUrl(source)) {
            target = new GifTarget(cache);
            Glide.with(context)
                    .asGif()
                    .load(source)
                    .into((GifTarget) target);
        } else {
            target = new BitmapTarget(cache, source);
            Glide.with(context)
                    .asBitmap()
                    .load(source)
                    .into((BitmapTarget) target);
        }
        targets.add(target);
        return cache;
    }

    private static boolean isGifUrl(String source) {
        int index = source.lastIndexOf('.');
        // Compares the text after the last dot case-insensitively; a URL ending in .GIF matches,
        // but one with a query string after .gif does not.
        return index > 0 && "gif".toUpperCase().equals(source.substring(index + 1).toUpperCase());
    }

    private class BitmapTarget extends SimpleTarget {
        private final ViewCache container;
        private String url;

        private BitmapTarget(ViewCache container,String url) {
            this.container = container;
            this.url = url;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            onBitmapLoaded((Bitmap) resource, transition);
        }

        public void onBitmapLoaded(Bitmap bitmap, Transition<? super Bitmap> transition) {
            // Example: a 200x100 bitmap gives aspect 2.0; with textSize 15 the height is 15 dp in
            // pixels and the width is twice that.
            float aspect = 1f * bitmap.getWidth() / bitmap.getHeight();
            applyDrawable(new BitmapDrawable(bitmap), aspect);
            // Setting the same text again forces a relayout, so the container's new bounds are
            // measured and drawn.
            textView.setText(textView.getText());
            textView.invalidate();
        }

        private void applyDrawable(Drawable drawable, float aspect) {
            int height = DensityUtil.INSTANCE.dp2px(context, textSize);
            int width = (int) (height * aspect);

            drawable.setBounds(0, 0, width, height);
            container.setBounds(0, 0, width, height);
            container.setDrawable(drawable);
        }
    }

    private class GifTarget extends SimpleTarget {
        private final ViewCache container;

        private GifTarget(ViewCache container) {
            this.container = container;
        }

        @Override
        public void onResourceReady(Object resource, Transition transition) {
            onGifLoaded((GifDrawable) resource, transition);
        }

        public void onGifLoaded(GifDrawable gifDrawable, Transition<? super GifDrawable> transition) {
            int width = ScreenUtils.INSTANCE.getScreenWidth(context);
            // Keeps the GIF's aspect ratio over the screen width minus 50; for example a 1080
            // screen and a 400x200 GIF give 200 * 1030 / 400 = 515.
            int height = gifDrawable.getIntrinsicHeight() * (width - 50) / gifDrawable.getIntrinsicWidth();
            // The rect starts at 20,20 and ends 30 short of the screen width; its bottom is the
            // computed height itself, not 20 plus it.
            Rect rect = new Rect(20, 20, width - 30, height);
            gifDrawable.setBounds(rect);
            container.setBounds(rect);
            container.setDrawable(gifDrawable);
            gifDrawables.add(gifDrawable);
            // With the TextView as callback, each new frame invalidates the view so the animation
            // is redrawn.
            gifDrawable.setCallback(textView);
            gifDrawable.start();
            gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);
            textView.setText(textView.getText());
            textView.invalidate();
        }
    }
}
