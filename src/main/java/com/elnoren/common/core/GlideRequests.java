/*
 * Subclasses Glide's RequestManager so that builders and stored default options come back as the
 * project's own types. Overridden base methods forward to separately named methods that call super
 * and cast. The overridden as(Class) builds a GlideRequestBuilder, and the other builder casts
 * rely on the base class creating builders through it. setRequestOptions wraps plain options
 * before storing them.
 */
package com.elnoren.common.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * 生成 GlideRequestBuilder 的 RequestManager，默认配置统一保存为 GlideRequestOptions
 */
@SuppressWarnings("unchecked")
public class GlideRequests extends RequestManager {

    /**
     * Forwards to applyDefaultOptions; the cast there assumes the base method returns this
     * manager.
     */
    @Override
    public RequestManager applyDefaultRequestOptions(RequestOptions options) {
        return applyDefaultOptions(options);
    }

    /**
     * Base helpers that build through as(Class) reach asType, so this override decides which
     * builder class they produce.
     */
    @Override
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap() {
        return asBitmapRequest();
    }

    @Override
    public RequestBuilder<Drawable> asDrawable() {
        return asDrawableRequest();
    }

    @Override
    public RequestBuilder<File> asFile() {
        return asFileRequest();
    }

    @Override
    public RequestBuilder<GifDrawable> asGif() {
        return asGifRequest();
    }

    @Override
    public RequestBuilder<File> download(Object model) {
        return downloadOnlyFile(model);
    }

    @Override
    public RequestBuilder<File> downloadOnly() {
        return downloadOnlyRequest();
    }

    /**
     * Deprecated like the base method. It forwards to loadUrl, which keeps the deprecation and
     * suppresses the warning for calling super.load(url).
     */
    @SuppressWarnings("deprecation")
    @Override
    @Deprecated
    public RequestBuilder<Drawable> load(URL url) {
        return loadUrl(url);
    }

    @Override
    public RequestManager setDefaultRequestOptions(RequestOptions requestOptions) {
        return withDefaultOptions(requestOptions);
    }

    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Creates a new GlideRequestBuilder on each call, passing the inherited glide and context
     * fields and this manager.
     */
    public <ResourceType> GlideRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    public GlideRequests applyDefaultOptions(RequestOptions options) {
        return (GlideRequests) super.applyDefaultRequestOptions(options);
    }

    public GlideRequests withDefaultOptions(RequestOptions requestOptions) {
        return (GlideRequests) super.setDefaultRequestOptions(requestOptions);
    }

    /**
     * The cast holds only if super.asBitmap() creates its builder through the overridden
     * as(Class); a builder made any other way raises ClassCastException here.
     */
    public GlideRequestBuilder<Bitmap> asBitmapRequest() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    public GlideRequestBuilder<GifDrawable> asGifRequest() {
        return (GlideRequestBuilder<GifDrawable>) super.asGif();
    }

    public GlideRequestBuilder<Drawable> asDrawableRequest() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * The load overloads override the base methods directly with a narrowed return type. The cast
     * needs the builder that super.load returns to be the GlideRequestBuilder made through
     * as(Class).
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.load(bitmap);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.load(drawable);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.load(uri);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(File file) {
        return (GlideRequestBuilder<Drawable>) super.load(file);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Deprecated
    public GlideRequestBuilder<Drawable> loadUrl(URL url) {
        return (GlideRequestBuilder<Drawable>) super.load(url);
    }

    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(byte[] bytes) {
        return (GlideRequestBuilder<Drawable>) super.load(bytes);
    }

    /**
     * Catch-all model overload. Java picks the more specific overloads above at compile time, so
     * this one runs only when the argument's static type matches none of them.
     */
    @SuppressWarnings("unchecked")
    @Override
    public GlideRequestBuilder<Drawable> load(Object object) {
        return (GlideRequestBuilder<Drawable>) super.load(object);
    }

    public GlideRequestBuilder<File> downloadOnlyRequest() {
        return (GlideRequestBuilder<File>) super.downloadOnly();
    }

    public GlideRequestBuilder<File> downloadOnlyFile(Object model) {
        return (GlideRequestBuilder<File>) super.download(model);
    }

    public GlideRequestBuilder<File> asFileRequest() {
        return (GlideRequestBuilder<File>) super.asFile();
    }


    /**
     * A GlideRequestOptions is stored as given; anything else is wrapped. For example, a plain
     * RequestOptions with centerCrop set produces a new GlideRequestOptions, centerCrop is copied
     * in through withOptions, and the base class receives that new object, not the caller's.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().withOptions(toSet));
        }
    }
}
