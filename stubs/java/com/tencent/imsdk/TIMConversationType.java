/** Stand-in for Tencent IM (TIM v4 API): conversation type. */
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C,
    Group
}
