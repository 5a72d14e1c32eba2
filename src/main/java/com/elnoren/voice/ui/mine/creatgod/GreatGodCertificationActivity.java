/*
 * Runs a skill-certification application form. It loads the category detail for the id passed to
 * start, then fills the form from a locally saved draft or from the server's history record. The
 * form collects two specification choices, an ability screenshot, a recorded voice clip and a
 * short introduction, all into applyBean. Every input path writes into applyBean and then calls
 * checkFormValid, which turns the submit button on only when every part is present. Submitting
 * posts applyBean and opens the in-review screen, while the back button saves applyBean as a draft
 * keyed by user, group and category. Several click handlers read detailBean or applyBean, so they
 * depend on loadDetail having succeeded first.
 */
package com.elnoren.voice.ui.mine.creatgod;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.elnoren.common.StoragePaths;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.KeyboardHeightObserver;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.view.CommonTitleText;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.GreatGodApplyBean;
import com.elnoren.voice.bean.GreatGodDetailBean;
import com.elnoren.voice.net.AppNetService;
import com.elnoren.voice.update.DraftStore;

import java.util.ArrayList;

public class GreatGodCertificationActivity extends BaseActivity implements View.OnClickListener {

    private ScrollView scrollView;
    private EditText introEditText;
    private LinearLayout rootLayout;
    private LoadHelper statusView;
    private TextView submitButton;
    private TextView type1Label;
    private TextView selectType1Text;
    private TextView type2Label;
    private TextView selectType2Text;
    private CommonTitleText titleText;
    private TextView qqGroupText;
    private ImageView exampleImageView;
    private ImageView abilityImageView;
    /**
     * Form state that is sent on submit. It stays null until the detail request succeeds, and
     * checkFormValid and saveDraft do nothing while it is null.
     */
    private GreatGodApplyBean applyBean;
    /**
     * Server detail for the category. Its first two specifications back the two pickers, and its
     * category supplies the example image, the group number and the draft key.
     */
    private GreatGodDetailBean detailBean;
    /**
     * Items of whichever specification picker was opened last. It is refilled on each opening and
     * read by index in the selection callback, so it must match the list on screen.
     */
    private ArrayList<GreatGodDetailBean.SpecificationsBean.ItemsBean> specItems = new ArrayList<>();
    /**
     * Category id from the launching intent, or 0 when the extra is absent. Failed loads retry
     * with it.
     */
    private int tagId;
    private ImageView deleteRecordView;
    private LinearLayout playLayout;
    private TextView playAudioView;
    private Button voiceButton;
    private PhotoHelper pictureSelector;

    /**
     * initData reads both extras back: TAG_ID selects the category to load and TAG_TITLE_NAME
     * becomes the page title.
     */
    public static void start(Context context, int id, String title) {
        Intent intent = new Intent(context, GreatGodCertificationActivity.class);
        intent.putExtra("TAG_ID", id);
        intent.putExtra("TAG_TITLE_NAME", title);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        // Scrolls to the bottom whenever the soft keyboard appears, so the lowest part of the form
        // stays visible above it.
        new KeyboardHeightObserver(this).setKeyboardHeightListener(new KeyboardHeightObserver.KeyboardHeightListener() {
            @Override
            public void onKeyboardShown(int height) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onKeyboardHidden(int height) {
            }
        });
        pictureSelector = PhotoHelper.getInstance();
        tagId = getIntent().getIntExtra("TAG_ID", 0);
        titleText = findViewById(R.id.main_tv);
        rootLayout = findViewById(R.id.view_parent);
        abilityImageView = findViewById(R.id.iv_jineng);
        submitButton = findViewById(R.id.tv_authentication);
        type1Label = findViewById(R.id.tv_type_1);
        selectType1Text = findViewById(R.id.tv_select_type_1);
        findViewById(R.id.ll_select_type_1).setOnClickListener(this);
        findViewById(R.id.ll_select_type_2).setOnClickListener(this);
        qqGroupText = findViewById(R.id.tv_qq);
        scrollView = findViewById(R.id.scroll_view);
        type2Label = findViewById(R.id.tv_type_2);
        selectType2Text = findViewById(R.id.tv_select_type_2);
        introEditText = findViewById(R.id.et_notice);
        voiceButton = findViewById(R.id.iv_yuyin);
        playAudioView = findViewById(R.id.iv_play);
        playLayout = findViewById(R.id.ll_play);
        deleteRecordView = findViewById(R.id.iv_delate_record);
        exampleImageView = findViewById(R.id.iv_shili);
        // Leaving by the back button stores the current form as a draft before closing. saveDraft
        // skips this when no detail has loaded.
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDraft();
                finish();
            }
        });
        exampleImageView.setOnClickListener(this);
        deleteRecordView.setOnClickListener(this);
        abilityImageView.setOnClickListener(this);
        playAudioView.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        titleText.setText(getIntent().getStringExtra("TAG_TITLE_NAME"));
        // Introduction input is capped at 30 characters, and checkFormValid requires at least 3,
        // so accepted lengths run from 3 to 30.
        introEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        loadDetail(tagId);
        statusView = new LoadHelper();
        statusView.attach(rootLayout);
        // Submit starts disabled; only checkFormValid turns it on.
        submitButton.setEnabled(false);
        introEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Until the detail arrives, applyBean is null and edits are ignored. Text equal to
                // the stored introduction, such as the text set by bindDetail, skips revalidation
                // here because bindDetail calls checkFormValid itself.
                if (applyBean != null
                        && !editable.toString().equals(applyBean.getIntroduction())) {
                    checkFormValid();
                }
            }
        });
    }


    /**
     * Requests the category detail for id. On error the status view offers a retry that reloads
     * tagId. isAlive returns the activity's isCreated state.
     */
    public void loadDetail(int id) {
        AppNetService.Companion.getInstance(this).getCategoryDetail(id, new com.elnoren.common.net.Callback<GreatGodDetailBean>() {
            @Override
            public void onSuccess(int code, GreatGodDetailBean bean, int extra) {
                bindDetail(code, bean, extra);
            }

            @Override
            public void onError(String message, Throwable throwable, int code) {
                statusView.showError(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadDetail(tagId);
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

            public void bindDetail(int code, GreatGodDetailBean bean, int extra) {
                // The extra value from the response is handed to the status view as its state.
                statusView.setState(extra);
                detailBean = bean;
                qqGroupText.setText("*通过技能认证审核请添加QQ群：" + bean.getCategory().getQq_cluster());
                ImageLoader.INSTANCE.loadRoundImage(GreatGodCertificationActivity.this, bean.getCategory().getExample_img(), exampleImageView, 8f, R.drawable.bg_seleted_jineng);
                // Labels and picker prompts come from the first two specifications. With fewer
                // than two, they keep their layout text.
                if (bean.getSpecifications().size() >= 2) {
                    type1Label.setText(bean.getSpecifications().get(0).getName());
                    type2Label.setText(bean.getSpecifications().get(1).getName());
                    selectType1Text.setText("请选择" + bean.getSpecifications().get(0).getName());
                    selectType2Text.setText("请选择" + bean.getSpecifications().get(1).getName());
                }
                // A history status of 0 lets the draft stored locally for this user, group and
                // category take priority, falling back to the server record if no draft exists.
                // Any other status uses the server record directly.
                if (detailBean.getHistory().getStatus() == 0) {
                    applyBean = DraftStore.loadDraft(buildHistoryKey());
                    if (applyBean == null) {
                        applyBean = bean.getHistory();
                    }
                } else {
                    applyBean = bean.getHistory();
                }
                // The category id always comes from the loaded detail, whichever record supplied
                // applyBean, so submission targets this category.
                applyBean.setCategory_id(detailBean.getCategory().getId());
                //当规格有值的时候；填写上去
                if (!TextUtils.isEmpty(applyBean.getSpec_value1())) {
                    selectType1Text.setText(applyBean.getSpec_value1());
                }
                if (!TextUtils.isEmpty(applyBean.getSpec_value2())) {
                    selectType2Text.setText(applyBean.getSpec_value2());
                }
                if (!TextUtils.isEmpty(applyBean.getIntroduction())) {
                    introEditText.setText(applyBean.getIntroduction());
                    introEditText.setSelection(applyBean.getIntroduction().length());
                }
                // A stored audio URL swaps the record button for the playback row; without one,
                // the record button shows.
                if (!TextUtils.isEmpty(applyBean.getAudio_url())) {
                    playLayout.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                } else {
                    playLayout.setVisibility(View.GONE);
                    voiceButton.setVisibility(View.VISIBLE);
                }
                // The duration is shown with a seconds mark, so 12 becomes 12″.
                playAudioView.setText(applyBean.getDuration() + "″");
                ImageLoader.INSTANCE.loadRoundImage(GreatGodCertificationActivity.this, applyBean.getAbility_img(), abilityImageView, 8f, R.drawable.bg_seleted_jineng);
                // This final check decides whether the restored data already allows submission.
                checkFormValid();
            }
        });
    }

    /**
     * Copies the current field text into applyBean before storing. Validation writes the
     * introduction only after all earlier checks pass, so applyBean may otherwise hold older text.
     */
    private void saveDraft() {
        // 详情尚未加载时没有可保存的草稿
        if (applyBean == null) {
            return;
        }
        applyBean.setIntroduction(introEditText.getText().toString());
        DraftStore.saveDraft(applyBean, buildHistoryKey());
    }

    /**
     * Joins user id, category group id and category id with underscores, so user 42, group 3 and
     * category 17 give 42_3_17. detailBean must already be loaded.
     */
    private String buildHistoryKey() {
        return AppConfig.INSTANCE.getLocalUser().getUser_id() + "_" + detailBean.getCategory().getGroup_id() + "_" + detailBean.getCategory().getId();
    }

    /**
     * Posts applyBean. On success it opens the in-review screen and closes this one; on error it
     * shows the message and leaves the form unchanged.
     */
    public void submitApplication() {
        AppNetService.Companion.getInstance(this).applyGreatGod(applyBean, new com.elnoren.common.net.Callback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean bean, int extra) {
                handleApplied(code, bean, extra);
            }

            @Override
            public void onError(String message, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showMessageToast(GreatGodCertificationActivity.this, message);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

            public void handleApplied(int code, BaseBean bean, int extra) {
                GreatGodInReviewActivity.start(GreatGodCertificationActivity.this);
                finish();
            }
        });
    }

    /**
     * Disables submit first, so any failed check leaves it off. The checks run in order (spec 1,
     * spec 2, screenshot, audio, introduction) and stop at the first one that fails. A spec id of
     * 0 counts as unselected.
     */
    private boolean checkFormValid() {
        submitButton.setEnabled(false);
        if (applyBean == null) {
            return false;
        }
        if (applyBean.getSpec_id1() == 0) {
            return false;
        }
        if (applyBean.getSpec_id2() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(applyBean.getAbility_img())) {
            return false;
        }
        if (TextUtils.isEmpty(applyBean.getAudio_url())) {
            return false;
        }
        // The field text is copied into applyBean here, so the introduction in applyBean follows
        // the field only once the earlier checks pass.
        applyBean.setIntroduction(introEditText.getText().toString());
        if (TextUtils.isEmpty(applyBean.getIntroduction())) {
            return false;
        }
        // An introduction shorter than 3 characters, such as "ab", keeps submit disabled.
        if (applyBean.getIntroduction().length() < 3) {
            return false;
        }
        submitButton.setEnabled(true);
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each id is tested with its own if rather than else-if, and only one branch matches a
        // given view.
        int id = v.getId();
        if (id == R.id.tv_authentication) {
            // 底部确认申请按钮。
            // 1、检查表单，所有内容都有填写后允许提交。
            // 2、提交到后台进入审核中。
            if (checkFormValid()) {
                submitApplication();
            }
        }
        if (id == R.id.ll_select_type_1) {
            //规格1
            specItems.clear();
            // The list is refilled from specification 0 before the picker opens, so the index the
            // picker returns maps onto that specification's items.
            specItems.addAll(detailBean.getSpecifications().get(0).getItems());
            showSpecPicker(1);
        }
        if (id == R.id.ll_select_type_2) {
            //规格2
            specItems.clear();
            specItems.addAll(detailBean.getSpecifications().get(1).getItems());
            showSpecPicker(2);
        }
        if (id == R.id.iv_jineng) {
            //技能认证截图
            pictureSelector.showPickerDialog(GreatGodCertificationActivity.this);
        }
        if (id == R.id.iv_play) {
            //播放录音
            if (CommonSdk.INSTANCE.isInRoomCall()) {
                ToastUtil.INSTANCE.showMessageToast(this, "您当前正在房间通话中，请退出后使用该功能");
                return;
            }
            toggleAudioPlay(applyBean.getAudio_url());
        }
        if (id == R.id.iv_delate_record) {
            //删除录音
            applyBean.setAudio_url("");
            applyBean.setDuration(0);
            playLayout.setVisibility(View.GONE);
            voiceButton.setVisibility(View.VISIBLE);
            checkFormValid();
        }
        if (id == R.id.iv_yuyin) {
            //开始录音
            if (CommonSdk.INSTANCE.isInRoomCall()) {
                ToastUtil.INSTANCE.showMessageToast(this, "您当前正在房间通话中，请退出后使用该功能");
                return;
            }
            // Each tap creates a new recorder dialog. Its callback stores the uploaded clip's URL
            // and duration, closes the dialog, shows the playback row and revalidates.
            VoiceRecorder recorder = new VoiceRecorder();
            recorder.setRecordListener(new VoiceRecorder.RecordListener() {
                @Override
                public void onRecordFinished(String url, int duration) {
                    applyBean.setDuration(duration);
                    ToastUtil.INSTANCE.showMessageToast(GreatGodCertificationActivity.this, "上传成功");
                    playAudioView.setText(duration + "″");
                    recorder.dismiss();
                    applyBean.setAudio_url(url);
                    playLayout.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.GONE);
                    checkFormValid();
                }
            });
            recorder.show(getSupportFragmentManager());
        }
        if (id == R.id.iv_shili) {
            //技能示例
            ArrayList<String> urlList = new ArrayList<>();
            // The viewer receives a one-item list holding the category's example image, with
            // is_click set to false.
            urlList.add(detailBean.getCategory().getExample_img());
            ARouter.getInstance().build("/app/bigimg").withStringArrayList("imgUrl_list", urlList).withBoolean("is_click", false).navigation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the picker's request code is handled. The picked local path
        // is previewed at once while the upload runs, and applyBean gets the remote URL only after
        // the upload succeeds.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoHelper.PICK_REQUEST) {
                String path = data.getStringExtra("picture.result");
                uploadAbilityImage(path);
                ImageLoader.INSTANCE.loadRoundImage(GreatGodCertificationActivity.this, path, abilityImageView, 8f, -1);
            }
        }
    }

    /**
     * Uses the shared player's state as the toggle. A tap while anything is playing stops it;
     * otherwise it plays url and marks the play view selected until the completion callback clears
     * it.
     */
    private void toggleAudioPlay(String url) {
        StoragePaths paths = StoragePaths.getInstance();
        if (paths.isPlaying()) {
            playAudioView.setSelected(false);
            paths.stop();
        } else {
            playAudioView.setSelected(true);
            paths.play(url, new StoragePaths.OnPlayCompleteListener() {
                @Override
                public void onComplete(Boolean completed) {
                    playAudioView.setSelected(false);
                }
            });
        }
    }

    private void uploadAbilityImage(String path) {
        // The file name is the user id followed by the current milliseconds, so user 42 at time
        // 1000 gives 421000.jpg.
        String filename = "" + AppConfig.INSTANCE.getUserId() + System.currentTimeMillis() + ".jpg";
        ImageUploader uploader = new ImageUploader(filename, path, 7);
        uploader.upload(this, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                applyBean.setAbility_img(uploader.getUrl());
                checkFormValid();
            }

            @Override
            public void onFailure(String error) {
                // On failure only a toast appears, and applyBean keeps its previous image URL.
                ToastUtil.INSTANCE.showMessageToast(GreatGodCertificationActivity.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any clip still playing on the shared player when the screen is destroyed.
        StoragePaths.getInstance().stop();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_great_god_certification;
    }


    /**
     * A type of 1 or 2 selects specification 0 or 1. The title and item names are read from
     * detailBean, while the id is read from specItems at the same index, which onClick filled from
     * that same specification.
     */
    private void showSpecPicker(final int type) {
        String title;
        if (type == 1) {
            title = detailBean.getSpecifications().get(0).getName();
        } else {
            title = detailBean.getSpecifications().get(1).getName();
        }
        //条件选择器
        OptionsPickerView pvOptions =
                new OptionsPickerBuilder(this,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                //返回的分别是三个级别的选中位置
                                if (type == 1) {
                                    selectType1Text.setText(detailBean.getSpecifications().get(0).getItems().get(options1).getName());
                                    applyBean.setSpec_id1(specItems.get(options1).getId());
                                    applyBean.setSpec_value1(detailBean.getSpecifications().get(0).getItems().get(options1).getName());
                                } else {
                                    selectType2Text.setText(detailBean.getSpecifications().get(1).getItems().get(options1).getName());
                                    applyBean.setSpec_id2(specItems.get(options1).getId());
                                    applyBean.setSpec_value2(detailBean.getSpecifications().get(1).getItems().get(options1).getName());
                                }
                                // Any selection revalidates, because a spec id replacing 0 can
                                // complete the form.
                                checkFormValid();
                            }
                        }).setTitleText(title)
                        .setSubmitColor(Color.parseColor("#3ec4ff"))
                        .setCancelColor(Color.parseColor("#3ec4ff"))
                        .setDividerColor(Color.parseColor("#3ec4ff"))
                        .setTextColorCenter(Color.BLACK)
                        .setContentTextSize(20).build();

        // specItems becomes the picker's single-level option list.
        pvOptions.setPicker(specItems);
        pvOptions.show();
    }

}
