/*
 * A screen where the user fills in or edits nickname, gender, birth date, invite code and avatar,
 * then submits them. initData starts with the locally stored user's face, nickname, gender and
 * birth, if a local user exists, and wires each control to onClick. Tapping a control changes
 * gender, opens the birth-date wheel, starts the photo pick, goes back, or submits. The avatar
 * goes from pick to crop to upload across onActivityResult, and a successful upload sets faceUrl.
 * submitInfo sends the fields currently held. On success it clears the new-user flag and, if
 * AppConfig holds a room id, enters that room before closing; otherwise it closes straight away.
 */
package com.elnoren.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.elnoren.chatting.ChatManager;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.KeyboardUtils;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.view.CommonInputView;
import com.elnoren.voice.R;
import com.elnoren.voice.net.AppNetService;

import java.util.Calendar;
import java.util.Date;

/**
 * 完善个人信息
 */
public class PerfectPersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, manButton, womanButton, faceView;

    private CommonInputView nameInput;

    private TextView submitView,birthView;

    private LinearLayout birthLayout;

    private EditText codeInput;


    /**
     * Starts empty. It is replaced by the local user's face and then by each successful avatar
     * upload, and submitInfo sends whatever value it holds last.
     */
    private String faceUrl = "";

    private String nickname = "";

    /**
     * The man button sets 1 and the woman button sets 2. It starts at 0 unless a local user
     * supplies a value.
     */
    private int gender;

    /**
     * Holds the string shown in birthView. It is set from the local user and then by each picker
     * selection, and is sent as it is.
     */
    String birth = "";

    private TimePickerView birthPicker;

    /**
     * Shared PhotoHelper instance, which drives both the pick and crop steps and the capture file
     * read in onActivityResult.
     */
    private PhotoHelper photoPicker;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PerfectPersonInfoActivity.class));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_perfact_person_info;
    }

    @Override
    public void initData() {
        photoPicker = PhotoHelper.getInstance();
        // With no local user, faceUrl, nickname and birth stay "" and gender stays 0.
        if (AppConfig.INSTANCE.getLocalUser() != null) {
            faceUrl = AppConfig.INSTANCE.getLocalUser().getFace();
            nickname = AppConfig.INSTANCE.getLocalUser().getNickname();
            gender = AppConfig.INSTANCE.getLocalUser().getGender();
            birth=AppConfig.INSTANCE.getLocalUser().getBirth();
        }
        setImmersiveStatusBar(false, false);
        backButton = findViewById(R.id.iv_back);
        manButton = findViewById(R.id.iv_sex_selet_man);
        womanButton = findViewById(R.id.iv_sex_selet_women);
        faceView = findViewById(R.id.iv_face);
        nameInput = findViewById(R.id.name_et);
        submitView = findViewById(R.id.tv_submit);
        birthView = findViewById(R.id.tv_birth);
        codeInput = findViewById(R.id.et_code);
        birthLayout = findViewById(R.id.ll_select_birth);
        birthLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        manButton.setOnClickListener(this);
        womanButton.setOnClickListener(this);
        submitView.setOnClickListener(this);
        faceView.setOnClickListener(this);

        // The stored nickname is put into the name input only when isFromThird() is true.
        // Otherwise this method leaves the input as the layout has it.
        if (AppConfig.INSTANCE.isFromThird()) {
            nameInput.setContent(nickname);
        }

        birthView.setText(birth);

        // Only gender 1 selects the man button. Any other value selects the woman button.
        if (gender == 1) {
            manButton.setSelected(true);
            womanButton.setSelected(false);
        } else {
            manButton.setSelected(false);
            womanButton.setSelected(true);
        }

        ImageLoader.INSTANCE.loadAvatar(this,faceUrl, faceView, R.drawable.common_avter_placeholder);
    }


    @Override
    public void onClick(View view) {
        // Each id matches one branch only, so at most one action runs per click even though the
        // ifs are not chained with else.
        int id = view.getId();
        if (id == R.id.iv_sex_selet_man) {
            gender = 1;
            manButton.setSelected(true);
            womanButton.setSelected(false);
        }
        if (id == R.id.iv_sex_selet_women) {
            gender = 2;
            manButton.setSelected(false);
            womanButton.setSelected(true);
        }
        if (id == R.id.iv_back) {
            finish();
        }
        if (id==R.id.ll_select_birth){
            // The keyboard is hidden first so one opened by the name or code input does not stay
            // over the date wheel.
            KeyboardUtils.hideKeyboard(this);
            showBirthPicker();
        }
        if (id == R.id.tv_submit) {
            submitInfo();
        }
        if (id == R.id.iv_face) {
            photoPicker.showPickerDialog(this);
        }

    }

    /**
     * Takes the nickname and invite code at submit time and sends them with gender, birth and
     * faceUrl as they stand. No field is checked here, so empty values go to the server, which
     * decides.
     */
    private void submitInfo() {
        String nick = nameInput.getContent();
        String inviteCode = codeInput.getText().toString();
        AppNetService.Companion.getInstance(this)
                .pecfectInfo(nick, gender, birth, inviteCode, faceUrl,
                        new Callback<BaseBean>() {
                            @Override
                            public void onSuccess(int code, BaseBean bean, int extra) {
                                // The new-user flag is cleared as soon as the server accepts,
                                // before any room entry is tried.
                                AppConfig.INSTANCE.setNewUser(false);
                                // A room id of 0 means no room to enter. For any other id the
                                // screen closes after enterRoom reports, whether it succeeded or
                                // failed.
                                if (AppConfig.INSTANCE.getRoomId() != 0) {
                                    ChatManager.INSTANCE.enterRoom(PerfectPersonInfoActivity.this,
                                            AppConfig.INSTANCE.getRoomId() + "", new ChatManager.ActionCallback() {
                                                @Override
                                                public void onSuccess() {
                                                    finish();
                                                }

                                                @Override
                                                public void onError(String message) {
                                                    finish();
                                                }
                                            });
                                }
                                else{
                                    finish();
                                }
                            }

                            @Override
                            public void onError(String msg, Throwable e, int code) {
                                // On failure only a toast is shown, and the screen stays open so
                                // the user can submit again.
                                ToastUtil.INSTANCE.showMessageToast(PerfectPersonInfoActivity.this, msg);
                            }

                            @Override
                            public boolean isAlive() {
                                // Reports isCreated() to the network callback, which uses it to
                                // decide whether the activity is still alive.
                                return isCreated();
                            }
                        });

    }

    private void showBirthPicker() {
        // Now is used both as the wheel's first position and as the latest date allowed, so future
        // birth dates can't be chosen.
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Calendar months count from zero, so the month argument 1 is the second month of the
        // year. This call fixes the earliest date allowed.
        startDate.set(1918, 1, 23);
        // A new picker is built on every tap of the birth row, rather than reused.
        birthPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override

            public void onTimeSelect(Date date, View v) {
                // The text is formatted from the chosen date's millis, and birth is then copied
                // from that text so the two always match.
                birthView.setText(TimeFormatter.format(date.getTime()));
                birth=birthView.getText().toString();
            }
        }).setDate(selectedDate)
                .setRangDate(startDate,selectedDate)
                .setSubmitColor(0xff3ec4ff)
                .setCancelColor(0xff3ec4ff)
                .setContentTextSize(20)
                .setType(new boolean[]{true, true, true //分别对应年月日时分秒（选择对应项为显示，不选则不显示）
                        , false, false, false})
                .setLabel("年", "月", "日"  //对应年月日时分秒的单位描述
                        , "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xff3ec4ff)
                .build();
        birthPicker.show();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoHelper.PICK_REQUEST) {
                // The picked image's path arrives in the "picture.result" extra and is handed to
                // cropImage with PICK_REQUEST.
                String picturePath = data.getStringExtra("picture.result");
                photoPicker.cropImage(this, Uri.parse(picturePath), PhotoHelper.PICK_REQUEST);
            }

            // A result with request code 202 uploads the file that photoPicker.getCaptureFile()
            // points to.
            if (requestCode == 202) {
                uploadAvatar(photoPicker.getCaptureFile().getAbsolutePath());
            }
        }
    }

    private void uploadAvatar(String path) {
        // The leading "" makes the + operations join strings instead of adding numbers. For
        // example, user id 42 at millis 5000 gives "425000.jpg".
        String name = ""+AppConfig.INSTANCE.getUserId()+System.currentTimeMillis() + ".jpg";
        ImageUploader uploader = new ImageUploader(name, path, 1);
        uploader.upload(this, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                // faceUrl changes only here. A failed upload leaves the previous avatar as the
                // value submitInfo will send.
                faceUrl = uploader.getUrl();
                ImageLoader.INSTANCE.loadAvatar(PerfectPersonInfoActivity.this,faceUrl, faceView, R.drawable.common_avter_placeholder);
            }

            @Override
            public void onFailure(String info) {
                // The uploader's failure text is shown as is, and the avatar on screen is left
                // unchanged.
                ToastUtil.INSTANCE.showMessageToast(PerfectPersonInfoActivity.this, info);
            }
        });
    }
}
