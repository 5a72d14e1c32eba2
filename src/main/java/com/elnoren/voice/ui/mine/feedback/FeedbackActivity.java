/*
 * Collects written feedback and an optional contact entry, cleans the feedback as it is typed, and
 * submits both through AppNetService. initData binds the views, wires the submit click and
 * installs a text watcher that strips spaces and symbols on each change and refreshes a length
 * counter. A submit with empty text gets a notice toast; otherwise the login token and both
 * strings are sent, success shows a tip toast and finishes the activity, and failure toasts the
 * error and leaves the form as it was.
 */
package com.elnoren.voice.ui.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.StringUtils;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

public class FeedbackActivity extends BaseActivity {

    private EditText feedbackContent, contactWay;
    private TextView contentNumber, submitButton;
    private CharSequence lastText;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_feedback;
    }

    @Override
    public void initData() {

        feedbackContent = findViewById(R.id.et_feedback_content);
        contentNumber = findViewById(R.id.tv_content_number);
        contactWay = findViewById(R.id.et_contact_way);
        submitButton = findViewById(R.id.tv_feedback_submit);

        submitButton.setOnClickListener(v -> {
            submitFeedback();
        });

        setupTextWatcher();
    }


    private void setupTextWatcher() {
        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //过滤特殊字符
                String text = feedbackContent.getText().toString();
                String filterText = StringUtils.stripSymbols(text.replace(" ", ""));
                // Rewriting only when filtering changed something stops the loop: setText
                // re-enters this watcher, and on that pass the text already equals its filtered
                // form.
                if (!text.equals(filterText)) {
                    feedbackContent.setText(filterText);
                    // Puts the cursor at the start offset of the edit that was filtered, not at
                    // the end of the text.
                    feedbackContent.setSelection(start);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Built from the current length, so 12 characters give "12/200"; the 200 is only
                // displayed here, not enforced.
                String number = feedbackContent.getText().toString().length() + "/200";
                SpannableString spanString = new SpannableString(number);
                // The span runs from 0 to length minus 4, the four characters of "/200", so in
                // "12/200" only "12" is colored.
                spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#3EC4FF")),
                        0, number.length() - 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                contentNumber.setText(spanString);
            }
        });
    }


    private void submitFeedback() {
        // Spaces are removed again before the check, so input of only spaces counts as empty and
        // is not sent.
        String feedbackText = feedbackContent.getText().toString().replace(" ", "");
        if (feedbackText.isEmpty()) {
            ToastUtil.INSTANCE.showNoticeToast(this,"内容不能为空");
            return;
        }
        // Sent exactly as typed, with no check, and may be empty.
        String contactWayText = contactWay.getText().toString();

        AppNetService.Companion.getInstance(this)
                .submitFeedback(AppConfig.INSTANCE.getLoginToken(), feedbackText, contactWayText, new Callback<BaseBean>() {
                    @Override
                    public void onSuccess(int code, BaseBean data, int extra) {
                        onSuccessData(code, data, extra);
                    }

                    // Not part of the Callback contract; onSuccess forwards here, and code, data
                    // and extra are ignored.
                    public void onSuccessData(int code, BaseBean data, int extra) {
                        ToastUtil.INSTANCE.showTipToast(FeedbackActivity.this,"提交成功");
                        FeedbackActivity.this.finish();
                    }

                    @Override
                    public void onError(String error, Throwable throwable, int request)  {
                        ToastUtil.INSTANCE.showNoticeToast(FeedbackActivity.this,error);
                    }

                    @Override
                    public boolean isAlive() {
                        return FeedbackActivity.this.isCreated();
                    }
                });
    }
}
