/*
 * Shows a vertical list of families for one rank type, fetched from the network. newInstance
 * stores the rank type in the arguments; initView reads it back, attaches the adapter to the
 * RecyclerView, then starts the request. On success the returned list is passed to the adapter,
 * and the callback reports itself alive only while the fragment is attached.
 */
package com.elnoren.voice.ui.family;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.FamilyBean;
import com.elnoren.voice.net.AppNetService;

public class FamilyListFragment extends BaseFragment {
    RecyclerView recyclerView;
    FamilyAdapter adapter;
    private int rankType;

    public static FamilyListFragment newInstance(int rankType) {
        FamilyListFragment fragment = new FamilyListFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in initView.
        bundle.putInt("rank_type", rankType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // Relies on the fragment being created through newInstance, which sets these arguments.
        rankType = getArguments().getInt("rank_type");
        adapter = new FamilyAdapter(getHostContext());
        recyclerView = view.findViewById(R.id.rv_family);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);
        // Runs last because onSuccess writes to the adapter created above.
        loadFamilies();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_family_list;
    }

    private void loadFamilies() {
        AppNetService.Companion.getInstance(getHostContext()).getFamilyList(rankType, new Callback<FamilyBean>() {
            @Override
            public void onSuccess(int code, FamilyBean data, int extra) {
                adapter.setItems(data.getList());
            }

            @Override
            public boolean isAlive() {
                return isAttached();
            }

            @Override
            public void onError(String error, Throwable e, int errorCode) {

            }
        });
    }
}
