/*
 * Lets the user edit their profile (avatar, nickname, birthday, city, signature and gender) and
 * submit it to the server. On start it loads the current profile into mineInfo, copies it into
 * editedInfo, and fills the views, while a background thread parses an asset JSON file into nested
 * lists for the city picker. Pickers, the gender group and avatar uploads write into editedInfo as
 * the user works, and hasChanges compares it with mineInfo. Saving posts editedInfo, marks it as
 * under review, stores it as the local user and finishes with RESULT_OK.
 */
package com.elnoren.voice.ui.mine.editinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.util.ImageUploader;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.common.util.PhotoHelper;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.KeyboardUtils;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.core.dialog.CommonDialog;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.CityJsonBean;
import com.elnoren.voice.bean.MineBean;
import com.elnoren.voice.net.AppNetService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * 主页编辑资料
 */
@Route(path = "/app/editInfo")
public class EditinfoActivity extends BaseActivity implements View.OnClickListener {

    ImageView avatarView;
    EditText nicknameView;
    TextView birthdayView;
    TextView cityView;
    EditText signatureView;
    RadioButton maleRadio;
    RadioGroup genderGroup;
    RadioButton femaleRadio;
    TextView saveView;
    ImageView backView;
    RelativeLayout birthdayLayout;
    RelativeLayout cityLayout;
    RelativeLayout editIconLayout;

    LinearLayout rootLayout;

    private CommonDialog exitDialog;

    /**
     * Profile as last loaded from the server; it stays null until loadMineInfo succeeds, and
     * hasChanges depends on that.
     */
    private MineBean mineInfo;
    /**
     * Pending edits; it is seeded from mineInfo after loading, so fields the user never touches
     * keep their loaded values when saved.
     */
    private MineBean editedInfo = new MineBean();
    private LoadHelper loadingHelper;
    private TimePickerView timePicker;

    /**
     * The three picker lists are parallel: cityNames.get(i).get(j) is city j of province i, and
     * areaNames.get(i).get(j).get(k) is area k of that city.
     */
    private ArrayList<CityJsonBean> provinceList = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();

    private PhotoHelper photoHelper;

    private TextView editIconView;

    @Override
    public int getLayoutId() {
        return R.layout.user_activity_editinfo;
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, EditinfoActivity.class);
    }

    @Override
    public void initData() {
        // Only views are looked up and listeners attached before the two loads start, so every
        // callback below can assume the views exist.
        photoHelper = PhotoHelper.getInstance();

        rootLayout = findViewById(R.id.ll_root);

        avatarView = findViewById(R.id.iv_icon);
        nicknameView = findViewById(R.id.tv_nickname);
        birthdayView = findViewById(R.id.tv_birthday);
        cityView = findViewById(R.id.tv_city);
        signatureView = findViewById(R.id.tv_autograph);
        genderGroup = findViewById(R.id.rg_gender);
        maleRadio = findViewById(R.id.rb_male);
        femaleRadio = findViewById(R.id.rb_female);
        saveView = findViewById(R.id.tv_save);
        birthdayLayout = findViewById(R.id.rl_birthday);
        cityLayout = findViewById(R.id.rl_city);
        editIconLayout = findViewById(R.id.rl_edit_icon);
        backView = findViewById(R.id.iv_back);
        editIconView = findViewById(R.id.tv_edit_icon);

        editIconView.setOnClickListener(this);
        backView.setOnClickListener(this);
        editIconLayout.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        saveView.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Male maps to gender 1 and female to 2; the same mapping is used in saveInfo and
                // updateViews.
                if (checkedId == maleRadio.getId()) {
                    editedInfo.setGender(1);
                }
                if (checkedId == femaleRadio.getId()) {
                    editedInfo.setGender(2);
                }
                // The result is ignored here; the call also copies the current nickname and
                // signature text into editedInfo.
                hasChanges();
            }
        });

        loadingHelper = new LoadHelper();
        loadingHelper.attach(rootLayout);

        // The profile request and the city data load run independently, so the city picker can be
        // opened with empty lists if parsing has not finished.
        loadMineInfo();
        loadCityData();
    }

    private void updateViews() {
        // While check_state is 1 the avatar under review (check_face) is shown instead of the
        // current face, and the hint tells the user it cannot be changed.
        if (mineInfo.getCheck_state() == 1) {
            editIconView.setText("审核时不支持修改");
            ImageLoader.INSTANCE.loadImage(this, mineInfo.getCheck_face(), avatarView, R.drawable.common_avter_placeholder);
        } else {
            editIconView.setText("点击修改头像");
            ImageLoader.INSTANCE.loadImage(this, mineInfo.getFace(), avatarView, R.drawable.common_avter_placeholder);
        }
        nicknameView.setText(mineInfo.getNickname());
        // Moves the cursor to the end of the loaded text; the signature field does the same below.
        nicknameView.setSelection(nicknameView.getText().length());
        // Birthday and city are written only when non-empty, so an empty value leaves whatever
        // text the view already has.
        if (!TextUtils.isEmpty(mineInfo.getBirth())) {
            birthdayView.setText(mineInfo.getBirth());
        }
        if (!TextUtils.isEmpty(mineInfo.getCity())) {
            cityView.setText(mineInfo.getCity());
        }
        signatureView.setText(mineInfo.getSignature());
        signatureView.setSelection(signatureView.getText().length());

        // Any gender other than 1, including an unset value, checks the female button.
        if (mineInfo.getGender() == 1) {
            maleRadio.setChecked(true);
            femaleRadio.setChecked(false);
        } else {
            femaleRadio.setChecked(true);
            maleRadio.setChecked(false);
        }
    }

    /**
     * Returns false until the profile has loaded. Otherwise it first copies the nickname and
     * signature fields into editedInfo, then compares city, birthday, nickname, signature, face
     * and gender in that order and stops at the first difference.
     */
    public boolean hasChanges() {
        if (mineInfo == null) {
            return false;
        }
        editedInfo.setNickname(nicknameView.getText().toString());
        editedInfo.setSignature(signatureView.getText().toString());
        if (!editedInfo.getCity().equals(mineInfo.getCity())) {
            return true;
        }
        if (!editedInfo.getBirth().equals(mineInfo.getBirth())) {
            return true;
        }
        if (!editedInfo.getNickname().equals(mineInfo.getNickname())) {
            return true;
        }
        if (!editedInfo.getSignature().equals(mineInfo.getSignature())) {
            return true;
        }
        if (!editedInfo.getFace().equals(mineInfo.getFace())) {
            return true;
        }
        if (editedInfo.getGender() != mineInfo.getGender()) {
            return true;
        }

        return false;
    }

    private void loadMineInfo() {
        AppNetService.Companion.getInstance(this).getMineInfo(getPackageName(), new com.elnoren.common.net.Callback<MineBean>() {
            @Override
            public void onSuccess(int code, MineBean data, int extra) {
                // Seeds each editable field of editedInfo from the fresh profile so that
                // hasChanges starts out reporting no difference.
                loadingHelper.setState(0);
                mineInfo = data;
                editedInfo.setSignature(mineInfo.getSignature());
                editedInfo.setCity(mineInfo.getCity());
                editedInfo.setNickname(mineInfo.getNickname());
                editedInfo.setBirth(mineInfo.getBirth());
                editedInfo.setFace(mineInfo.getFace());
                editedInfo.setGender(mineInfo.getGender());
                updateViews();
            }

            @Override
            public void onError(String message, Throwable throwable, int code) {
                // On failure the loading helper shows an error whose click retries the same
                // request.
                loadingHelper.showError(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadMineInfo();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                // Reports isCreated() as the callback's liveness check.
                return isCreated();
            }
        });
    }

    private void saveInfo() {
        if (editedInfo == null) {
            return;
        }
        // The nickname is required; empty birthday, city or signature leave the values already in
        // editedInfo, which come from the loaded profile or from the pickers.
        String nickname = nicknameView.getText().toString();
        String birthday = birthdayView.getText().toString();
        String city = cityView.getText().toString();
        String signature = signatureView.getText().toString();

        // Gender is read from the radio group again, so the value sent matches what is checked,
        // even if no change event fired.
        if (genderGroup.getCheckedRadioButtonId() == maleRadio.getId()) {
            editedInfo.setGender(1);
        }
        if (genderGroup.getCheckedRadioButtonId() == femaleRadio.getId()) {
            editedInfo.setGender(2);
        }
        if (!TextUtils.isEmpty(nickname)) {
            editedInfo.setNickname(nickname);
            if (!TextUtils.isEmpty(birthday)) {
                editedInfo.setBirth(birthday);
            }
            if (!TextUtils.isEmpty(city)) {
                editedInfo.setCity(city);
            }
            if (!TextUtils.isEmpty(signature)) {
                editedInfo.setSignature(signature);
            }

            AppNetService.Companion.getInstance(this).editInfo(editedInfo, new com.elnoren.common.net.Callback<BaseBean>() {
                @Override
                public void onSuccess(int code, BaseBean data, int extra) {
                    // After a successful save the local user is stored with check_state 1, which
                    // onClick then uses to block further avatar changes.
                    editedInfo.setCheck_state(1);
                    AppConfig.INSTANCE.setLocalUser(editedInfo);
                    ToastUtil.INSTANCE.showTipToast(EditinfoActivity.this,"图片上传成功，通过审核后即可正常对外显示");
                    setResult(Activity.RESULT_OK);
                    finish();
                }

                @Override
                public void onError(String message, Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showNoticeToast(EditinfoActivity.this, message);
                }

                @Override
                public boolean isAlive() {
                    return isCreated();
                }
            });
        } else {
            // Nothing is sent when the nickname is empty; the activity stays open with a notice.
            ToastUtil.INSTANCE.showNoticeToast(this, "昵称内容不能为空");
        }
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs rather than else-ifs; each id matches at most one branch.
        int id = v.getId();
        if (id == R.id.tv_save) {
            saveInfo();
        }
        if (id == R.id.rl_birthday) {
            // The keyboard is hidden before a picker opens, so it does not sit over the picker.
            KeyboardUtils.hideKeyboard(this);
            showBirthdayPicker();
        }
        if (id == R.id.rl_city) {
            KeyboardUtils.hideKeyboard(this);
            showCityPicker();
        }
        if (id == R.id.rl_edit_icon) {
            // Avatar changes are allowed only when the stored local user has check_state 0; any
            // other state shows an in-review message.
            if (AppConfig.INSTANCE.getLocalUser().getCheck_state() == 0){
                photoHelper.showPickerDialog(this);
            }else {
                ToastUtil.INSTANCE.showMessageToast(this,"头像审核中");
            }
        }
        if (id == R.id.iv_back) {
            if (hasChanges()) {
                // The exit dialog is built on first use and reused. Its save button calls
                // saveInfo, which closes the activity only when the save succeeds.
                if (exitDialog == null) {
                    exitDialog = new CommonDialog(this).setMessage("是否保存修改内容？")
                            .setTitle("提示").setNegativeButton("不保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                    finish();
                                }
                            }).setPositiveButton("保存", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitDialog.dismiss();
                                    saveInfo();
                                }
                            });
                }

                exitDialog.show();

            } else {
                // With no pending changes, the back button still returns RESULT_OK.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }


    private void uploadAvatar(String path) {
        // Puts the loading helper into state 503 while uploading; both upload callbacks set it
        // back to state 0.
        loadingHelper.setState(503);
        // The leading empty literal makes the whole expression string concatenation, so the user
        // id and millisecond time are joined as text: id 42 at time 1000 gives "421000.jpg".
        String fileName = "" + AppConfig.INSTANCE.getUserId() + System.currentTimeMillis() + ".jpg";
        final ImageUploader uploader = new ImageUploader(fileName, path, 1);
        uploader.upload(this, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess() {
                loadingHelper.setState(0);
                // Only the uploaded URL is kept in editedInfo; the server profile changes only
                // when the user saves.
                editedInfo.setFace(uploader.getUrl());
                hasChanges();
                ImageLoader.INSTANCE.loadImage(EditinfoActivity.this, editedInfo.getFace(), avatarView, R.drawable.common_avter_placeholder);
            }

            @Override
            public void onFailure(String msg) {
                loadingHelper.setState(0);
                ToastUtil.INSTANCE.showMessageToast(EditinfoActivity.this, msg);
            }
        });
    }

    private void showBirthdayPicker() {
        //时间范围
        Calendar selectedTime = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 here is February.
        startDate.set(1918, 1, 23);

        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted by TimeFormatter, and that same text becomes
                // editedInfo's birthday, so the view and the saved value always match.
                birthdayView.setText(TimeFormatter.format(date.getTime()));
                editedInfo.setBirth(birthdayView.getText().toString());
                hasChanges();
            }
        }).setDate(selectedTime).setRangDate(startDate, selectedTime).setSubmitColor(0xff3ec4ff)
                .setCancelColor(0xff3ec4ff).setContentTextSize(20).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒").setLineSpacingMultiplier(1.2f).setTextXOffset(0, 0, 0, 40, 0, -40).isCenterLabel(false)
                .setDividerColor(0xff3ec4ff).build();
        timePicker.show();
    }

    private void showCityPicker() {
        OptionsPickerView cityPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The stored city is the city name and area joined by "-", without the province. A
                // city that has no areas uses the empty placeholder, so city "A" is saved as "A-".
                String city = cityNames.get(options1).get(options2) + "-" + areaNames.get(options1).get(options2).get(options3);
                cityView.setText(city);
                editedInfo.setCity(city);
                hasChanges();
            }
        }).setSubmitColor(0xff3ec4ff).setCancelColor(0xff3ec4ff).setDividerColor(0xff3ec4ff).setTextColorCenter(0xff000000).setContentTextSize(20).build();

        // Uses whichever lists are current when the picker opens: the empty initial ones until
        // loadCityData has swapped in the parsed data.
        cityPicker.setPicker(provinceList, cityNames, areaNames);
        cityPicker.show();

    }

    /**
     * 读取assets中的文件
     *
     * @param context  上下文
     * @param fileName 文件名
     * @return 文件中的字符串
     */
    public String readAssetFile(Context context, String fileName) {
        // Lines are appended without separators, so the result is the file content with its line
        // breaks removed.
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(
                    new InputStreamReader(assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private void loadCityData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing and list building run off the main thread; only the finished lists are
                // handed to the UI thread.
                String json = readAssetFile(EditinfoActivity.this, "province.json");
                final ArrayList<CityJsonBean> cityJsonBeen = parseCityJson(json);
                final ArrayList<ArrayList<String>> cities = new ArrayList<>();
                final ArrayList<ArrayList<ArrayList<String>>> areas = new ArrayList<>();

                for (int i = 0; i < cityJsonBeen.size(); i++) {
                    ArrayList<String> province = new ArrayList<>();
                    ArrayList<ArrayList<String>> cityAreaList = new ArrayList<>();
                    for (int j = 0; j < cityJsonBeen.get(i).getCityList().size(); j++) {
                        String cityName = cityJsonBeen.get(i).getCityList().get(j).getName();
                        province.add(cityName);

                        ArrayList<String> area = new ArrayList<>();

                        // A city with a null or empty area list gets a single empty string, so
                        // every city has at least one entry in the third picker column.
                        if (cityJsonBeen.get(i).getCityList().get(j).getArea() == null
                                || cityJsonBeen.get(i).getCityList().get(j).getArea().size() == 0) {
                            area.add("");
                        } else {
                            area.addAll(cityJsonBeen.get(i).getCityList().get(j).getArea());
                        }

                        cityAreaList.add(area);
                    }
                    cities.add(province);
                    areas.add(cityAreaList);
                }
                // The three fields are replaced together on the UI thread, so the picker, which
                // also runs there, never sees one list updated without the others.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        provinceList = cityJsonBeen;
                        cityNames = cities;
                        areaNames = areas;
                    }
                });
            }
        }).start();
    }

    public ArrayList<CityJsonBean> parseCityJson(String json) {
        ArrayList<CityJsonBean> cityJsonBeen = new ArrayList<>();
        try {
            // Each array element is re-serialized and mapped to CityJsonBean with Gson. Any
            // exception ends the loop and returns the entries parsed so far; input that is not a
            // JSON array gives an empty list.
            JSONArray data = new JSONArray(json);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                CityJsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), CityJsonBean.class);
                cityJsonBeen.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityJsonBeen;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PhotoHelper.PICK_REQUEST) {
                // The picked image path comes from the "picture.result" extra and is passed on for
                // cropping with PICK_REQUEST as the request code.
                String pickPath = data.getStringExtra("picture.result");
                photoHelper.cropImage(this, Uri.parse(pickPath), PhotoHelper.PICK_REQUEST);
            }
            if (requestCode == 202) {
                // For request code 202 the helper's capture file is uploaded as the new avatar.
                uploadAvatar(photoHelper.getCaptureFile().getAbsolutePath());
            }
        }
    }

}
