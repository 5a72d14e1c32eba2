/*
 * Shows a privilege panel whose title, three icon labels and action button are filled in from a
 * "type" argument. Type 1 gets one text and icon set wired to GuardClickListener, and any other
 * value gets a second set wired to NobleClickListener. Create the fragment through newInstance,
 * because initView reads the arguments with !! and throws if none were set. Each listener opens an
 * ARouter route and posts PrivilegeDialoghideBean on the default EventBus, so a subscriber can
 * hide the hosting dialog.
 */
package com.elnoren.chatting.ui.room

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.PrivilegeDialoghideBean
import com.elnoren.common.core.BaseFragment
import org.greenrobot.eventbus.EventBus

class PrivilegeFragment : BaseFragment() {


    companion object {
        /**
         * Stores the type under the "type" key, which initView reads back.
         */
        fun newInstance(type: Int): PrivilegeFragment {
            val fragment = PrivilegeFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.chatting_fragment_privilege;
    }

    override fun initView(view: View) {
        // If the bundle exists but has no "type" key, getInt returns 0, so the fragment shows the
        // else branch.
        var type = arguments!!.getInt("type")
        if (type == 1) {
            view.findViewById<TextView>(R.id.title_tv).text = "守护团专属特权"
            view.findViewById<TextView>(R.id.medal_tv).text = "专属勋章"
            view.findViewById<TextView>(R.id.medal_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_exclusive_medal, 0, 0);//设置在上边
            view.findViewById<TextView>(R.id.gift_tv).text = "专属礼物"
            view.findViewById<TextView>(R.id.gift_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_exclusive_gift, 0, 0);//设置在上边
            view.findViewById<TextView>(R.id.moods_tv).text = "人气加成"
            view.findViewById<TextView>(R.id.moods_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_moods_up, 0, 0);//设置在上边
            view.findViewById<Button>(R.id.open_bt).text = "加入守护团"
            view.findViewById<Button>(R.id.open_bt).setOnClickListener(GuardClickListener)
        } else {
            view.findViewById<TextView>(R.id.title_tv).text = "贵族专属特权"
            view.findViewById<TextView>(R.id.medal_tv).text = "贵族勋章"
            view.findViewById<TextView>(R.id.medal_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_noble_medal, 0, 0);//设置在上边
            view.findViewById<TextView>(R.id.gift_tv).text = "开通特效"
            view.findViewById<TextView>(R.id.gift_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_noble_special, 0, 0);//设置在上边
            view.findViewById<TextView>(R.id.moods_tv).text = "贵族麦位"
            view.findViewById<TextView>(R.id.moods_tv).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.chatting_icon_noble_mic, 0, 0);//设置在上边
            view.findViewById<Button>(R.id.open_bt).text = "立即开通"
            view.findViewById<Button>(R.id.open_bt).setOnClickListener(NobleClickListener)
        }

    }

    /**
     * A stateless singleton shared by every instance of the fragment; it reads ChatManager.roomId
     * when clicked, not when the view is built.
     */
    object GuardClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // ChatManager.roomId is converted with toInt before it is passed as the "room_id"
            // extra.
            ARouter.getInstance().build("/app/guard")
                    .withInt("room_id", ChatManager.roomId.toInt())
                    .navigation()
            // The hide event is posted after navigation starts here, while NobleClickListener
            // posts it before navigating.
            EventBus.getDefault().post(PrivilegeDialoghideBean())
        }
    }

    object NobleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            EventBus.getDefault().post(PrivilegeDialoghideBean())

            ARouter.getInstance().build("/app/nobleCenter")
                    .navigation()
        }
    }


}
