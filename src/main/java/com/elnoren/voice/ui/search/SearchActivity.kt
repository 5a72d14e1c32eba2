/*
 * Search screen for users or rooms. The type chosen on the radio group and the trimmed keyword go
 * to one search request for the first page, and its reply replaces results, which ResultAdapter
 * reads directly. A row counts as a room when its room_id is non-empty and as a user otherwise.
 * Tapping a row opens the room through ChatManager or the user's homepage by route.
 */
package com.elnoren.voice.ui.search

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ImageLoader
import com.elnoren.common.util.KeyboardUtils
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.SearchItemBean
import com.elnoren.voice.net.AppNetService

/**
 * 搜索用户（type 1）或房间（type 2 聊天室，3 电台）
 */
class SearchActivity : BaseActivity() {

    private val results = ArrayList<SearchItemBean>()
    /**
     * 1 searches users. A room search sets 2, or 3 when the screen was started with radio true.
     */
    private var type = 1

    override fun getLayoutId() = R.layout.activity_search

    override fun initData() {
        val keywordInput = findViewById<EditText>(R.id.et_keyword)
        val resultList = findViewById<RecyclerView>(R.id.rv_result)
        resultList.layoutManager = LinearLayoutManager(this)
        resultList.adapter = ResultAdapter()
        findViewById<RadioGroup>(R.id.rg_type).setOnCheckedChangeListener { _, checkedId ->
            type = if (checkedId == R.id.rb_user) 1 else if (intent.getBooleanExtra("radio", false)) 3 else 2
            search(keywordInput.text.toString().trim())
        }
        findViewById<TextView>(R.id.tv_search).setOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            search(keywordInput.text.toString().trim())
        }
    }

    private fun search(keyword: String) {
        // An empty keyword (callers trim it first) sends nothing and leaves the old results on
        // screen.
        if (keyword.isEmpty()) {
            return
        }
        AppNetService.getInstance(this).search(1, keyword, type, object : Callback<List<SearchItemBean>>() {
            override fun isAlive() = isCreated

            override fun onSuccess(code: Int, bean: List<SearchItemBean>, extra: Int) {
                // Results are replaced, not appended, and the empty hint shows exactly when the
                // reply list is empty.
                results.clear()
                results.addAll(bean)
                findViewById<RecyclerView>(R.id.rv_result).adapter!!.notifyDataSetChanged()
                findViewById<View>(R.id.tv_empty).visibility = if (bean.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(this@SearchActivity, msg)
            }
        })
    }

    private fun open(item: SearchItemBean) {
        if (item.room_id.isEmpty()) {
            // A user row opens the homepage with id, name and face, the extras that page draws
            // first.
            ARouter.getInstance().build("/app/userhomepage")
                .withString("user_id", item.user_id.toString())
                .withString("user_name", item.nickname)
                .withString("user_face", item.face)
                .navigation(this)
        } else {
            ChatManager.enterRoom(this, item.room_id, object : ChatManager.ActionCallback {
                override fun onSuccess() {}

                override fun onError(msg: String) {
                    ToastUtil.showNoticeToast(this@SearchActivity, msg)
                }
            })
        }
    }

    private inner class ResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = results[position]
            // The same rule as open(): name, ID and icon come from room fields for rooms and from
            // user fields otherwise. A user row's ID line shows good_number, not user_id.
            val isRoom = item.room_id.isNotEmpty()
            holder.itemView.findViewById<TextView>(R.id.tv_name).text = if (isRoom) item.room_name else item.nickname
            holder.itemView.findViewById<TextView>(R.id.tv_number).text = "ID:" + if (isRoom) item.room_id else item.good_number
            ImageLoader.loadImage(holder.itemView.context, if (isRoom) item.room_icon else item.face,
                holder.itemView.findViewById<ImageView>(R.id.iv_icon))
            holder.itemView.setOnClickListener { open(item) }
        }

        override fun getItemCount() = results.size
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, radio: Boolean) {
            // A null context does nothing.
            context?.startActivity(Intent(context, SearchActivity::class.java).putExtra("radio", radio))
        }
    }
}
