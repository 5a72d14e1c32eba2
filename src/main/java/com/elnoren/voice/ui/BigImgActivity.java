/*
 * Shows a swipeable full-screen gallery of image URLs passed in the launching intent. initData
 * reads the URL list and the close-on-click flag, then gives the ViewPager an anonymous adapter.
 * The adapter builds one ImageView per page on demand and removes it when the pager destroys that
 * page.
 */
package com.elnoren.voice.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.voice.R;

import java.util.ArrayList;

/**
 * 查看大图（extras imgUrl_list，is_click：点击图片关闭）
 */
@Route(path = "/app/bigimg")
public class BigImgActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_big_img;
    }

    @Override
    public void initData() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("imgUrl_list");
        boolean clickToClose = getIntent().getBooleanExtra("is_click", false);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing imgUrl_list extra gives an empty pager instead of a null dereference.
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity
                // comparison is enough to match a view to its page.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(BigImgActivity.this);
                // The image loads into a fresh view each time a page is instantiated, so the image
                // is fetched again when a destroyed page comes back.
                ImageLoader.INSTANCE.loadImage(BigImgActivity.this, urls.get(position), imageView, -1);
                if (clickToClose) {
                    // Taps close the viewer only when is_click was true; otherwise the pages
                    // ignore taps.
                    imageView.setOnClickListener(v -> finish());
                }
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Detaches the view created in instantiateItem; without this, pages scrolled out
                // of the pager's window would stay in the container.
                container.removeView((View) object);
            }
        });
    }
}
