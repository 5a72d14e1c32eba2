/*
 * Defers a fragment's data loading until the fragment is both visible to the user and has a view,
 * running lazyLoad at most once while isLoaded stays true.
 */
package com.elnoren.common.core;

import android.os.Bundle;
import android.view.View;

public abstract class LazyFragment extends BaseFragment {

    //是否已经加载过
    public boolean isLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can arrive before the view exists; the null check leaves that case to
        // onViewCreated, which runs the load once the view is ready.
        if (!isLoaded && isVisibleToUser && getView() != null) {
            lazyLoad();
            isLoaded = true;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isLoaded && getUserVisibleHint()) {
            lazyLoad();
            isLoaded = true;
        }
    }

    public abstract void lazyLoad();

}
