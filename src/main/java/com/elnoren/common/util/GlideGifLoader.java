package com.elnoren.common.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * gif加載帮助类
 */
public class GlideGifLoader {
    /**
     * Plays the GIF loopCount times, then calls callback after the summed frame delays plus 500
     * ms. The memory cache is skipped, so a cached drawable is not reused.
     */
    public static void loadGif(Context context, Object uri, final ImageView imageView, final int loopCount, GifLoadCallback callback) {
        Glide.with(context).asGif()
                .load(uri)
                .apply(RequestOptions.skipMemoryCacheOf(true))
                .listener(new RequestListener() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure as usual. The callback is
                        // never called in this case.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        return onGifReady((GifDrawable) resource, model, target, dataSource, isFirstResource);
                    }

                    // Frame delays are not public, so reflection follows GifDrawable.state, then
                    // GifState.frameLoader, then GifFrameLoader.gifDecoder. These private names
                    // must exist in the Glide version used. If any is missing, the exception is
                    // only printed and the callback never fires.
                    public boolean onGifReady(final GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        try {
                            Class stateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field stateField = GifDrawable.class.getDeclaredField("state");
                            stateField.setAccessible(true);
                            Object state = stateField.get(resource);

                            Field frameLoaderField = stateClass.getDeclaredField("frameLoader");
                            frameLoaderField.setAccessible(true);
                            Object frameLoader = frameLoaderField.get(state);

                            Class frameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = frameLoaderClass.getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Object gifDecoder = gifDecoderField.get(frameLoader);

                            Class gifDecodeClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Method getDelayMethod = gifDecodeClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);

                            resource.setLoopCount(loopCount);
                            int duration = 0;
                            for (int i = 0, len = resource.getFrameCount(); i < len; i++){
                                // Sums per-frame delays in milliseconds, e.g. 10 frames of 100 ms
                                // give 1000 ms per loop.
                                duration += (int) getDelayMethod.invoke(gifDecoder, i);
                            }

                            // For example, 1000 ms × 3 loops + 500 gives 3500 ms.
                            duration = duration * loopCount + 500;
                            // Posted on the view, so it runs on the main thread. Nothing removes
                            // it, so it fires after the delay regardless of playback state.
                            imageView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null)
                                        callback.onLoopComplete();
                                }
                            }, duration);
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                        // Returning false lets Glide put the drawable into the view itself.
                        return false;
                    }
                }).into(imageView);
    }

    public interface GifLoadCallback {
        void onLoopComplete();
    }
}
