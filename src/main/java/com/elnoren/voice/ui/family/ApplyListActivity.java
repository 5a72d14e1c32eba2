/*
 * Shows the join applications for one family, whose id arrives in the launching intent, and lets
 * the user agree to or reject each one. initData wires the adapter's agree/reject listener, the
 * RecyclerView and a LoadHelper before making the first load, because the load callbacks use both
 * the adapter and the helper. Each agree or reject sends one operation request and, on success,
 * reloads the whole list from the server instead of editing it locally.
 */
package com.elnoren.voice.ui.family;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.ApplyListBean;
import com.elnoren.voice.net.AppNetService;

import java.util.List;

public class ApplyListActivity extends BaseActivity {
    /**
     * The "FAMILY_ID" key must match the one initData reads back.
     */
    public static void start(Context context, String familyId) {
        Intent intent = new Intent(context, ApplyListActivity.class);
        intent.putExtra("FAMILY_ID", familyId);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_list;
    }

    private String familyId = "";
    private LoadHelper pageStateHelper;
    RecyclerView recyclerView;
    ApplyListAdapter adapter;

    @Override
    public void initData() {
        // getStringExtra returns null when the extra is absent, which replaces the "" default, so
        // the request is then sent with a null id.
        familyId = getIntent().getStringExtra("FAMILY_ID");
        adapter = new ApplyListAdapter(this);
        adapter.setListener(new ApplyListAdapter.ApplyActionListener() {
            @Override
            public void onAgree(String applyId) {
                operateApply(true, applyId);
            }

            @Override
            public void onReject(String applyId) {
                operateApply(false, applyId);
            }
        });
        recyclerView = findViewById(R.id.rv_apply_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The helper must exist before loadApplyList runs, since both callback paths call it.
        pageStateHelper = new LoadHelper();
        pageStateHelper.attach(recyclerView);
        loadApplyList();
    }

    private void loadApplyList() {
        AppNetService.Companion.getInstance(this).getApplyList(familyId, new Callback<List<ApplyListBean>>() {
            @Override
            public void onSuccess(int code, List<ApplyListBean> list, int extra) {
                showList(code, list, extra);
            }

            public void showList(int code, List<ApplyListBean> list, int extra) {
                // The callback's extra value is handed to the helper as the page state, and the
                // items are set whatever that state is.
                pageStateHelper.setState(extra);
                adapter.setItems(list);
            }

            @Override
            public void onError(String msg, Throwable e, int code) {
                // The helper's retry click calls loadApplyList again, which repeats the same
                // request with the same family id.
                pageStateHelper.showError(code, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadApplyList();
                    }
                });
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }
        });
    }

    private void operateApply(final boolean agree, final String applyId) {
        // "2" accepts the application, "3" rejects it
        String operateType = agree ? "2" : "3";
        AppNetService.Companion.getInstance(this).operateFamily(familyId, applyId, operateType, new Callback<Object>() {
            @Override
            public void onSuccess(int code, Object result, int extra) {
                // Reloading after success means the list shows the server's view of the handled
                // application, not an optimistic local removal.
                loadApplyList();
            }

            @Override
            public void onError(String msg, Throwable e, int code) {
                // On failure only the message is shown and the list is left as it was.
                ToastUtil.INSTANCE.showMessageToast(ApplyListActivity.this, msg);
            }

            @Override
            public boolean isAlive() {
                return isCreated();
            }

        });
    }
}
