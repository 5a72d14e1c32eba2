/*
 * Wraps Glide's RequestBuilder so that every chained call returns a GlideRequestBuilder, letting
 * callers mix Glide's own setters with this class's with* option setters in one chain. Each
 * overridden base method forwards to a typed counterpart that calls the superclass and casts the
 * result back. The option setters work on the builder's requestOptions field. They reuse the
 * options when the mutable options are already a GlideRequestOptions, and otherwise hand the
 * current options to a new GlideRequestOptions first. Download-only requests are built as
 * File-typed builders made from this one, with Glide's download-only options applied.
 */
package com.elnoren.common.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the type passed to targets and listeners, and every chaining method keeps it;
 * only downloadOnlyBuilder switches a chain to File.
 */
public class GlideRequestBuilder<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * The base-class overrides from here to transition all forward to the typed methods further
     * down, so a call made through a plain RequestBuilder reference still runs this class's code
     * and returns a GlideRequestBuilder.
     */
    @Override
    public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return withAddListener(requestListener);
    }

    @Override
    public RequestBuilder<TranscodeType> apply(RequestOptions apply) {
        return applyOptions(apply);
    }

    @Override
    public RequestBuilder<TranscodeType> error(RequestBuilder<TranscodeType> errorBuilder) {
        return withErrorBuilder(errorBuilder);
    }

    /**
     * Glide's base class calls this when it needs a download-only request, and routing it to
     * downloadOnlyBuilder makes that request a GlideRequestBuilder too.
     */
    @Override
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        return downloadOnlyBuilder();
    }

    @Override
    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return withListener(requestListener);
    }

    /**
     * The URL overload is deprecated in the base class; the override keeps that marking and
     * forwards to loadUrl.
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public RequestBuilder<TranscodeType> load(URL url) {
        return loadUrl(url);
    }

    @Override
    public RequestBuilder<TranscodeType> thumbnail(float multiplier) {
        return withThumbnailMultiplier(multiplier);
    }

    @Override
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType> thumbnailRequest) {
        return withThumbnailBuilder(thumbnailRequest);
    }

    /**
     * Forwards to withThumbnailBuilders; the unchecked warning comes from the generic varargs
     * array created at the call site.
     */
    @SuppressWarnings("unchecked")
    @Override
    public RequestBuilder<TranscodeType> thumbnail(RequestBuilder<TranscodeType>... thumbnailRequests) {
        return withThumbnailBuilders(thumbnailRequests);
    }

    @Override
    public RequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return withTransition(transitionOptions);
    }

    /**
     * Builds a builder from another builder of any transcode type, retyped to transcodeClass; it
     * is package-private, so only code in this package can create builders this way.
     */
    GlideRequestBuilder(Class<TranscodeType> transcodeClass, com.bumptech.glide.RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Creates a fresh builder tied to a Glide instance, a request manager and a context.
     */
    GlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    protected GlideRequestBuilder<File> downloadOnlyBuilder() {
        // For example, on a GlideRequestBuilder<Drawable> this yields a GlideRequestBuilder<File>
        // built from this builder, and DOWNLOAD_ONLY_OPTIONS is then applied on top through
        // applyOptions.
        return new GlideRequestBuilder<>(File.class, this).applyOptions(DOWNLOAD_ONLY_OPTIONS);
    }

    public GlideRequestBuilder<TranscodeType> withPlaceholderDrawable(Drawable placeholderDrawable) {
        // The type test runs on getMutableOptions, the options the base class hands out for
        // editing; when they are already GlideRequestOptions, the setter's result is stored
        // straight back into requestOptions.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withPlaceholderDrawable(placeholderDrawable);
        } else {
            // Otherwise a new GlideRequestOptions is given the current options through withOptions
            // before the placeholder is set. The same two-branch pattern repeats in every with*
            // option setter below.
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withPlaceholderDrawable(placeholderDrawable);
        }
        // Returns this builder itself rather than a copy, so the whole chain keeps editing one
        // request; use clone to branch.
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withPlaceholderResource(int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withPlaceholderResource(resourceId);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withPlaceholderResource(resourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withFallbackDrawable(Drawable fallbackDrawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withFallbackDrawable(fallbackDrawable);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withFallbackDrawable(fallbackDrawable);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withFallbackResource(int fallbackResourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withFallbackResource(fallbackResourceId);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withFallbackResource(fallbackResourceId);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withSkipMemoryCache(boolean skipMemoryCache) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withSkipMemoryCache(skipMemoryCache);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withSkipMemoryCache(skipMemoryCache);
        }
        return this;
    }

    /**
     * Width and height are passed through unchanged as the override size; no checking of their
     * range happens here.
     */
    public GlideRequestBuilder<TranscodeType> withOverride(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withOverrideWidthHeight(width, height);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withOverrideWidthHeight(width, height);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withDecodeFormat(DecodeFormat decodeFormat) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withDecodeFormat(decodeFormat);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withDecodeFormat(decodeFormat);
        }
        return this;
    }

    public GlideRequestBuilder<TranscodeType> withTransform(Transformation<Bitmap> transform) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withTransform(transform);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withTransform(transform);
        }
        return this;
    }

    /**
     * The varargs array is passed on as a single argument. An empty call passes a zero-length
     * array, and GlideRequestOptions decides how to handle it.
     */
    public GlideRequestBuilder<TranscodeType> withTransforms(Transformation<Bitmap>... transforms) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            this.requestOptions = ((GlideRequestOptions) getMutableOptions()).withTransforms(transforms);
        } else {
            this.requestOptions = new GlideRequestOptions().withOptions(this.requestOptions).withTransforms(transforms);
        }
        return this;
    }

    /**
     * Used by apply and by downloadOnlyBuilder. The cast holds because Glide's apply returns the
     * builder it was called on.
     */
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> applyOptions(RequestOptions apply) {
        return (GlideRequestBuilder<TranscodeType>) super.apply(apply);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withTransition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withAddListener(RequestListener<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withErrorBuilder(com.bumptech.glide.RequestBuilder<TranscodeType> errorBuilder) {
        return (GlideRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withThumbnailBuilder(com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @SafeVarargs
    @SuppressWarnings("unchecked")
    public final GlideRequestBuilder<TranscodeType> withThumbnailBuilders(com.bumptech.glide.RequestBuilder<TranscodeType>... thumbnailRequests) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequests);
    }

    /**
     * The multiplier scales the main request's size to get a quick low-resolution thumbnail, and
     * Glide rejects values outside 0 to 1. For example, 0.25 on a 400x400 target asks for a
     * 100x100 thumbnail.
     */
    @SuppressWarnings("unchecked")
    public GlideRequestBuilder<TranscodeType> withThumbnailMultiplier(float multiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.thumbnail(multiplier);
    }

    /**
     * Object.clone keeps the runtime class, so the copy is a GlideRequestBuilder and the cast is
     * valid. Use it to branch a configured builder without changing the original.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Each load overload forwards to Glide and casts back. Overload resolution still picks Glide's
     * matching path for each model type, while the caller keeps this class's type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Uri uri) {
        return (GlideRequestBuilder<TranscodeType>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Serves as the target of the deprecated load(URL) override. It calls the base load(URL)
     * through super, so it does not loop back into that override.
     */
    @SuppressWarnings({"unchecked", "deprecation"})
    @Deprecated
    public GlideRequestBuilder<TranscodeType> loadUrl(URL url) {
        return (GlideRequestBuilder<TranscodeType>) super.load(url);
    }

    /**
     * Byte-array models, such as encoded image data already in memory, go through the same
     * forwarding.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<TranscodeType> load(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.load(model);
    }

}
