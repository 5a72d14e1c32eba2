/*
 * Shows one family's icon, name, member count and member grid, and lets the viewer apply to join
 * or open the application list. initData binds the views and the four-column grid. Each onResume
 * refetches the family info, and its callback decides which action is visible from type and apply.
 * A successful join request triggers the same reload, so the button state always comes from the
 * server.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.FamilyCenterInfoBean;
import com.elnoren.voice.net.AppNetService;

/**
 * 家族中心：家族信息、成员，申请加入；族长和管理员处理加入申请
 */
public class FamilyCenterActivity extends BaseActivity implements View.OnClickListener {
    private String familyId;
    private ImageView iconView;
    private TextView nameView, memberView, joinView, applyListView;
    private FamilyMemberAdapter memberAdapter;

    /**
     * The id goes under FAMILY_ID, the same key initData reads back.
     */
    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, FamilyCenterActivity.class);
        intent.putExtra("FAMILY_ID", familyId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_family_center;
    }

    @Override
    public void initData() {
        familyId = getIntent().getStringExtra("FAMILY_ID");
        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_family_name);
        memberView = findViewById(R.id.tv_member);
        joinView = findViewById(R.id.tv_join);
        applyListView = findViewById(R.id.tv_apply_list);
        joinView.setOnClickListener(this);
        applyListView.setOnClickListener(this);
        RecyclerView memberList = findViewById(R.id.rv_member);
        memberList.setLayoutManager(new GridLayoutManager(this, 4));
        memberAdapter = new FamilyMemberAdapter(this);
        memberList.setAdapter(memberAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also covers the first load, since onResume follows initData.
        // It refreshes the page when returning, for example from ApplyListActivity after handling
        // applications.
        loadFamilyInfo();
    }

    private void loadFamilyInfo() {
        AppNetService.Companion.getInstance(this).getFamilyInfo(familyId, new Callback<FamilyCenterInfoBean>() {
            @Override
            public void onSuccess(int code, FamilyCenterInfoBean bean, int extra) {
                ImageLoader.INSTANCE.loadImage(FamilyCenterActivity.this, bean.getIcon(), iconView, R.drawable.common_avter_placeholder);
                nameView.setText(bean.getFamily_name());
                memberView.setText("成员：" + bean.getMember() + "人");
                memberAdapter.setMembers(bean.getFamily_info());
                // A type below zero shows the join button, a type above zero shows the
                // application-list entry, and zero shows neither. For example, type -1 with apply
                // 0 gives an enabled 申请加入 button.
                joinView.setVisibility(bean.getType() < 0 ? View.VISIBLE : View.GONE);
                // A nonzero apply disables the button and relabels it 已申请, so a pending
                // application cannot be submitted again from this screen.
                joinView.setEnabled(bean.getApply() == 0);
                joinView.setText(bean.getApply() == 0 ? "申请加入" : "已申请");
                applyListView.setVisibility(bean.getType() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showMessageToast(FamilyCenterActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_apply_list) {
            ApplyListActivity.start(this, familyId);
        } else if (v.getId() == R.id.tv_join) {
            AppNetService.Companion.getInstance(this).joinFamily(familyId, new Callback<Object>() {
                @Override
                public void onSuccess(int code, Object bean, int extra) {
                    ToastUtil.INSTANCE.showTipToast(FamilyCenterActivity.this, "申请已提交");
                    // Reloading after the request lets the server's updated apply value switch the
                    // button to its applied state.
                    loadFamilyInfo();
                }

                @Override
                public void onError(String msg, Throwable throwable, int code) {
                    ToastUtil.INSTANCE.showMessageToast(FamilyCenterActivity.this, msg);
                }

                @Override
                public boolean isAlive() {
                    return isCreated();
                }
            });
        }
    }
}
