/*
 * Shows a ranking board: a header with three podium slots and day, week and total tabs, above a
 * list that holds every entry from rank four onward. initView reads the arguments, binds the
 * header views, styles them by board type, tracks scrolling and starts the first loadRank.
 * loadRank chooses the radio or normal endpoint by roomType, turns rankType and period into a
 * server list code, computes each entry's gap to the one above, and passes the result to
 * showRankList, which fills the podium and the adapter's list. Tab clicks change period and
 * reload, and a response is dropped if period has changed since its request.
 */
package com.elnoren.voice.ui.main.rank;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.ImageLoader;
import com.elnoren.common.util.LoadHelper;
import com.elnoren.common.view.LevelView;
import com.elnoren.common.view.xrecyclerview.XRecyclerView;
import com.elnoren.voice.R;
import com.elnoren.chatting.bean.RankBean;
import com.elnoren.chatting.bean.RoomRadioCharmRankBean;
import com.elnoren.voice.bean.event.RankRefreshBean;
import com.elnoren.voice.net.AppNetService;
import com.elnoren.voice.ui.main.adapter.RankListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 排行榜列表
 */
public class RankListFragment extends BaseFragment implements View.OnClickListener, XRecyclerView.LoadingListener {
    private XRecyclerView recyclerView;
    private RankListAdapter adapter;
    /**
     * The same instance is handed to RankListAdapter in initView. showRankList clears it, refills
     * it in place and then calls notifyDataSetChanged, so it only ever holds entries from rank
     * four onward.
     */
    private List<RankBean> rankList = new ArrayList();
    FrameLayout rootLayout;
    private int rankType; // 0 魅力， 1财富
    private LinearLayout firstLayout;
    private ImageView firstAvatar;
    private TextView firstName;
    private TextView firstContent;
    private LinearLayout secondLayout;
    private ImageView secondAvatar;
    private TextView secondName;
    private TextView secondContent;
    private LinearLayout thirdLayout;
    private ImageView thirdAvatar;
    private TextView thirdName;
    private TextView thirdContent;
    private TextView dayTab;
    private TextView weekTab;
    private TextView allTab;

    private ImageView firstCharm;
    private ImageView secondCharm;
    private ImageView thirdCharm;
    private TextView firstAge;
    private TextView secondAge;
    private TextView thirdAge;
    private LevelView firstWealthLevel;
    private LevelView secondWealthLevel;
    private LevelView thirdWealthLevel;
    private String roomId;
    private int roomType;//0:普通 1：电台

    private LoadHelper stateView;
    /**
     * The selected tab: 0 day, 1 week, 2 total. Only onClick changes it, and it starts at 0 to
     * match the day tab that initView selects. getRankType and getRadioRankType read it, and
     * loadRank's callbacks compare against it.
     */
    private int period;
    /**
     * Running sum of the vertical scroll deltas, so zero means the list is back at its starting
     * position.
     */
    private int scrollOffset;
    /**
     * Optional and may stay null; the scroll callback checks it on every event.
     */
    private OnTopStateListener scrollListener;

    /**
     * The two keys written here are the ones initView reads back, under the same names.
     */
    public static RankListFragment newInstance(int rankType, int roomType) {
        RankListFragment fragment = new RankListFragment();
        Bundle args = new Bundle();
        args.putInt("rank_type", rankType);
        args.putInt("ROOM_TYPE", roomType);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.main_fragment_rank_list;
    }

    @Override
    public void initView(View view) {
        // Registered when the view is built and unregistered in onDestroy, so RankRefreshBean
        // events reach this fragment in between.
        EventBus.getDefault().register(this);

        // When a key is missing, the default 0 means a charm board in a normal room.
        rankType = getArguments().getInt("rank_type", 0);
        roomType = getArguments().getInt("ROOM_TYPE", 0);
        roomId = getArguments().getString("room_id");
        // Inflating with a null parent leaves the header without layout params, so the next line
        // sets full width and wrap-content height before it is added as a header.
        View topView = LayoutInflater.from(getHostContext()).inflate(R.layout.main_rank_list_head, null, false);
        topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Built with the rankList field, which showRankList later refills and then notifies.
        adapter = new RankListAdapter(rankList, getHostContext(), rankType, roomType);
        rootLayout = topView.findViewById(R.id.root_ll);
        //第一名板块
        firstLayout = topView.findViewById(R.id.ll__rank_one);
        firstAvatar = topView.findViewById(R.id.iv_avter_one);
        firstName = topView.findViewById(R.id.tv_name_one);
        firstContent = topView.findViewById(R.id.tv_content_one);
        firstAge = topView.findViewById(R.id.tv_age1);
        firstCharm = topView.findViewById(R.id.iv_meili1);
        firstWealthLevel = topView.findViewById(R.id.iv_gongxian1);
        //第二名板块
        secondAge = topView.findViewById(R.id.tv_age2);
        secondCharm = topView.findViewById(R.id.iv_meili2);
        secondWealthLevel = topView.findViewById(R.id.iv_gongxian2);
        //第三名版块
        thirdAge = topView.findViewById(R.id.tv_age3);
        thirdCharm = topView.findViewById(R.id.iv_meili3);
        thirdWealthLevel = topView.findViewById(R.id.iv_gongxian3);
        secondLayout = topView.findViewById(R.id.ll__rank_two);
        secondAvatar = topView.findViewById(R.id.iv_avter_two);
        secondName = topView.findViewById(R.id.tv_name_two);
        secondContent = topView.findViewById(R.id.tv_content_two);
        thirdLayout = topView.findViewById(R.id.ll__rank_three);
        thirdAvatar = topView.findViewById(R.id.iv_avter_three);
        thirdName = topView.findViewById(R.id.tv_name_three);
        thirdContent = topView.findViewById(R.id.tv_content_three);
        dayTab = topView.findViewById(R.id.tv_rank_day);
        weekTab = topView.findViewById(R.id.tv_rank_week);
        allTab = topView.findViewById(R.id.tv_rank_all);

        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        allTab.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.rv_rank_list);
        recyclerView.setLoadingListener(this);
        // With pull-to-refresh and load-more both turned off, reloads here come from tab clicks,
        // error retries and RankRefreshBean events.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(topView);
        // Selects day to match the starting period value of 0, so the first load and the
        // highlighted tab agree.
        dayTab.setSelected(true);
        weekTab.setSelected(false);
        allTab.setSelected(false);
        // Used for the error view with a retry button in onError, and set back to state 0 when a
        // response is accepted.
        stateView = new LoadHelper();
        stateView.attach(recyclerView);
        // A wealth board (1) gets the gx tab colors and a yellow header background. Any other
        // value gets the ml colors and an orange background.
        if (rankType == 1) {//财富
            ColorStateList textColor = getContext().getResources().getColorStateList(R.color.text_rank_top_gx);
            dayTab.setTextColor(textColor);
            weekTab.setTextColor(textColor);
            allTab.setTextColor(textColor);

            rootLayout.setBackgroundResource(R.drawable.main_bg_rank_yellow);
        } else {
            ColorStateList textColor = getContext().getResources().getColorStateList(R.color.text_rank_top_ml);
            dayTab.setTextColor(textColor);
            weekTab.setTextColor(textColor);
            allTab.setTextColor(textColor);
            rootLayout.setBackgroundResource(R.drawable.main_bg_rank_orange);
        }
        // Adds each dy to scrollOffset and reports false exactly when the sum is zero, true
        // otherwise. For example, scrolling down 120 and back up 120 returns the sum to 0 and
        // reports false. The listener is told on every scroll event, so it can receive the same
        // value many times in a row.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollOffset += dy;
                if (scrollListener != null) {
                    if (scrollOffset == 0) {
                        scrollListener.onTopStateChanged(false);
                    } else {
                        scrollListener.onTopStateChanged(true);
                    }
                }
            }
        });
        // The first request uses period 0, the day tab.
        loadRank();
    }

    /**
     * Can be set before or after initView, because the scroll callback checks it for null on each
     * event.
     */
    public void setOnTopStateListener(OnTopStateListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery keeps loadRank and the view updates it triggers on the main thread, whichever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRankRefres(RankRefreshBean refresh) { //刷新排行榜
        loadRank();
    }

    /**
     * Server list code for normal rooms. Charm boards map day, week and total to 4, 1, 0, and
     * wealth boards map them to 5, 3, 2. Any other rankType or period combination falls through to
     * 0, the same code as charm total.
     */
    public int getRankType() { //获取排行榜类型
        if (rankType == 0) {
            //魅力
            if (period == 0) {
                //日
                return 4;
            } else if (period == 1) {
                //周
                return 1;
            } else if (period == 2) {
                //总
                return 0;
            }
        }
        if (rankType == 1) {
            //财富
            if (period == 0) {
                //日
                return 5;
            } else if (period == 1) {
                //周
                return 3;
            } else if (period == 2) {
                //总
                return 2;
            }
        }
        return 0;
    }

    /**
     * Server list code for radio rooms. Charm maps day, week and total to 2, 3, 4, and wealth maps
     * them to 5, 6, 7. Any unmatched combination returns 0.
     */
    public int getRadioRankType() {
        if (rankType == 0) {
            if (period == 0) {
                //日
                return 2;
            } else if (period == 1) {
                //周
                return 3;
            } else if (period == 2) {
                //总
                return 4;
            }
        }
        if (rankType == 1) {
            //财富
            if (period == 0) {
                //日
                return 5;
            } else if (period == 1) {
                //周
                return 6;
            } else if (period == 2) {
                //总
                return 7;
            }
        }
        return 0;
    }


    /**
     * Each branch sets period before calling loadRank, so both the request code and the
     * stale-response check inside loadRank use the new tab. Tapping the tab that is already
     * selected simply reloads it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rank_week) {
            period = 1;
            weekTab.setSelected(true);
            allTab.setSelected(false);
            dayTab.setSelected(false);
            loadRank();
        }
        if (id == R.id.tv_rank_all) {
            period = 2;
            weekTab.setSelected(false);
            allTab.setSelected(true);
            dayTab.setSelected(false);
            loadRank();
        }
        if (id == R.id.tv_rank_day) {
            period = 0;
            weekTab.setSelected(false);
            allTab.setSelected(false);
            dayTab.setSelected(true);
            loadRank();
        }
    }

    //绑定排行条目数据
    private void bindRankItem(RankBean itemData, TextView age, ImageView charm, LevelView wealthLevel) { //绑定数据
        age.setText("");
        if (itemData.getGender() == 1) {
            //男用户
            Drawable genderIcon = getHostContext().getResources().getDrawable(R.drawable.common_user_symbol_male);
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            age.setBackgroundResource(R.drawable.user_male_bg);
            age.setCompoundDrawables(genderIcon, null, null, null);
        } else {
            Drawable genderIcon = getHostContext().getResources().getDrawable(R.drawable.common_user_symbol_female);
            genderIcon.setBounds(0, 0, genderIcon.getMinimumWidth(), genderIcon.getMinimumHeight());
            age.setBackgroundResource(R.drawable.user_female_bg);
            age.setCompoundDrawables(genderIcon, null, null, null);
        }

        //等级
        if (roomType == 1) {//电台
            wealthLevel.setCharmLevel(itemData.getLevel().getGrade());
        } else {//普通房
            if (rankType == 0) { //魅力榜
                wealthLevel.setCharmLevel(itemData.getNew_charm_level().getGrade());
            } else { //财富榜
                wealthLevel.setWealthLevel(itemData.getNew_wealth_level().getGrade());
            }
        }
    }

    /**
     * Hides all three podium slots first, then shows one slot per available entry. INVISIBLE
     * rather than GONE keeps the header's size. For example, two entries show first and second,
     * keep third invisible and leave the adapter list empty; five entries fill the podium and pass
     * entries 3 and 4 to the adapter.
     */
    private void showRankList(List<RankBean> rankList) { //显示排行列表
        this.rankList.clear();
        firstLayout.setVisibility(View.INVISIBLE);
        secondLayout.setVisibility(View.INVISIBLE);
        thirdLayout.setVisibility(View.INVISIBLE);
        if (rankList.size() >= 1) {
            firstLayout.setVisibility(View.VISIBLE);
            RankBean rankBean = rankList.get(0);
            ImageLoader.INSTANCE.loadImage(getHostContext(), rankBean.getFace(), firstAvatar, R.drawable.common_avter_placeholder);
            firstName.setText(rankBean.getNickname());
            // The first slot shows its own earning_total with the first four characters cut off,
            // the same cut loadRank makes before parsing. The second and third slots show the gap
            // computed in loadRank instead.
            firstContent.setText(rankBean.getEarning_total().substring(4));
            // The listener captures this load's entry. Each load sets a new listener, so a click
            // always opens the user currently in the slot.
            firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the user's home page by route path and passes the numeric user id as a
                    // string, along with the nickname and avatar.
                    String url = "/app/userhomepage";
                    ARouter.getInstance().build(url)
                            .withString("user_id", rankBean.getUser_id() + "")
                            .withString("user_name", rankBean.getNickname())
                            .withString("user_face", rankBean.getFace())
                            .navigation();
                }
            });
            bindRankItem(rankBean, firstAge, firstCharm, firstWealthLevel);
        }
        if (rankList.size() >= 2) {
            secondLayout.setVisibility(View.VISIBLE);
            RankBean rankBean = rankList.get(1);
            ImageLoader.INSTANCE.loadImage(getHostContext(), rankBean.getFace(), secondAvatar, R.drawable.common_avter_placeholder);
            secondName.setText(rankBean.getNickname());
            // The gap from the first entry's total down to this one, set by loadRank before this
            // method runs.
            secondContent.setText(String.valueOf(rankBean.getDistance_total1()));
            secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "/app/userhomepage";
                    ARouter.getInstance().build(url)
                            .withString("user_id", rankBean.getUser_id() + "")
                            .withString("user_name", rankBean.getNickname())
                            .withString("user_face", rankBean.getFace())
                            .navigation();
                }
            });
            bindRankItem(rankBean, secondAge, secondCharm, secondWealthLevel);
        }
        if (rankList.size() >= 3) {
            thirdLayout.setVisibility(View.VISIBLE);
            RankBean rankBean = rankList.get(2);
            ImageLoader.INSTANCE.loadImage(getHostContext(), rankBean.getFace(), thirdAvatar, R.drawable.common_avter_placeholder);
            thirdName.setText(rankBean.getNickname());
            thirdContent.setText(String.valueOf(rankBean.getDistance_total1()));
            // Entries from index 3 to the end go into the adapter's list, but only when there are
            // at least three entries. With fewer, the list stays empty after the earlier clear.
            this.rankList.addAll(rankList.subList(3, rankList.size()));
            thirdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "/app/userhomepage";
                    ARouter.getInstance().build(url)
                            .withString("user_id", rankBean.getUser_id() + "")
                            .withString("user_name", rankBean.getNickname())
                            .withString("user_face", rankBean.getFace())
                            .navigation();
                }
            });
            bindRankItem(rankBean, thirdAge, thirdCharm, thirdWealthLevel);
        }
        // Called even when nothing was added, so rows from an earlier load disappear after the
        // clear.
        adapter.notifyDataSetChanged();
    }

    private void loadRank() {
        // Snapshot of the tab at request time. A response is applied only if period still matches,
        // so a slow reply for a tab the user has already left cannot overwrite the current one.
        final int requestPeriod = period;
        if (roomType == 1) {
            AppNetService.Companion.getInstance(getHostContext()).getRadioList(getRadioRankType(), new Callback<RoomRadioCharmRankBean>() {
                @Override
                public void onSuccess(int code, RoomRadioCharmRankBean bean, int extra) {
                    handleRadioResult(code, bean, extra);
                }

                public void handleRadioResult(int code, RoomRadioCharmRankBean t, int extra) {
                    if (isAlive() && requestPeriod == period) {
                        stateView.setState(0);
                        recyclerView.refreshComplete();
                        List<RankBean> list = new ArrayList<>();
                        // Entries keep the server's order. Each entry after the first stores the
                        // difference between the parsed totals of the entry above it and itself;
                        // the first entry's distance_total1 is left as it came. For example,
                        // parsed totals of 900 and 750 give the second entry 150. substring(4)
                        // throws on text shorter than four characters, and Integer.valueOf throws
                        // NumberFormatException if the rest is not a whole number.
                        for (int i = 0; i < t.getList().size(); i++) {
                            if (i >= 1) {
                                // gap to the entry ranked just above
                                t.getList().get(i).setDistance_total1(Integer.valueOf(t.getList().get(i - 1).getEarning_total().substring(4)) -
                                        Integer.valueOf(t.getList().get(i).getEarning_total().substring(4)));
                            }
                            list.add(t.getList().get(i));
                        }
                        showRankList(list);
                    }
                }

                @Override
                public void onError(String error, Throwable throwable, int code) {
                    // Stops the refresh indicator and shows the error view. Its retry calls
                    // loadRank again, which reads the current period and roomType afresh.
                    recyclerView.refreshComplete();
                    stateView.showError(code, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRank();
                        }
                    });
                }

                // Tied to the fragment's attachment, and the success handler checks this before
                // touching any view.
                @Override
                public boolean isAlive() {
                    return isAttached();
                }
            });
        } else {
            // Normal rooms use getRankList with getRankType's code and receive a plain list, not
            // the wrapper bean used for radio rooms.
            AppNetService.Companion.getInstance(getHostContext()).getRankList(getRankType(), new Callback<List<RankBean>>() {
                @Override
                public void onSuccess(int code, List<RankBean> list, int extra) {
                    handleListResult(code, list, extra);
                }

                // Same rules as the radio handler above: skip the response if detached or if
                // period changed, otherwise compute gaps to the entry above and show the list.
                public void handleListResult(int code, List<RankBean> t, int extra) {
                    if (isAlive() && requestPeriod == period) {
                        stateView.setState(0);
                        recyclerView.refreshComplete();
                        List<RankBean> list = new ArrayList<>();
                        for (int i = 0; i < t.size(); i++) {
                            if (i >= 1) {
                                // gap to the entry ranked just above
                                t.get(i).setDistance_total1(Integer.valueOf(t.get(i - 1).getEarning_total().substring(4)) -
                                        Integer.valueOf(t.get(i).getEarning_total().substring(4)));
                            }
                            list.add(t.get(i));
                        }
                        showRankList(list);
                    }
                }

                @Override
                public void onError(String error, Throwable throwable, int code) {
                    recyclerView.refreshComplete();
                    stateView.showError(code, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRank();
                        }
                    });
                }

                @Override
                public boolean isAlive() {
                    return isAttached();
                }
            });
        }
    }

    /**
     * Both widget callbacks reload the whole board for the current tab. No paging is done, so
     * load-more does not append anything.
     */
    @Override
    public void onRefresh() {
        loadRank();
    }

    @Override
    public void onLoadMore() {
        loadRank();
    }

    /**
     * Receives overTop true when the list is scrolled away from its start and false when the
     * summed offset is back at zero.
     */
    public interface OnTopStateListener {
        void onTopStateChanged(boolean overTop);
    }
}
