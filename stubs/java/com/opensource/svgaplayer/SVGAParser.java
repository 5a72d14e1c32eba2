/**
 * Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): the parser. Choice: there is no SVGA decoder here, so
 * it fetches nothing and every parse reports onError, posted to the main thread (as the library reports a failed
 * download or decode).
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class SVGAParser {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SVGAParser(Context context) {
    }

    public void parse(URL url, final ParseCompletion callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError();
            }
        });
    }

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }
}
