/*
 * Lists a room's weekly guard ranking. start packs the room id and an owner flag into the intent;
 * initData reads them back, builds the adapter with the flag, and fetches the list once. A
 * non-empty result goes to the adapter, while an empty one inflates the no-data placeholder
 * instead.
 */
package com.elnoren.voice.ui.guard;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.voice.R;
import com.elnoren.chatting.bean.GuardWeekRankBean;
import com.elnoren.voice.net.AppNetService;

import java.util.List;

public class GuardWeekRankActivity extends BaseActivity {
    private int roomId;
    private boolean isRoomOwner;
    GuardWeekRankAdapter rankAdapter;
    private RecyclerView rankList;
    private ViewStub noDataStub;

    /**
     * The extra keys here must match the ones read in initData, or the room id silently becomes 0.
     */
    public static void start(Context context, int roomId, boolean isRoomOwner) {
        Intent intent = new Intent(context, GuardWeekRankActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("IS_ROOM_OWNER", isRoomOwner);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guard_week_rank;
    }

    @Override
    public void initData() {
        setImmersiveStatusBar(false, false);
        // A missing extra gives room 0 and a non-owner view.
        roomId = getIntent().getIntExtra("ROOM_ID", 0);
        isRoomOwner = getIntent().getBooleanExtra("IS_ROOM_OWNER", false);
        noDataStub=findViewById(R.id.no_data);
        rankList = findViewById(R.id.rv_rank);
        rankList.setLayoutManager(new LinearLayoutManager(this));
        // The owner flag is fixed when the adapter is built and is not changed later.
        rankAdapter = new GuardWeekRankAdapter(this,isRoomOwner);
        rankList.setAdapter(rankAdapter);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadRank();
    }

    private void loadRank() {
        AppNetService.Companion.getInstance(this).getGuardRankList(String.valueOf(roomId), new Callback<List<GuardWeekRankBean>>() {
            @Override
            public boolean isAlive() {
                return isCreated();
            }

            @Override
            public void onError(String err, Throwable e, int errCode) {
                // Only the server message is shown, unlike the guard page, which also appends the
                // exception text.
                ToastUtil.INSTANCE.showMessageToast(GuardWeekRankActivity.this, err);
            }

            @Override
            public void onSuccess(int code, List<GuardWeekRankBean> list, int action) {
                handleRankList(code, list, action);
            }

            public void handleRankList(int code, final List<GuardWeekRankBean> list, int action) {
                // An empty list leaves the adapter untouched and shows only the placeholder.
                if(list.size()==0){
                    showNoData();
                } else{
                    rankAdapter.setItems(list);
                }

            }
        });
    }

    private void showNoData() {
        // Inflating replaces the stub in its parent with its layout. It runs at most once per
        // screen, because loadRank is called only from initData.
        noDataStub.inflate();
    }
}
