/*
 * Shows a dialog that lists guard purchase options and buys the selected one for `targetId`.
 * `setGuardList` must run before the dialog is first shown, because `onCreate` builds the adapter
 * from whatever list the field holds at that moment. Tapping the open button sends one `buyGuard`
 * request per selected bean. On success the dialog shows a toast, notifies the optional
 * `OnPurchaseListener` and dismisses itself. On an error with code 1004 it also routes to
 * "/app/pay".
 */
package com.elnoren.voice.ui.guard;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.chatting.ui.adapter.MarginItemDecoration;
import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.OpenGuardBean;
import com.elnoren.voice.net.AppNetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买守护弹窗
 */
public class OpenGuardDialog extends Dialog {

    private RecyclerView recyclerView;

    /**
     * Starts empty, so a dialog shown without `setGuardList` displays no rows and the open button
     * does nothing.
     */
    private List<OpenGuardBean> guardList = new ArrayList<>();

    private String targetId;
    private OnPurchaseListener listener;
    public OpenGuardDialog(Context context,String targetId) {
        super(context, R.style.common_dialog);
        this.targetId=targetId;
    }

    /**
     * Stores the caller's list as is and marks only index 1 as selected. For three options, the
     * second is preselected and the others are cleared. An empty list or a single-entry list
     * leaves nothing selected.
     */
    public void setGuardList(List<OpenGuardBean> guardList) {
        this.guardList = guardList;
        for (int i = 0; i < guardList.size(); i++) {
            if(i==1){
                guardList.get(i).setSelected(true);
            }
            else{
                guardList.get(i).setSelected(false);
            }
        }
    }
    public void setListener(OnPurchaseListener listener) {
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_guard);
        findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every bean whose selected flag is set gets its own purchase request, and if none
                // is selected the click has no effect.
                for (OpenGuardBean bean:guardList) {
                    if(bean.isSelected()){
                        purchaseGuard(bean.getId(),targetId);
                    }
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        recyclerView = findViewById(R.id.rv_open);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new MarginItemDecoration(DensityUtil.INSTANCE.dp2px(getContext(), 7f)));
        // The adapter receives the same list reference, so the selection flags it changes are the
        // ones this click loop reads.
        OpenGuardAdapter openGuardAdapter = new OpenGuardAdapter(getContext(), guardList);
        recyclerView.setAdapter(openGuardAdapter);

    }

    private void purchaseGuard(int id,String targetId) {
        AppNetService.Companion.getInstance(getContext()).buyGuard(id, targetId, new Callback<BaseBean>() {
            @Override
            public void onSuccess(int code, BaseBean result, int extra) {
                ToastUtil.INSTANCE.showMessageToast(getContext(),"购买成功");
                if(listener!=null){
                    listener.onPurchased();
                }
                dismiss();
            }

            @Override
            public boolean isAlive() {
                // Requires the dialog's context to be a `ContextWrapper` whose base context is a
                // `BaseActivity`. Responses are delivered only while that activity reports
                // `isCreated`.
                return ((BaseActivity) ((ContextWrapper) getContext()).getBaseContext()).isCreated();
            }

            @Override
            public void onError(String error, Throwable e, int code) {
                ToastUtil.INSTANCE.showMessageToast(getContext(),error);
                // The error toast is always shown first; only this code additionally opens the pay
                // route, and the dialog stays open in every error case.
                if (code == 1004) {
                    ARouter.getInstance().build("/app/pay").navigation();
                }
            }
        });
    }

    /**
     * Fired after a successful purchase, just before the dialog dismisses itself.
     */
    public interface  OnPurchaseListener {
        void onPurchased();
    }

}
