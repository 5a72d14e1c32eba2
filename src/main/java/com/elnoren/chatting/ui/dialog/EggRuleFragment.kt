/*
 * Shows the egg game's rules in a dialog fragment, with the rule text fetched from the server when
 * the view is built. initView makes the text view scrollable and starts the request. The reply
 * replaces the view's text, and an error only shows a toast.
 */
package com.elnoren.chatting.ui.dialog

import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView

import com.elnoren.chatting.R
import com.elnoren.chatting.net.NetService
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil

class EggRuleFragment : BaseDialog() {
    private var cache: HashMap<*, *>? = null
    override fun getLayoutId(): Int {
        return R.layout.chatting_dialog_eggs_rule
    }

    override fun initView(v: View) {
        val contentTv=v.findViewById<TextView>(R.id.content_tv)
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance())
        //滚动条效果


        loadRule(contentTv)
    }
    private fun loadRule(textView: TextView){
            // context!! throws if the fragment is not attached when this runs.
            NetService.getInstance(context!!)
                .eggRule(object : Callback<BaseBean>(){
                    // The rule text arrives through onGetRuleSuccess, so this generic success hook
                    // does nothing.
                    override fun onSuccess(code: Int, bean: BaseBean, flag: Int) {
                    }

                    override fun onGetRuleSuccess(content: String, code: Int) {
                        textView.text=content
                    }

                    override fun onError(msg: String, e: Throwable, code: Int) {
                        ToastUtil.showNoticeToast(context!!,msg);
                    }

                    // Bound to isAdded, so this turns false once the fragment is detached.
                    override fun isAlive(): Boolean {
                        return isAdded
                    }
                })
    }
    fun clearCache() {
        if (cache != null) {
            cache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
