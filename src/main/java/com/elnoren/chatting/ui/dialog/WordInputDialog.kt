/*
 * Fragment dialog holding the chat text box and a send button. Text is sent by the keyboard's send
 * action or by the button. sendMessage records it in ChatManager, clears the box, uploads it for
 * the current room with a SendTextCallback and closes the dialog. The keyboard is opened on show
 * and hidden on dismiss. Typed text is kept across state saving under the "draft" key. A
 * CloseAllDialogBean event closes the dialog while it is visible.
 */
package com.elnoren.chatting.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.elnoren.chatting.ChatManager as ChatRoomManager
import com.elnoren.chatting.R
import com.elnoren.chatting.bean.CloseAllDialogBean
import com.elnoren.chatting.net.NetService
import com.elnoren.chatting.view.InputEditText
import com.elnoren.common.core.dialog.BaseDialog
import com.elnoren.common.util.KeyboardUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WordInputDialog : BaseDialog() {

    /**
     * 输入框
     */
    private lateinit var wordEdit: InputEditText

    /**
     * 发送按钮
     */
    private lateinit var sendBtn: TextView

    /**
     * 草稿
     */
    private var draft: String = ""  //草稿

    override fun getLayoutId(): Int {
        return R.layout.chatting_activity_chatting_input_layout_real
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Resizes the window for the soft keyboard and asks for the keyboard to stay visible; the
        // Dialog and its window must exist at this point.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun initView(view: View) {
        wordEdit = view.findViewById(R.id.word_chat_btn)
        // Caps input at 100 characters.
        wordEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(100))
        sendBtn = view.findViewById(R.id.send_btn)
        wordEdit.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage(wordEdit.text.toString())
                }
                // Returning false leaves the action to default handling as well; empty text is
                // dropped inside sendMessage.
                return false
            }
        })
        sendBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!TextUtils.isEmpty(wordEdit.text.toString())) {
                    sendMessage(wordEdit.text.toString())
                }
            }
        })
        // A back press inside the box closes the dialog.
        wordEdit.setBackPressListener(object : InputEditText.BackPressListener {
            override fun onBackPressed() {
                dismiss()
            }
        })

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("draft", wordEdit.text.toString())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Falls back to the current draft when nothing was saved, e.g. on a first creation.
        draft = savedInstanceState?.getString("draft") ?: draft
        wordEdit.setText(draft)
    }


    /**
     * 发送消息
     */
    private fun sendMessage(text: String) {
        if (TextUtils.isEmpty(text)) return
        // The text is recorded and the box cleared before the upload and dismissal, so the box is
        // empty if the dialog is shown again.
        ChatRoomManager.recordSentText(text)

        wordEdit.setText("")
        uploadText(text,ChatRoomManager.roomId)

        dismiss()
    }

    override fun onShow(fragmentManager: FragmentManager?) {
        super.onShow(fragmentManager)
        KeyboardUtils.showKeyboard(wordEdit)
        // The draft is cleared after the keyboard is requested; a saved draft is restored
        // separately in onViewStateRestored.
        draft = ""
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The keyboard is hidden before the base dismissal runs.
        KeyboardUtils.hideKeyboard(wordEdit)
        super.onDismiss(dialog)
    }

    /**
     * 上传发送的文字
     */
    private fun uploadText(text: String,roomId:String) {
        NetService.getInstance(context!!).upLoadTxt(roomId,text, SendTextCallback());
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    fun dismissDialog(bean: CloseAllDialogBean) {
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
