/*
 * Shows a four-column grid of emoji items passed in through the arguments. The factory serializes
 * the list to JSON under "bean", onCreate parses it back, and initView hands it to the adapter, so
 * onCreate must run before initView.
 */
package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elnoren.chatting.R
import com.elnoren.chatting.ui.adapter.EmojiAdapter
import com.elnoren.common.bean.EmojiItemBean
import com.elnoren.common.core.BaseFragment
import kotlinx.android.synthetic.main.chatting_fragment_emoji.*

class EmojiFragment : BaseFragment() {

    // Assigned only when arguments exist; without them, initView reads it unassigned and throws.
    private lateinit var bean: List<EmojiItemBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            val listString = arguments!!.getString("bean")
            // The TypeToken keeps the generic element type, so Gson builds EmojiItemBean objects
            // rather than maps.
            bean = Gson().fromJson(listString, object : TypeToken<List<EmojiItemBean>>() {}.type)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_emoji
    }

    override fun initView(convertView: View) {
        emoji_rv.layoutManager = GridLayoutManager(hostContext, 4)
        emoji_rv.adapter = EmojiAdapter(bean)
    }

    companion object {
        fun newInstance(bean: List<EmojiItemBean>): EmojiFragment {
            val fragment = EmojiFragment()

            val bundle = Bundle()
            bundle.putString("bean", Gson().toJson(bean))

            fragment.arguments = bundle

            return fragment
        }
    }


}
