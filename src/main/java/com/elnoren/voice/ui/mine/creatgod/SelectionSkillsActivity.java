/*
 * Skill picker that fetches the category list once and shows each entry in ArrayAdapter's one-line
 * layout, whose text comes from each item's toString. Tapping a row opens the certification screen
 * with that category's id and name. Until the reply arrives the list stays empty, and a failure
 * only shows a toast.
 */
package com.elnoren.voice.ui.mine.creatgod;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.GreateGodCateGories;
import com.elnoren.voice.net.AppNetService;

import java.util.List;

/**
 * 大神认证：选择技能分类，进入该分类的认证资料页
 */
public class SelectionSkillsActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SelectionSkillsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_selection_skills;
    }

    @Override
    public void initData() {
        ListView listView = findViewById(R.id.lv_skills);
        AppNetService.Companion.getInstance(this).getGreatGodCategories(new Callback<List<GreateGodCateGories>>() {
            @Override
            public void onSuccess(int code, List<GreateGodCateGories> list, int extra) {
                // The adapter and the click listener are installed together inside the reply, so a
                // row can only be tapped once the list it indexes into exists.
                listView.setAdapter(new ArrayAdapter<>(SelectionSkillsActivity.this, android.R.layout.simple_list_item_1, list));
                listView.setOnItemClickListener((parent, view, position, id) ->
                        GreatGodCertificationActivity.start(SelectionSkillsActivity.this, list.get(position).getId(), list.get(position).getName()));
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showNoticeToast(SelectionSkillsActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }
}
