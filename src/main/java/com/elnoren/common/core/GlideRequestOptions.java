/*
 * Subclasses Glide's RequestOptions so that chained setter calls keep the subtype. Each overridden
 * setter forwards to a final withXxx method. Each withXxx method calls the superclass
 * implementation directly and casts the result back to GlideRequestOptions. The calls must keep
 * that direction: a withXxx method that called the overridden name instead of super would loop
 * back into itself. The overrides still declare RequestOptions as their return type, so only
 * chains written with withXxx names keep GlideRequestOptions at compile time.
 */
package com.elnoren.common.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions 的各个方法都转到返回本类型的 withXxx 方法，便于链式调用
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    /**
     * Forwards to withOptions, so merging through the base name and through the withXxx name run
     * the same code.
     */
    @Override
    public RequestOptions apply(RequestOptions options) {
        return withOptions(options);
    }

    /**
     * Forwards to autoCloneOptions; see there for what auto-cloning means for the casts.
     */
    @Override
    public RequestOptions autoClone() {
        return autoCloneOptions();
    }

    /**
     * The overrides from here down only rename: each hands off to its withXxx twin. Behaviour
     * lives in one place, and callers holding a plain RequestOptions reference still end up on
     * this class's path.
     */
    @Override
    public RequestOptions centerCrop() {
        return withCenterCrop();
    }

    @Override
    public RequestOptions centerInside() {
        return withCenterInside();
    }

    @Override
    public RequestOptions circleCrop() {
        return withCircleCrop();
    }

    @Override
    public RequestOptions decode(Class<?> resourceClass) {
        return withDecode(resourceClass);
    }

    @Override
    public RequestOptions disallowHardwareConfig() {
        return withHardwareConfigDisallowed();
    }

    @Override
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    @Override
    public RequestOptions dontAnimate() {
        return withoutAnimation();
    }

    @Override
    public RequestOptions dontTransform() {
        return withoutTransform();
    }

    @Override
    public RequestOptions downsample(DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    public RequestOptions encodeFormat(Bitmap.CompressFormat compressFormat) {
        return withEncodeFormat(compressFormat);
    }

    @Override
    public RequestOptions encodeQuality(int quality) {
        return withEncodeQuality(quality);
    }

    /**
     * The int and Drawable overloads map to separately named methods, withErrorResource and
     * withErrorDrawable; fallback and placeholder are split the same way.
     */
    @Override
    public RequestOptions error(int resourceId) {
        return withErrorResource(resourceId);
    }

    @Override
    public RequestOptions error(Drawable drawable) {
        return withErrorDrawable(drawable);
    }

    @Override
    public RequestOptions fallback(int resourceId) {
        return withFallbackResource(resourceId);
    }

    @Override
    public RequestOptions fallback(Drawable drawable) {
        return withFallbackDrawable(drawable);
    }

    @Override
    public RequestOptions fitCenter() {
        return withFitCenter();
    }

    @Override
    public RequestOptions format(DecodeFormat format) {
        return withDecodeFormat(format);
    }

    @Override
    public RequestOptions frame(long frameTimeMicros) {
        return withFrame(frameTimeMicros);
    }

    /**
     * Forwards to lockOptions. The locked state is kept only in the base class, and no method here
     * checks it before calling super.
     */
    @Override
    public RequestOptions lock() {
        return lockOptions();
    }

    @Override
    public RequestOptions onlyRetrieveFromCache(boolean flag) {
        return withOnlyRetrieveFromCache(flag);
    }

    @Override
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @Override
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    @Override
    public RequestOptions optionalCircleCrop() {
        return withOptionalCircleCrop();
    }

    @Override
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    public RequestOptions optionalTransform(Transformation<Bitmap> transformation) {
        return withOptionalTransform(transformation);
    }

    /**
     * Generic overload for a transformation tied to an explicit resource class. It forwards to
     * withOptionalTypeTransform, which is named apart from withOptionalTransform, the Bitmap-only
     * form.
     */
    @Override
    public <T> RequestOptions optionalTransform(Class<T> clas, Transformation<T> transformation) {
        return withOptionalTypeTransform(clas, transformation);
    }

    /**
     * The single-int form forwards to withOverrideSize and the two-int form to
     * withOverrideWidthHeight. Neither checks its values here, so any range rule on sizes comes
     * from the base class.
     */
    @Override
    public RequestOptions override(int size) {
        return withOverrideSize(size);
    }

    @Override
    public RequestOptions override(int width, int height) {
        return withOverrideWidthHeight(width, height);
    }

    @Override
    public RequestOptions placeholder(int resourceId) {
        return withPlaceholderResource(resourceId);
    }

    @Override
    public RequestOptions placeholder(Drawable drawable) {
        return withPlaceholderDrawable(drawable);
    }

    @Override
    public RequestOptions priority(Priority priority) {
        return withPriority(priority);
    }

    /**
     * Stores one typed Option value through withOption; the type parameter ties the value to the
     * option's declared type at compile time.
     */
    @Override
    public <T> RequestOptions set(Option<T> option, T t) {
        return withOption(option, t);
    }

    @Override
    public RequestOptions signature(Key key) {
        return withSignature(key);
    }

    @Override
    public RequestOptions sizeMultiplier(float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    public RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    @Override
    public RequestOptions theme(Resources.Theme theme) {
        return withTheme(theme);
    }

    @Override
    public RequestOptions timeout(int timeout) {
        return withTimeout(timeout);
    }

    @Override
    public RequestOptions transform(Transformation<Bitmap> transformation) {
        return withTransform(transformation);
    }

    @Override
    public <T> RequestOptions transform(Class<T> clas, Transformation<T> transformation) {
        return withTypeTransform(clas, transformation);
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestOptions transforms(Transformation<Bitmap>... transformations) {
        return withTransforms(transformations);
    }

    @Override
    public RequestOptions useAnimationPool(boolean flag) {
        return withAnimationPool(flag);
    }

    @Override
    public RequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return withUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Each withXxx method below calls super explicitly, which skips the override above. Calling
     * sizeMultiplier(...) here instead would dispatch to the override and recurse until the stack
     * overflows. The cast assumes the base method returns this object or a copy with the same
     * runtime class; any other RequestOptions would throw ClassCastException.
     */
    public final GlideRequestOptions withSizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    public final GlideRequestOptions withUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    public final GlideRequestOptions withAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    public final GlideRequestOptions withOnlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    public final GlideRequestOptions withDiskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    public final GlideRequestOptions withPriority(Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    public final GlideRequestOptions withPlaceholderDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    public final GlideRequestOptions withPlaceholderResource(int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    public final GlideRequestOptions withFallbackDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    public final GlideRequestOptions withFallbackResource(int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    public final GlideRequestOptions withErrorDrawable(Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    public final GlideRequestOptions withErrorResource(int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    public final GlideRequestOptions withTheme(Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    public final GlideRequestOptions withSkipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    /**
     * Width and height go to the base override unchanged; withOverrideSize is the one-argument
     * form.
     */
    public final GlideRequestOptions withOverrideWidthHeight(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    public final GlideRequestOptions withOverrideSize(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    public final GlideRequestOptions withSignature(Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    /**
     * Narrows clone's return type so that copies can go on chaining withXxx calls. The cast relies
     * on the base clone producing an object of this runtime class, and that also keeps auto-cloned
     * results castable in the methods here.
     */
    @Override
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    public final <T> GlideRequestOptions withOption(Option<T> option, T t) {
        return (GlideRequestOptions) super.set(option, t);
    }

    public final GlideRequestOptions withDecode(Class<?> clas) {
        return (GlideRequestOptions) super.decode(clas);
    }

    public final GlideRequestOptions withEncodeFormat(Bitmap.CompressFormat compressFormat) {
        return (GlideRequestOptions) super.encodeFormat(compressFormat);
    }

    public final GlideRequestOptions withEncodeQuality(int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    public final GlideRequestOptions withFrame(long frameTimeMicros) {
        return (GlideRequestOptions) super.frame(frameTimeMicros);
    }

    public final GlideRequestOptions withDecodeFormat(DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    public final GlideRequestOptions withHardwareConfigDisallowed() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    public final GlideRequestOptions withDownsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    public final GlideRequestOptions withTimeout(int timeout) {
        return (GlideRequestOptions) super.timeout(timeout);
    }

    /**
     * Each optional and plain pair differs only in which base method it calls. Whether a resource
     * type without a matching transformation is tolerated is therefore decided in the base class,
     * not here.
     */
    public final GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    public final GlideRequestOptions withCenterCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    public final GlideRequestOptions withFitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    public final GlideRequestOptions withCenterInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    public final GlideRequestOptions withOptionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    public final GlideRequestOptions withCircleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    public final GlideRequestOptions withTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    public final GlideRequestOptions withTransforms(Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    public final GlideRequestOptions withOptionalTransform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    public final <T> GlideRequestOptions withOptionalTypeTransform(Class<T> clas, Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(clas, transformation);
    }

    public final <T> GlideRequestOptions withTypeTransform(Class<T> clas, Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(clas, transformation);
    }

    /**
     * Forwards to the base dontTransform; no transformation state is kept in this class.
     */
    public final GlideRequestOptions withoutTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    public final GlideRequestOptions withoutAnimation() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Copies the settings of other onto this object through the base apply and returns this type.
     * GlideRequests.setRequestOptions calls it on a new instance to turn a plain RequestOptions
     * into a GlideRequestOptions.
     */
    public final GlideRequestOptions withOptions(RequestOptions other) {
        return (GlideRequestOptions) super.apply(other);
    }

    public final GlideRequestOptions lockOptions() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Turns on base auto-cloning. After that, base setters may hand back copies instead of this
     * object, so every cast in the withXxx methods must also hold for those copies, which rests on
     * clone keeping the runtime class.
     */
    public final GlideRequestOptions autoCloneOptions() {
        return (GlideRequestOptions) super.autoClone();
    }


}
