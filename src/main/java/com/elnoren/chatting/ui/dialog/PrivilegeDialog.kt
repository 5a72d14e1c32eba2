/*
 * Shows a two-page privilege dialog: a ViewPager of PrivilegeFragment pages with a tab indicator
 * above it. initView registers with EventBus, builds the pager adapter, then the indicator, binds
 * the two, and finally selects the page passed in the arguments. Registration lasts until
 * onDestroyView unregisters. Either of two EventBus events closes the dialog while it is showing.
 */
package com.elnoren.chatting.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.chatting.bean.PrivilegeDialoghideBean
import com.elnoren.chatting.ui.room.PrivilegeFragment
import com.elnoren.common.core.dialog.BaseDialog
import kotlinx.android.synthetic.main.chatting_dialog_privilege.view.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * 用法:1.打开界面 可以进入指定的vp页面：会携带type指针
 *      2.打开界面不需要指定vp页面：不需要携带参数
 */
class PrivilegeDialog : BaseDialog() {

    companion object {
        // type: 打开时选中的页面下标
        fun newInstance(index: Int): PrivilegeDialog {
            val frag = PrivilegeDialog()
            val args = Bundle()
            // The "type" key is read back in initView. ViewPager clamps an index outside 0..1 to
            // the first or last page.
            args.putInt("type", index)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Order must match the fragments list in setupViewPager. Both adapters index this array, and
     * its size sets the indicator's tab count.
     */
    private val titles: Array<String> = arrayOf("贵族","守护团")

    override fun getLayoutId(): Int {
        return R.layout.chatting_dialog_privilege
    }

    override fun initView(rootView: View) {
        // Paired with the unregister in onDestroyView, so the subscribers below receive events
        // only while the view exists.
        EventBus.getDefault().register(this)
        setupViewPager(rootView)
        setupIndicator(rootView)
        // Runs after both the adapter and the navigator are set, so pager scrolls and page changes
        // drive the indicator's tabs and line.
        ViewPagerHelper.bind(rootView.findViewById(R.id.title_tab), rootView.findViewById<ViewPager>(R.id.content_vp))

        val contentVp = rootView.findViewById<ViewPager>(R.id.content_vp)
        // Falls back to page 0 when the dialog was created without arguments or without the "type"
        // key.
        contentVp.setCurrentItem(arguments?.getInt("type",0) ?: 0)
    }

    private fun setupViewPager(rootView: View) {
        val fragments = arrayListOf<Fragment>(
            PrivilegeFragment.newInstance(0),
            PrivilegeFragment.newInstance(1)
        )

        // childFragmentManager nests the pages in this dialog's lifecycle. The page count is
        // fragments.size, which must equal titles.size.
        rootView.content_vp.adapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
    }


    private fun setupIndicator(rootView: View) {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = ColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#A2A2A2")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#000000")
                colorTransitionPagerTitleView.text = titles[index]
                colorTransitionPagerTitleView.textSize = 17f
                // A tap only moves the pager. The binding from initView then updates the
                // indicator.
                colorTransitionPagerTitleView.setOnClickListener { rootView.content_vp.setCurrentItem(index) }
                return colorTransitionPagerTitleView
            }

            override fun getCount(): Int {
                return  titles.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws a fixed 30dp line rather than one sized to the title text.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = UIUtil.dip2px(context, 30.0).toFloat()
                indicator.lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                indicator.roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                indicator.setColors(Color.parseColor("#5AE3F4"))
                return indicator
            }
        }

        // Adjust mode spreads the two titles evenly across the full tab width instead of making
        // them scrollable.
        commonNavigator.setAdjustMode(true)
        rootView.title_tab.navigator = commonNavigator
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dialogHide(bean: PrivilegeDialoghideBean) {
        // Dismisses only when the dialog window is present and visible, so an event arriving
        // otherwise does nothing. MAIN delivery keeps dismiss on the UI thread.
        if (dialog != null && dialog!!.isShowing) {
            dismiss()
        }
    }

    /**
     * 关闭弹窗
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        // Same guard as dialogHide. It reacts to the broadcast that closes every dialog.
        if (dialog != null && dialog!!.isShowing) {
            dismiss()
        }
    }


    /**
     * 当弹窗被取消时调用此方法，用于处理弹窗取消后的操作.
     * 当前不进行具体操作.
     *
     * @param dialog 被取消的对话框接口实例.
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Adds no behaviour beyond the base class.
        super.onDismiss(dialog)
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView stops events from reaching a dialog whose view
        // is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }


}
