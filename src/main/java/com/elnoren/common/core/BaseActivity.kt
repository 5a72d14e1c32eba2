/*
 * Base screen that forces portrait, inflates the subclass's layout, wires an optional back button
 * and title, then calls the subclass's initData. onCreate is final, so subclasses supply
 * getLayoutId and initData instead of overriding it. The title bar is set up after setContentView
 * because it reads views from that layout. Views are found through a per-activity id cache, and
 * the lifecycle callbacks keep isCreated and isResumed current.
 */
package com.elnoren.common.core

import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.elnoren.common.R
import com.elnoren.common.view.CommonTitleText
import java.util.HashMap

abstract class BaseActivity : AppCompatActivity() {

    private var viewCache: HashMap<Int, View?>? = null
    var isCreated = false
        private set
    /**
     * Starts true even before the first onResume; Java callers see the getter as isPageResumed.
     */
    @get:JvmName("isPageResumed")
    var isResumed = true
        private set

    private val defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    private var orientation = defaultOrientation

    protected fun setImmersiveStatusBar(colored: Boolean, lightStatusBar: Boolean) {

        @Suppress("DEPRECATION")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

            if (colored) {
                window.statusBarColor = Color.parseColor("#3EC4FF")
            } else {
                window.statusBarColor = Color.TRANSPARENT
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (lightStatusBar) {
                // This assigns rather than adds flags, so on API 23+ with a light bar the result
                // is only LIGHT_STATUS_BAR and LAYOUT_FULLSCREEN, without LAYOUT_STABLE.
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initData()

    final override fun onCreate(savedInstanceState: Bundle?) {
        isCreated = true
        requestedOrientation = defaultOrientation
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        initTitleBar()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This runs before initData, so a setImmersiveStatusBar call made from initData
            // replaces these flags instead of being replaced by them.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        initData()

    }

    fun initTitleBar() {
        if (findCachedView(R.id.back_btn) != null) {
            (findCachedView(R.id.back_btn) as ImageButton?)!!.setOnClickListener { finish() }
        }

        if (findCachedView(R.id.main_tv) != null) {
            (findCachedView(R.id.main_tv) as CommonTitleText?)!!.setText(title.toString())
        }
    }

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Pins the scale at 1, so with a system font size of 1.3 text is still measured as at 1.0.
        if (resources != null && resources.configuration.fontScale != 1f) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onDestroy() {
        super.onDestroy()
        isCreated = false
    }

    open fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        // A null entry means either the id was never looked up or an earlier lookup missed. Ids
        // absent from the layout are therefore searched again on every call.
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
