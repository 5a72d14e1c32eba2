/*
 * Home tab screen that combines a banner carousel, a three-page ViewPager of child fragments
 * linked to a tab strip, and two header buttons. initView builds the pages, wires the listeners
 * and ends by calling loadBanners. loadBanners shows the cached banners list if it has entries;
 * otherwise it requests banners from AppNetService and fills the cache on success.
 * secondPageSelected is written by the page listener and read by both button handlers, so the
 * buttons act on whichever page is currently showing.
 */
package com.elnoren.voice.ui.main.tabs

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager
import com.elnoren.common.bean.BannerBean
import com.elnoren.common.core.BaseFragment
import com.elnoren.common.core.dialog.LoadingDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.common.view.banner.Banner
import com.elnoren.common.view.banner.listener.BannerListener
import com.elnoren.common.web.WebActivity
import com.elnoren.voice.R
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.RankActivity
import com.elnoren.voice.ui.main.tabs.follow.RecommendFragment
import com.elnoren.voice.ui.main.tabs.follow.RoomListFragment
import com.elnoren.voice.ui.search.SearchActivity
import com.elnoren.voice.widget.HomeTablayout

/**
 * 首页Tab
 */
class HomeFragment : BaseFragment() {

    private var stateView: LoadingDialog? = null
    /**
     * Banner cache. It is a field of the fragment, not of its view, so a rebuilt view can show it
     * again without a new request.
     */
    val banners = java.util.ArrayList<BannerBean>()
    /**
     * True only while the pager shows index 1, the RecommendFragment page. It starts false, which
     * matches the pager opening on page 0.
     */
    var secondPageSelected = false

    override fun getLayoutId(): Int = R.layout.main_fragment_home

    override fun initView(view: View) {
        stateView = LoadingDialog(view.context)

        val fragments = ArrayList<Fragment>()
        fragments.add(RoomListFragment.newInstance(0))
        fragments.add(RecommendFragment.newInstance())
        fragments.add(RoomListFragment.newInstance(1))

        view.findViewById<Banner>(R.id.banner).setBannerListener(object : BannerListener {
            override fun onBannerClick(bean: BannerBean) {
                // Banner URLs are routed by prefix: "xxh" goes to an ARouter path, "ml_room"
                // enters a chat room, and anything else opens a web page.
                if (bean.url.startsWith("xxh")) {
                    ARouter.getInstance().build(bean.url).navigation()
                } else if (bean.url.startsWith("ml_room")) {
                    // the room id sits between the "ml_room" prefix and the first "?"
                    if (bean.url.indexOf("?") > "ml_room".length) {
                        // For example, "ml_room123?a=1" has "?" at index 10, which is greater than
                        // 7, so the room id is substring(7, 10) = "123". A URL without "?"
                        // (indexOf is -1), or with "?" right after the prefix, is silently
                        // ignored.
                        ChatManager.enterRoom(context!!, bean.url.substring(
                                "ml_room".length, bean.url.indexOf("?")), object : ChatManager.ActionCallback {
                            override fun onSuccess() {}

                            override fun onError(msg: String) {
                                ToastUtil.showNoticeToast(context!!, msg)
                            }
                        })
                    }
                } else {
                    WebActivity.start(context!!, bean.url, bean.title)
                }
            }
        })

        val viewPager = view.findViewById<ViewPager>(R.id.content_vp)
        // With three pages, this keeps every child fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.offscreenPageLimit = 3
        // This is the same pager as viewPager. The adapter uses childFragmentManager, so the pages
        // are nested in this fragment. getItem hands back the instances built above rather than
        // creating new ones.
        view.findViewById<ViewPager>(R.id.content_vp).adapter =
                object : androidx.fragment.app.FragmentPagerAdapter(childFragmentManager) {
                    override fun getCount(): Int {
                        return fragments.size
                    }

                    override fun getItem(position: Int): Fragment {
                        return fragments[position]
                    }
                }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                secondPageSelected = position == 1
            }

        })
        view.findViewById<HomeTablayout>(R.id.tab_layout).setViewPager(viewPager)
        view.findViewById<TextView>(R.id.create_chat_btn).setOnClickListener {
            // The rank screen gets 1 while the recommend page is showing and 0 on either room list
            // page.
            if (!secondPageSelected) {
                RankActivity.start(context, 0)
            } else {
                RankActivity.start(context, 1)
            }
        }
        view.findViewById<ImageView>(R.id.search_btn).setOnClickListener {
            SearchActivity.start(context, secondPageSelected)
        }

        loadBanners()
    }

    /**
     * Uses view!!, so it must only run while the fragment's view exists; here it is reached only
     * from initView.
     */
    private fun showBanners(list: ArrayList<BannerBean>) {
        view!!.findViewById<Banner>(R.id.banner)
                .setBanners(list)
                .start()
    }

    private fun loadBanners() {
        // Cache hit: no network call is made.
        if (banners.size > 0) {
            showBanners(banners)
            return
        }
        AppNetService.getInstance(hostContext!!).getBanner(getString(R.string.banner_type), object : Callback<List<BannerBean>>() {
            override fun onSuccess(code: Int, bean: List<BannerBean>, extra: Int) {
                // An empty response leaves the cache and the banner exactly as they were.
                if (bean.isNotEmpty()) {
                    banners.clear()
                    banners.addAll(bean)
                    // Same steps as showBanners, but this runs in an async callback, so view!!
                    // depends on the view still existing when the response arrives.
                    view!!.findViewById<Banner>(R.id.banner)
                            .setBanners(banners)
                            .start()
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(hostContext!!, msg)
            }

            override fun isAlive() = isAttached
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(): HomeFragment = HomeFragment()
    }

}
