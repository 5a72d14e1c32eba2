/*
 * Holds one tab's gift list together with the gift currently picked in it. The list object is
 * created once and refilled in place.
 */
package com.elnoren.gift.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个tab下的礼物和选中的礼物
 */
public class GiftListInfo {
    private List<GiftBean.DataBean> list = new ArrayList<>();
    private GiftBean.DataBean selectedGift;

    public List<GiftBean.DataBean> getList() {
        return list;
    }

    /**
     * Refills the same list object, so anyone holding getList() sees the new gifts. Passing
     * getList() itself would leave it empty, because clear runs first.
     */
    public void saveGiftList(List<GiftBean.DataBean> gifts) {
        list.clear();
        list.addAll(gifts);
        selectedGift = null;
    }

    /**
     * Keeps the gifts but clears every selected flag and the picked gift.
     */
    public void resetGiftList() {
        for (GiftBean.DataBean bean : list) {
            bean.setSelected(false);
        }
        selectedGift = null;
    }

    public GiftBean.DataBean getSelectedGift() {
        return selectedGift;
    }

    /**
     * Does not touch any bean's selected flag; the caller keeps the flags and this field in step.
     */
    public void setSelectedGift(GiftBean.DataBean selectedGift) {
        this.selectedGift = selectedGift;
    }
}
