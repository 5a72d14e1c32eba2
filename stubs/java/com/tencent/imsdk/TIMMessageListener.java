/** Stand-in for Tencent IM (TIM v4 API): new-message listener; returning true stops the listener chain. */
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
