/**
 * Stand-in for LoadSir 1.3 (com.kingja.loadsir): the FrameLayout that takes the target's place and holds the target
 * (the success state) and the state views; it shows one state at a time, inflating each state's view on first show.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {

    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> curCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(Callback callback) {
        addCallback(callback);
        addView(callback.getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        curCallback = SuccessCallback.class;
    }

    /** Adds a copy of the given state for this layout. */
    public void setupCallback(Callback callback) {
        addCallback(callback.copy().setCallback(null, getContext(), onReloadListener));
    }

    public void addCallback(Callback callback) {
        if (!callbacks.containsKey(callback.getClass())) {
            callbacks.put(callback.getClass(), callback);
        }
    }

    public void showCallback(final Class<? extends Callback> callback) {
        final Callback state = find(callback);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    show(callback, state);
                }
            });
        } else {
            show(callback, state);
        }
    }

    private void show(Class<? extends Callback> callback, Callback state) {
        View view = state.getRootView();
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Every state view shown so far stays a child here, and all but the chosen one are set
        // GONE, whereas LoadSir removes the previous state's view before adding the new one.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == view ? VISIBLE : GONE);
        }
        curCallback = callback;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return curCallback;
    }

    public void setCallBack(Class<? extends Callback> callback, Transport transport) {
        transport.order(getContext(), find(callback).getRootView());
    }

    private Callback find(Class<? extends Callback> callback) {
        Callback state = callbacks.get(callback);
        if (state == null) {
            throw new IllegalArgumentException("The Callback (" + callback.getName() + ") is nonexistent.");
        }
        return state;
    }
}
