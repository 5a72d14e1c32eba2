package com.elnoren.imkit.net;

import com.elnoren.common.bean.event.ConversationBean;
import com.elnoren.common.net.Data;
import com.elnoren.imkit.bean.IsBlackBean;

import d.a.d_2;
import d.a.e;
import d.a.o;
import d.b_2;

import java.util.List;
import java.util.Map;

public interface IService {

    /**
     * 判断是否加入黑名单
     */
    @e
    @o(a = "chat1005/if_black")
    b_2<Data<IsBlackBean>> isBlack(@d_2 Map<String, String> params);

    /**
     * 根据userid获取会话信息
     */
    @e
    @o(a = "chat2002/user_batch_info")
    b_2<Data<List<ConversationBean>>> getConversation(@d_2 Map<String, String> params);
}
