/*
 * A ViewPager that shows a list of BannerBean images and moves forward one page every 3 seconds
 * once start() is called. Its own PagerAdapter reads the banners list and creates a centre-cropped
 * ImageView for each page, loaded through ImageLoader, and forwards clicks to the listener.
 * setBanners replaces the list and refreshes the pages. The timer stops when the view is detached
 * from the window.
 */
package com.elnoren.common.view.banner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elnoren.common.bean.BannerBean
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.view.banner.listener.BannerListener

/**
 * 轮播图：每 3 秒翻页，点击回调 [BannerListener]
 */
class Banner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private val banners = ArrayList<BannerBean>()
    private var listener: BannerListener? = null
    private val turnPage = object : Runnable {
        override fun run() {
            // Wraps from the last page back to the first. With zero or one banner the page stays
            // put, but the timer keeps rescheduling itself.
            if (banners.size > 1) currentItem = (currentItem + 1) % banners.size
            postDelayed(this, 3000)
        }
    }

    init {
        adapter = object : PagerAdapter() {
            override fun getCount() = banners.size

            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val bean = banners[position]
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                ImageLoader.loadImage(context, bean.img, imageView)
                // The listener is read at click time, so a listener set after the page was built
                // still receives clicks.
                imageView.setOnClickListener { listener?.onBannerClick(bean) }
                container.addView(imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }

            // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged, so replaced
            // images and beans appear.
            override fun getItemPosition(obj: Any) = POSITION_NONE
        }
    }

    fun setBannerListener(listener: BannerListener) {
        this.listener = listener
    }

    fun setBanners(list: List<BannerBean>): Banner {
        banners.clear()
        banners.addAll(list)
        adapter!!.notifyDataSetChanged()
        return this
    }

    fun start() {
        // Removing any pending turn first keeps repeated start() calls from stacking several
        // timers.
        removeCallbacks(turnPage)
        postDelayed(turnPage, 3000)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turnPage)
        super.onDetachedFromWindow()
    }
}
