/**
 * Stand-in for LoadSir 1.3 (com.kingja.loadsir): keeps the app's page states (set up once with beginBuilder()...
 * commit()) and registers targets. register() wraps a View, or an Activity's content view, in a LoadLayout put in
 * its place (a View without a parent is wrapped only: use getLoadLayout() as the page's view), then shows the
 * default state, or the content if there is none.
 */
package com.kingja.loadsir.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.ArrayList;
import java.util.List;

public class LoadSir {

    private static volatile LoadSir loadSir;
    private final Builder builder;

    private LoadSir(Builder builder) {
        this.builder = builder;
    }

    public static LoadSir getDefault() {
        if (loadSir == null) {
            synchronized (LoadSir.class) {
                if (loadSir == null) {
                    loadSir = new LoadSir(new Builder());
                }
            }
        }
        return loadSir;
    }

    public static Builder beginBuilder() {
        return new Builder();
    }

    public LoadService register(Object target) {
        return register(target, null);
    }

    public LoadService register(Object target, Callback.OnReloadListener onReloadListener) {
        View content;
        if (target instanceof Activity) {
            ViewGroup root = ((Activity) target).findViewById(android.R.id.content);
            content = root.getChildAt(0);
        } else if (target instanceof View) {
            content = (View) target;
        } else {
            throw new IllegalArgumentException("The target must be an Activity or a View");
        }
        Context context = content.getContext();
        LoadLayout loadLayout = new LoadLayout(context, onReloadListener);
        ViewGroup parent = (ViewGroup) content.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            parent.removeView(content);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.setupSuccessLayout(new SuccessCallback(content, context, onReloadListener));
        for (Callback callback : builder.callbacks) {
            loadLayout.setupCallback(callback);
        }
        LoadService loadService = new LoadService(loadLayout);
        loadService.showSuccess();
        return loadService;
    }

    public static class Builder {
        private final List<Callback> callbacks = new ArrayList<>();

        public Builder addCallback(Callback callback) {
            callbacks.add(callback);
            return this;
        }

        public void commit() {
            loadSir = new LoadSir(this);
        }
    }
}
