/**
 * Stand-in for LoadSir 1.3 (com.kingja.loadsir): one page state. Its view is inflated from onCreateView() once, on
 * first use; a tap on it runs onReloadEvent and, unless that consumed it, the service's OnReloadListener.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;

public abstract class Callback {

    private View rootView;
    private Context context;
    private OnReloadListener onReloadListener;

    public Callback() {
    }

    public Callback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** A fresh instance of the same class (through its no-argument constructor), for another page. */
    public Callback copy() {
        try {
            Constructor<? extends Callback> constructor = getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(getClass().getName() + " needs a no-argument constructor", e);
        }
    }

    public View getRootView() {
        if (rootView == null) {
            final View view = View.inflate(context, onCreateView(), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, view) && onReloadListener != null) {
                        onReloadListener.onReload(v);
                    }
                }
            });
            rootView = view;
            onViewCreate(context, view);
        }
        return rootView;
    }

    protected abstract int onCreateView();

    protected void onViewCreate(Context context, View view) {
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
