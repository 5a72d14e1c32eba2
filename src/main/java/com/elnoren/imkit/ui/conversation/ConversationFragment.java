/*
 * Builds the chat list from the IM SDK's one-to-one conversations plus server-side user records
 * and the latest system message. refresh() collects C2C conversations that have a last message,
 * then requests the peers' ConversationBean records and, outside stranger mode, the system
 * message. Each callback stores its result in fields and calls show(), which rebuilds rows from
 * whatever is stored and notifies the adapter. The two requests can finish in either order, so
 * show() runs once per finished request and clears rows before refilling them. Reloads happen in
 * onResume and on each RefreshUnReadMsgBean event while the view exists.
 */
package com.elnoren.imkit.ui.conversation;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.common.bean.BaseBean;
import com.elnoren.common.bean.FollowBean;
import com.elnoren.common.bean.event.C2CMsgBean;
import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.bean.event.RefreshUnReadMsgBean;
import com.elnoren.common.core.BaseFragment;
import com.elnoren.common.net.Callback;
import com.elnoren.common.net.NetService;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.imkit.R;
import com.elnoren.imkit.bean.MessageBean;
import com.elnoren.imkit.listener.FriendActionListener;
import com.elnoren.imkit.net.IMKitNetService;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：系统消息、好友（互相关注）的会话、陌生人（收起为一行）；strangerOnly 时只列陌生人的会话
 */
public class ConversationFragment extends BaseFragment {

    /**
     * Argument key read in initView; missing arguments (the no-arg newInstance) count as false,
     * giving the full list.
     */
    private static final String STRANGER_ONLY = "stranger_only";

    /**
     * The adapter is given this same instance, so show() clears and refills it in place instead of
     * replacing it.
     */
    private final List<ConversationAdapter.Row> rows = new ArrayList<>();
    private ConversationAdapter adapter;
    private boolean strangerOnly;
    /**
     * Swapped in by refresh() only after the peers' user data has been stored, or when there are
     * no peers, so show() reads conversations and users that belong together.
     */
    private List<TIMConversation> conversations = new ArrayList<>();
    /**
     * Keyed by user_id from the server reply and cleared before each successful refill; a peer
     * missing here is left out of the list.
     */
    private Map<String, ConversationBean> users = new HashMap<>();
    /**
     * Latest system message for the type 2 row; null when the server list is empty, and kept from
     * the previous refresh until a new reply arrives.
     */
    private MessageBean.Message systemMessage;

    public static ConversationFragment newInstance() {
        return new ConversationFragment();
    }

    /**
     * Package-private; StrangerConversationActivity uses it with true to open the list in
     * stranger-only mode.
     */
    static ConversationFragment newInstance(boolean strangerOnly) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle args = new Bundle();
        args.putBoolean(STRANGER_ONLY, strangerOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.imkit_fragment_conversation;
    }

    @Override
    public void initView(View view) {
        strangerOnly = getArguments() != null && getArguments().getBoolean(STRANGER_ONLY);
        RecyclerView recyclerView = view.findViewById(R.id.rv_conversation);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ConversationAdapter(rows);
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen so unread counts and last messages are current.
        refresh();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnread(RefreshUnReadMsgBean bean) {
        refresh();
    }

    private void refresh() {
        final List<TIMConversation> list = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // Keeps one-to-one chats that have a last message; other conversation types and chats
            // without a message are dropped, so ids holds one peer per kept conversation.
            if (conversation.getType() == TIMConversationType.C2C && conversation.getLastMsg() != null) {
                list.add(conversation);
                ids.add(conversation.getPeer());
            }
        }
        if (!strangerOnly) {
            // Skipped in stranger mode because that list has no system row. Passes the login token
            // and 1; the first entry of the reply becomes systemMessage.
            IMKitNetService.getInstance(getHostContext()).getMessageInfo(AppConfig.INSTANCE.getLoginToken(), 1, new Callback<MessageBean>() {
                @Override
                public boolean isAlive() {
                    return isAttached();
                }

                @Override
                public void onSuccess(int code, MessageBean bean, int extra) {
                    systemMessage = bean.getList().isEmpty() ? null : bean.getList().get(0);
                    show();
                }

                @Override
                public void onError(String msg, Throwable throwable, int code) {
                }
            });
        }
        // With no peers there is nothing to look up, so show() runs at once with an empty
        // conversation list and, outside stranger mode, only the system row.
        if (ids.isEmpty()) {
            conversations = list;
            show();
            return;
        }
        // Peer ids go out in ArrayList's toString form, e.g. peers 12 and 34 give "[12, 34]".
        IMKitNetService.getInstance(getHostContext()).getConversation(ids.toString(), new Callback<List<ConversationBean>>() {
            @Override
            public boolean isAlive() {
                return isAttached();
            }

            @Override
            public void onSuccess(int code, List<ConversationBean> beans, int extra) {
                users.clear();
                for (ConversationBean bean : beans) {
                    users.put(bean.getUser_id(), bean);
                }
                conversations = list;
                show();
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                // On failure users and conversations keep their previous values, so the rows stay
                // as they were.
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), msg);
            }
        });
    }

    private void show() {
        rows.clear();
        if (!strangerOnly) {
            // Placeholder bean with an empty user_id; with no system message the row gets empty
            // content and time 0.
            ConversationBean system = new ConversationBean();
            system.setUser_id("");
            rows.add(systemMessage == null ? new ConversationAdapter.Row(2, system, "", 0)
                    : new ConversationAdapter.Row(2, system, systemMessage.getContent(), systemMessage.getTime()));
        }
        // One folded row for all non-friends, created at the first stranger met; later strangers
        // only add their unread counts.
        ConversationAdapter.Row strangerRow = null;
        for (TIMConversation conversation : conversations) {
            ConversationBean bean = users.get(conversation.getPeer());
            TIMMessage last = conversation.getLastMsg();
            // Skips peers the server did not return and conversations whose last message is gone
            // by now.
            if (bean == null || last == null) {
                continue;
            }
            // Relation 3 is the only value treated as friend; every other relation counts as
            // stranger.
            boolean friend = bean.getRelation() == 3;
            if (!strangerOnly && !friend) {
                if (strangerRow == null) {
                    // Shows the first stranger's nickname, last message and time; e.g. strangers
                    // with 2 and 5 unread give one row with 7.
                    strangerRow = new ConversationAdapter.Row(3, new ConversationBean(), bean.getNickname() + "：" + describe(last), last.timestamp());
                    strangerRow.bean.setUser_id("");
                    rows.add(strangerRow);
                }
                strangerRow.unread += conversation.getUnreadMessageNum();
            } else if (strangerOnly != friend) {
                ConversationAdapter.Row row = new ConversationAdapter.Row(1, bean, describe(last), last.timestamp());
                row.unread = conversation.getUnreadMessageNum();
                row.listener = listener(bean);
                rows.add(row);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Preview text: text messages show their text, image, voice and emoji messages a bracketed
     * label, any other type an empty string.
     */
    private static String describe(TIMMessage message) {
        C2CMsgBean bean = new C2CMsgBean(message, null);
        switch (bean.getMsgType()) {
            case C2CMsgBean.TYPE_TEXT:
                return bean.getTxtContent();
            case C2CMsgBean.TYPE_IMAGE:
                return "[图片]";
            case C2CMsgBean.TYPE_SOUND:
                return "[语音]";
            case C2CMsgBean.TYPE_EMOJI:
                return "[表情]";
            default:
                return "";
        }
    }

    /**
     * Actions bound to one row's user; block and unblock both go through black() and differ only
     * in the toast text.
     */
    private FriendActionListener listener(final ConversationBean bean) {
        return new FriendActionListener() {
            @Override
            public void onBlock() {
                black(bean.getUser_id(), "已加入黑名单");
            }

            @Override
            public void onUnblock() {
                black(bean.getUser_id(), "已移出黑名单");
            }

            @Override
            public void onDefriend(String conversationID) {
                // Proceeds only for relation 1 or 3; any other relation returns without a request.
                if (bean.getRelation() != 1 && bean.getRelation() != 3) {
                    return;
                }
                // Sends addConcern for the conversation id; on success it toasts and calls
                // refresh() to rebuild the list.
                NetService.Companion.getInstance(getHostContext()).addConcern(AppConfig.INSTANCE.getLoginToken(), conversationID, new Callback<FollowBean>() {
                    @Override
                    public boolean isAlive() {
                        return isAttached();
                    }

                    @Override
                    public void onSuccess(int code, FollowBean followBean, int extra) {
                        ToastUtil.INSTANCE.showMessageToast(getHostContext(), "已解除好友关系");
                        refresh();
                    }

                    @Override
                    public void onError(String msg, Throwable throwable, int code) {
                        ToastUtil.INSTANCE.showMessageToast(getHostContext(), msg);
                    }
                });
            }
        };
    }

    /**
     * 拉黑 / 取消拉黑（black_operate 切换）
     */
    private void black(String userId, final String tip) {
        // Same request for block and unblock, with an empty second argument; the tip shows only on
        // success and the list is not reloaded.
        NetService.Companion.getInstance(getHostContext()).addBlack(userId, "", new Callback<BaseBean>() {
            @Override
            public boolean isAlive() {
                return isAttached();
            }

            @Override
            public void onSuccess(int code, BaseBean bean, int extra) {
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), tip);
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showMessageToast(getHostContext(), msg);
            }
        });
    }
}
