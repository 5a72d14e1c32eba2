/*
 * Shows the local user's charm or wealth level page: a list header with avatar, nickname, current
 * level badge, experience still needed and a progress bar, followed by a fixed list of level
 * ranges. The type comes from the arguments written by newInstance. initView reads it and runs one
 * of two branches that set the header's colours and texts and attach the matching adapter. All
 * user values are read from AppConfig's local user once, in initView. Vertical scrolling is summed
 * into scrollOffset and forwarded to an optional OnTopStateListener.
 */
package com.elnoren.voice.ui.mine.level;

import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.DensityUtil;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.view.LevelView;
import com.elnoren.common.view.xrecyclerview.XRecyclerView;
import com.elnoren.voice.R;
import com.elnoren.voice.bean.LevelBean;

import java.util.ArrayList;
import java.util.List;

public class LevelFragment extends BaseFragment {

    XRecyclerView recyclerView;
    ImageView avatar;
    TextView nameText;
    LevelView levelView;
    FrameLayout contentLayout;
    TextView tipText;
    LinearLayout jctxLayout;
    LinearLayout userInfoLayout;
    TextView sufferText;
    ProgressBar progressBar;
    TextView totalText;

    private int levelType;//1魅力等级，2财富等级
    private WealthLevelAdapter wealthAdapter;
    private CharmLevelAdapter charmAdapter;
    /**
     * Sum of all vertical scroll deltas since the listener was added. Zero means the list is back
     * where it started.
     */
    private int scrollOffset;
    private OnTopStateListener topStateListener;

    /**
     * Build the fragment only through this factory, because initView reads LEVEL_TYPE from the
     * arguments. Pass 1 for charm or 2 for wealth. Any other value leaves the list without an
     * adapter and the level parts of the header unset.
     */
    public static LevelFragment newInstance(int type){
        LevelFragment fragment = new LevelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("LEVEL_TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_level;
    }

    @Override
    public void initView(View view) {
        // The view is inflated without a parent, so the root's XML layout params are not kept. The
        // next line sets full width and content height before the view becomes the list header.
        View head = LayoutInflater.from(getHostContext()).inflate(R.layout.level_head, null, false);
        head.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        levelType = getArguments().getInt("LEVEL_TYPE");
        avatar = head.findViewById(R.id.iv_face);
        nameText = head.findViewById(R.id.tv_name);
        levelView = head.findViewById(R.id.iv_level);
        contentLayout = head.findViewById(R.id.fl_content);
        tipText = head.findViewById(R.id.tv_tip);
        jctxLayout = head.findViewById(R.id.ll_jctx);
        recyclerView = view.findViewById(R.id.level_rv);
        userInfoLayout = head.findViewById(R.id.ll_userinfo);
        sufferText = head.findViewById(R.id.tv_suffer);
        progressBar = head.findViewById(com.elnoren.voice.R.id.progress_bar);
        totalText = head.findViewById(R.id.tv_total);

        // Paging and pull-to-refresh are turned off, and every row is built locally below in one
        // step.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.addHeaderView(head);
        // tracks the total scroll distance and reports whether the list has left its top position
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The sum returns to zero only when the user scrolls back by exactly the same
                // distance. The listener is called on every scroll event, not only when the state
                // changes: with false at offset zero and true otherwise.
                scrollOffset += dy;
                if (topStateListener!=null){
                    if (scrollOffset == 0) {
                        topStateListener.onTopStateChanged(false);
                    }else {
                        topStateListener.onTopStateChanged(true);
                    }
                }
            }

        });

        nameText.setText(AppConfig.INSTANCE.getLocalUser().getNickname());
        ImageLoader.INSTANCE.loadImage(getContext(), AppConfig.INSTANCE.getLocalUser().getFace(), avatar, R.drawable.common_avter_placeholder);

        // These are two separate checks, not else-if. Since a fragment has one type, at most one
        // of them runs.
        if (2 == levelType) {
            wealthAdapter = new WealthLevelAdapter(getContext());
            recyclerView.setAdapter(wealthAdapter);
            contentLayout.setSelected(true);
            tipText.setSelected(true);
            userInfoLayout.setSelected(true);
            levelView.setWealthLevel(AppConfig.INSTANCE.getLocalUser().getWealth_level().getGrade());
            tipText.setText("等级说明：每1点贡献值=1经验值。");
            jctxLayout.setVisibility(View.VISIBLE);
            sufferText.setText("距下一等级差: " + AppConfig.INSTANCE.getLocalUser().getWealth_level().getSuffer() + "经验");

            // Fraction of the way through the current level, total / (suffer + total), computed in
            // float. For example, total 30 and suffer 70 give 30 / 100 = 0.3. If both are 0, the
            // result is NaN rather than an exception.
            float process = (float) AppConfig.INSTANCE.getLocalUser().getWealth_level().getTotal() / ((float) AppConfig.INSTANCE.getLocalUser().getWealth_level().getSuffer() + AppConfig.INSTANCE.getLocalUser().getWealth_level().getTotal());
            totalText.setText("" + AppConfig.INSTANCE.getLocalUser().getWealth_level().getTotal());
            // Moves the total label along the bar by the same fraction, shrinking the travel by 5
            // dp per character. For example, "30" has 2 characters, so the shift is dp2px(190) *
            // 0.3, which is 57 dp in pixels.
            totalText.setTranslationX(DensityUtil.INSTANCE.dp2px(getContext(), (200 - 5 * totalText.getText().length())) * process);
            // Replaces the progress layer of the bar's layer list with a solid fill wrapped in a
            // horizontal ClipDrawable anchored at the start edge, so the fill is revealed in
            // proportion to progress. The cast needs the bar's drawable to be a LayerDrawable.
            LayerDrawable layerList = (LayerDrawable) progressBar.getProgressDrawable();
            GradientDrawable solidDrawable = new GradientDrawable();
            solidDrawable.setColor(Color.parseColor("#FFC04E"));
            ClipDrawable clipDrawable = new ClipDrawable(solidDrawable,
                    Gravity.START, ClipDrawable.HORIZONTAL);
            layerList.setDrawableByLayerId(android.R.id.progress, clipDrawable);
            // Max is suffer + total and progress is total, matching the fraction above. With total
            // 30 and suffer 70, the bar is filled 30 of 100.
            progressBar.setMax(AppConfig.INSTANCE.getLocalUser().getWealth_level().getSuffer() + AppConfig.INSTANCE.getLocalUser().getWealth_level().getTotal());
            progressBar.setProgress(AppConfig.INSTANCE.getLocalUser().getWealth_level().getTotal());
            // The three arrays are parallel, with index i of each describing one row. The loop
            // runs over levelNames.length, so the other arrays must be at least that long.
            String[] levelNames = {
                    "Lv.1-Lv.5",
                    "Lv.6-Lv.11",
                    "Lv.12-Lv.17",
                    "Lv.18-Lv.26",
                    "Lv.27-Lv.35",
                    "Lv.36-Lv.44",
                    "Lv.45-Lv.49",
                    "Lv.50-Lv.59",
                    "Lv.60-Lv.69",
                    "Lv.70-Lv.100"
            };
            // Each value is the first level of the range named at the same index.
            Integer[] levelId = {
                    1, 6, 12, 18, 27, 36, 45, 50, 60, 70
            };
            Integer[] entryEffectsId = {
                    50, 51, 52, 53, 54, 55, 56, 57, 58, 59
            };
            List<LevelBean> levelBeans = new ArrayList<>();
            for (int i = 0; i < levelNames.length; i++) {
                LevelBean levelBean = new LevelBean();
                levelBean.setName(levelNames[i]);
                levelBean.setIconLevel(levelId[i]);
                levelBean.setEntryEffectsId(entryEffectsId[i]);
                levelBeans.add(levelBean);
            }
            wealthAdapter.setLevels(levelBeans);
        }
        // Runs the same steps as the wealth branch but with charm values and the other fill
        // colour. jctxLayout is removed from the layout, and the rows carry no entry effect id.
        if (1 == levelType) {
            charmAdapter = new CharmLevelAdapter(getContext());
            recyclerView.setAdapter(charmAdapter);
            userInfoLayout.setSelected(false);
            contentLayout.setSelected(false);
            tipText.setSelected(false);
            levelView.setCharmLevel(AppConfig.INSTANCE.getLocalUser().getCharm_level().getGrade());
            tipText.setText("等级说明：每1点魅力值=1经验值。");
            jctxLayout.setVisibility(View.GONE);
            sufferText.setText("距下一等级差: " + AppConfig.INSTANCE.getLocalUser().getCharm_level().getSuffer() + "经验");

            float process = (float) AppConfig.INSTANCE.getLocalUser().getCharm_level().getTotal() / ((float) AppConfig.INSTANCE.getLocalUser().getCharm_level().getSuffer() + AppConfig.INSTANCE.getLocalUser().getCharm_level().getTotal());
            totalText.setText("" + AppConfig.INSTANCE.getLocalUser().getCharm_level().getTotal());
            totalText.setTranslationX(DensityUtil.INSTANCE.dp2px(getContext(), (200 - 5 * totalText.getText().length())) * process);
            LayerDrawable layerList = (LayerDrawable) progressBar.getProgressDrawable();
            GradientDrawable solidDrawable = new GradientDrawable();
            solidDrawable.setColor(Color.parseColor("#FF6196"));
            ClipDrawable clipDrawable = new ClipDrawable(solidDrawable,
                    Gravity.START, ClipDrawable.HORIZONTAL);
            layerList.setDrawableByLayerId(android.R.id.progress, clipDrawable);
            progressBar.setMax(AppConfig.INSTANCE.getLocalUser().getCharm_level().getSuffer() + AppConfig.INSTANCE.getLocalUser().getCharm_level().getTotal());
            progressBar.setProgress(AppConfig.INSTANCE.getLocalUser().getCharm_level().getTotal());
            String[] levelNames = {
                    "Lv.1-Lv.5",
                    "Lv.6-Lv.11",
                    "Lv.12-Lv.17",
                    "Lv.18-Lv.26",
                    "Lv.27-Lv.35",
                    "Lv.36-Lv.44",
                    "Lv.45-Lv.49",
                    "Lv.50-Lv.59",
                    "Lv.60-Lv.69",
                    "Lv.70-Lv.100"
            };
            Integer[] levelId = {
                    1, 6, 12, 18, 27, 36, 45, 50, 60, 70
            };
            // These beans get only a name and an icon level, which are the only fields
            // CharmLevelAdapter reads.
            List<LevelBean> levelBeans = new ArrayList<>();
            for (int i = 0; i < levelNames.length; i++) {
                LevelBean levelBean = new LevelBean();
                levelBean.setName(levelNames[i]);
                levelBean.setIconLevel(levelId[i]);
                levelBeans.add(levelBean);
            }
            charmAdapter.setLevels(levelBeans);
        }
    }

    /**
     * Scroll events that arrive before a listener is set still add to scrollOffset but are not
     * reported.
     */
    public void setOnTopStateListener(OnTopStateListener topStateListener) {
        this.topStateListener = topStateListener;
    }

    public interface OnTopStateListener {
        void onTopStateChanged(boolean isAtTop);
    }

}
