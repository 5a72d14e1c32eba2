package com.elnoren.common.core;

public abstract class LazyFragment extends BaseFragment {

    //是否已经加载过
    public boolean isLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isLoaded && isVisibleToUser) {
            lazyLoad();
            isLoaded = true;
        }
    }

    public abstract void lazyLoad();

}
