/*
 * Creates a voice room, or edits the current one. When the intent has room_id, the screen is in
 * edit mode: fields are filled from ChatManager.hostInfo, the button reads 保存, and saving calls an
 * update API and then posts the note as a room notice. Without room_id, the button creates a radio
 * room when type is 2, or a chat room otherwise, through ChatManager and closes on success. Labels
 * load asynchronously from the endpoint that matches type and become radio buttons.
 */
package com.elnoren.voice.ui

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.chatting.ChatManager
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.MsgType
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppConfig
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.RoomlabelBean
import com.elnoren.voice.net.AppNetService

/**
 * 创建房间：type 2 个人电台，其他为聊天室；选标签、填名称和公告后创建并进入。
 * 带 room_id 时为房间设置：填入当前房间，保存后在房间里发新公告
 */
@Route(path = "/app/create_chat")
class CreateChatActivity : BaseActivity() {

    /**
     * 2 selects the radio-room label list and radio APIs; any other value selects the chat-room
     * ones. Nothing in this class assigns it, so it stays 0 unless set from outside.
     */
    var type = 0

    override fun getLayoutId() = R.layout.activity_create_chat

    override fun initData() {
        ARouter.getInstance().inject(this)
        val roomId = intent.getStringExtra("room_id")
        // Edit mode depends only on room_id being present, and its data comes from
        // ChatManager.hostInfo, not the intent. In create mode room is null, so every room?. read
        // below falls back.
        val room = if (roomId == null) null else ChatManager.hostInfo
        val labelGroup = findViewById<RadioGroup>(R.id.rg_label)
        val labelsCallback = object : Callback<List<RoomlabelBean>>() {
            override fun isAlive() = isCreated

            override fun onSuccess(code: Int, bean: List<RoomlabelBean>, extra: Int) {
                for (label in bean) {
                    val button = RadioButton(this@CreateChatActivity)
                    // The label id doubles as the RadioButton's view id, so checkedRadioButtonId
                    // later yields the label id directly, with -1 meaning none is checked.
                    button.id = label.id
                    button.text = label.name
                    // In edit mode the room's current label starts checked; in create mode room is
                    // null, the comparison is false, and nothing is preselected.
                    button.isChecked = label.id == room?.label
                    labelGroup.addView(button)
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(this@CreateChatActivity, msg)
            }
        }
        if (type == 2) {
            AppNetService.getInstance(this).getRadioRoomLabel(labelsCallback)
        } else {
            AppNetService.getInstance(this).getRoomLabel(labelsCallback)
        }
        val nameInput = findViewById<EditText>(R.id.et_name)
        // The elvis operator binds looser than +, so the suffix only applies to the default name.
        // For example, creating with nickname Amy and type 2 gives Amy的电台, while edit mode keeps
        // the room name unchanged.
        nameInput.setText(room?.name ?: (AppConfig.localUser?.nickname ?: "") + if (type == 2) "的电台" else "的房间")
        findViewById<EditText>(R.id.et_note).setText(room?.note)
        val passwordInput = findViewById<EditText>(R.id.et_password)
        // The password field appears only when editing a chat room, never when creating or for
        // radio rooms.
        passwordInput.visibility = if (roomId != null && type != 2) View.VISIBLE else View.GONE
        val button = findViewById<TextView>(R.id.tv_create)
        if (roomId != null) {
            button.text = "保存"
        }
        button.setOnClickListener {
            val name = nameInput.text.toString().trim()
            // Both a non-blank name and a checked label are required before any request goes out.
            if (name.isEmpty() || labelGroup.checkedRadioButtonId == -1) {
                ToastUtil.showNoticeToast(this, "请填写房间名称并选择标签")
                return@setOnClickListener
            }
            // The note is sent untrimmed, unlike the name.
            val note = findViewById<EditText>(R.id.et_note).text.toString()
            val labelId = labelGroup.checkedRadioButtonId.toString()
            if (roomId != null) {
                val saved = object : Callback<BaseBean>() {
                    override fun isAlive() = isCreated

                    override fun onSuccess(code: Int, bean: BaseBean, extra: Int) {
                        // Only after the server accepts the change is the note broadcast to the
                        // room as a NOTICE message.
                        ChatManager.sendMsg(MsgType.NOTICE, note, roomId)
                        finish()
                    }

                    override fun onError(msg: String, throwable: Throwable, code: Int) {
                        ToastUtil.showNoticeToast(this@CreateChatActivity, msg)
                    }
                }
                if (type == 2) {
                    AppNetService.getInstance(this).updateRadioChatInfo(roomId, name, "", note, labelId, type.toString(), saved)
                } else {
                    // The chat-room update also sends ChatManager's current background URL and the
                    // password text, a field that only edit mode shows.
                    AppNetService.getInstance(this).updateChatInfo("", roomId, name, "", ChatManager.getBackgroundUrl(), type, 0,
                        passwordInput.text.toString(), note, labelId, saved)
                }
                // Edit mode ends here, so the creation path below runs only without room_id.
                return@setOnClickListener
            }
            val callback = object : ChatManager.ActionCallback {
                override fun onSuccess() {
                    finish()
                }

                override fun onError(msg: String) {
                    ToastUtil.showNoticeToast(this@CreateChatActivity, msg)
                }
            }
            // The ChatManager callback closes the screen on success and keeps it open with a toast
            // on failure.
            if (type == 2) {
                ChatManager.createRadioRoom(this, name, "", note, labelId, callback)
            } else {
                ChatManager.createRoom(this, "", name, "", "", 0, 0, "", note, labelId, callback)
            }
        }
    }
}
