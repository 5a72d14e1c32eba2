/*
 * Static shortcuts for a Context: the Glide singleton, and its request manager cast to
 * GlideRequests.
 */
package com.elnoren.common.core;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {

    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }


    public static GlideRequests getGlideRequests(Context context){
        return (GlideRequests) Glide.with(context);
    }

}
