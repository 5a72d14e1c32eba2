/*
 * Callback interfaces for reporting a chosen gift's data and for a separate reset.
 */
package com.elnoren.gift.listener;

import com.elnoren.gift.bean.GiftBean;

public interface GiftListener {

    void onGiftSelected(GiftBean.DataBean data);

    void onReset();
}
