/*
 * Shows the system message list, routed at /app/systemmessage. initData sets up a RecyclerView
 * with an inner adapter over the messages field, then requests messages with the login token and
 * 1, the same request ConversationFragment makes for its system row. On success the reply's
 * entries are appended and the adapter notified; on failure a toast shows the error.
 */
package com.elnoren.imkit.ui.system;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.common.core.BaseActivity;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.TimeFormatter;
import com.elnoren.common.util.ToastUtil;
import com.elnoren.imkit.R;
import com.elnoren.imkit.bean.MessageBean;
import com.elnoren.imkit.net.IMKitNetService;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 */
@Route(path = "/app/systemmessage")
public class SystemMessageActivity extends BaseActivity {

    /**
     * Backing list of the adapter; the shown code only appends to it, once per successful reply.
     */
    private final List<MessageBean.Message> messages = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.imkit_activity_system_message;
    }

    @Override
    public void initData() {
        RecyclerView recyclerView = findViewById(R.id.rv_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final MessageAdapter adapter = new MessageAdapter();
        recyclerView.setAdapter(adapter);
        IMKitNetService.getInstance(this).getMessageInfo(AppConfig.INSTANCE.getLoginToken(), 1, new Callback<MessageBean>() {
            @Override
            public boolean isAlive() {
                return isCreated();
            }

            @Override
            public void onSuccess(int code, MessageBean bean, int extra) {
                messages.addAll(bean.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg, Throwable throwable, int code) {
                ToastUtil.INSTANCE.showMessageToast(SystemMessageActivity.this, msg);
            }
        });
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so the empty braces make an anonymous subclass;
            // binding then reads child views straight from itemView.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.imkit_item_system_message, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Looks up both text views on every bind; the time goes through the same formatter the
            // conversation rows use.
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tv_content)).setText(messages.get(position).getContent());
            ((TextView) view.findViewById(R.id.tv_time)).setText(TimeFormatter.formatMessageTime(messages.get(position).getTime()));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
