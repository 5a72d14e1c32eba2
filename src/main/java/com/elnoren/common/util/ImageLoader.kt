/*
 * Builds Glide requests bound to the given context and loads them into an ImageView; model can be
 * anything Glide accepts, such as an address or a resource id. The variants differ only in their
 * RequestOptions: plain, circle crop, or center crop followed by rounded corners. A placeholder of
 * -1 means no placeholder and no error image, and any other value is used for both. GIF playback
 * is passed to GlideGifLoader with a null final argument.
 */
package com.elnoren.common.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * 图片加载（Glide）。model 为图片地址或资源 id；placeholder 为 -1 时不设占位图
 */
object ImageLoader {

    @JvmStatic
    @JvmOverloads
    fun loadImage(context: Context, model: Any?, imageView: ImageView, placeholder: Int = -1) {
        Glide.with(context).load(model).apply(withPlaceholder(RequestOptions(), placeholder)).into(imageView)
    }

    /** 圆形头像 */
    @JvmStatic
    @JvmOverloads
    fun loadAvatar(context: Context, model: Any?, imageView: ImageView, placeholder: Int = -1) {
        Glide.with(context).load(model)
                .apply(withPlaceholder(RequestOptions.circleCropTransform(), placeholder))
                .into(imageView)
    }

    /** gif，播放 loopCount 次 */
    @JvmStatic
    fun loadGif(context: Context, model: Any?, imageView: ImageView, loopCount: Int) {
        GlideGifLoader.loadGif(context, model, imageView, loopCount, null)
    }

    /** 圆角图片，radius 单位 dp */
    @JvmStatic
    @JvmOverloads
    fun loadRoundImage(context: Context, model: Any?, imageView: ImageView, radius: Float, placeholder: Int = -1) {
        // The radius is converted from dp to px and kept at least 1 px. For example, 0.2 dp at
        // density 2 gives 0.4 + 0.5, which truncates to 0 and is raised to 1.
        val corners = RoundedCorners(maxOf(1, DensityUtil.dp2px(context, radius)))
        // CenterCrop runs before the corners, so the rounding applies to the already cropped
        // image.
        val options = RequestOptions().transform(MultiTransformation(CenterCrop(), corners))
        Glide.with(context).load(model).apply(withPlaceholder(options, placeholder)).into(imageView)
    }

    @JvmStatic
    fun loadDrawable(context: Context, @DrawableRes id: Int, imageView: ImageView) {
        Glide.with(context).load(id).into(imageView)
    }

    @JvmStatic
    fun clearMemory(context: Context) {
        Glide.get(context).clearMemory()
    }

    @JvmStatic
    fun trimMemory(context: Context, level: Int) {
        Glide.get(context).trimMemory(level)
    }

    private fun withPlaceholder(options: RequestOptions, placeholder: Int): RequestOptions {
        return if (placeholder == -1) options else options.placeholder(placeholder).error(placeholder)
    }
}
