/*
 * Base fragment that inflates the subclass's layout with the host context captured in onAttach,
 * then passes the new root to initView. Found views are cached by id, and the cache is emptied in
 * onDestroyView. A recreated view therefore never returns views from the old hierarchy.
 */
package com.elnoren.common.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.util.HashMap

abstract class BaseFragment : Fragment() {

    private var viewCache: HashMap<Int, View?>? = null
    var isAttached = false
        private set

    var hostContext: Context? = null
        private set

    val refreshType: Int = 0

    val loadMoreType: Int = 1

    var pageIndex = 1

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        isAttached = true
        this.hostContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isAttached = false
        clearViewCache()
    }

    override fun onDetach() {
        super.onDetach()
        this.isAttached = false
        this.hostContext = null
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // hostContext is set in onAttach, which runs before this call. No parent is passed, so the
        // container plays no part in inflation.
        return View.inflate(hostContext, getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isAttached = true
        initView(view)
    }

    abstract fun initView(view: View)

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            // Before onCreateView or after onDestroyView there is no root, so this returns null
            // and caches nothing.
            val rootView = this.view ?: return null
            view = rootView.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    open fun clearViewCache() {
        if (viewCache != null) {
            viewCache?.clear()
        }
    }
}
