/** Stand-in for Tencent IM (TIM v4 API): refresh listener (onRefresh is called after login). */
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
