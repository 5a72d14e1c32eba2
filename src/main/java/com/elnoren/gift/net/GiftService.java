package com.elnoren.gift.net;

import com.elnoren.common.bean.DiamondsBean;
import com.elnoren.common.net.Data;
import com.elnoren.gift.bean.ChestGiftBean;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.bean.GiftLuckBean;
import com.elnoren.gift.bean.LuckRecordBean;
import com.elnoren.gift.bean.MyPackBean;
import com.elnoren.gift.bean.SVGUrlBean;

import d.a.o;
import d.a.u;
import d.b_2;

import java.util.List;
import java.util.Map;

public interface GiftService {

    @o(a = "chat1011/gift_list")
    b_2<Data<GiftBean>> getGiftList(@u Map<String, String> map);

    @o(a = "draw2007/gift_list")
    b_2<Data<List<GiftBean.DataBean>>> getAllGift(@u Map<String, String> map);

    @o(a = "chat1009/my_backpack")
    b_2<Data<GiftBean>> getPackGiftList(@u Map<String, String> map);

    @o(a = "chat2004/backpack_gift_list")
    b_2<Data<List<GiftBean.DataBean>>> getBackpackGiftList(@u Map<String, String> map);

    @o(a = "chat2004/my_backpack")
    b_2<Data<MyPackBean>> getAllPack(@u Map<String, String> map);

    @o(a = "chat2006/my_radio_backpack")
    b_2<Data<List<GiftBean.DataBean>>> getAllGuardGift(@u Map<String, String> map);

    @o(a = "chat2007/nuble_gift_list")
    b_2<Data<List<GiftBean.DataBean>>> getAllNobleGift(@u Map<String, String> map);

    @o(a = "chat2004/lucky_list")
    b_2<Data<List<GiftBean.DataBean>>> getAllLuckGift(@u Map<String, String> map);

    @o(a = "chat2004/lucky_record")
    b_2<Data<LuckRecordBean>> getLuckRecord(@u Map<String, String> map);

    @o(a = "gift/gift_info")
    b_2<Data<GiftInfoBean>> getGiftInfo(@u Map<String, String> map);

    @o(a = "chat2004/backpack_gift_send")
    b_2<Data<DiamondsBean>> givePackGift(@u Map<String, String> map);

    @o(a = "chat2006/radio_backpack_gift_send")
    b_2<Data<DiamondsBean>> givePackGiftDT(@u Map<String, String> map);

    @o(a = "chat2006/radio_lucky_gift_send")
    b_2<Data<GiftLuckBean>> giveLuckGiftDT(@u Map<String, String> map);

    @o(a = "welfare2005/new_lucky_gift_send")
    b_2<Data<GiftLuckBean>> giveLuckGift(@u Map<String, String> map);

    @o(a = "chat2006/radio_guard_gift_send")
    b_2<Data<DiamondsBean>> giveGuardGiftDT(@u Map<String, String> map);

    @o(a = "chat2006/radio_gift_send")
    b_2<Data<DiamondsBean>> giveCommonGiftDT(@u Map<String, String> map);

    @o(a = "welfare2005/gift_send")
    b_2<Data<DiamondsBean>> giveCommonGift(@u Map<String, String> map);

    @o(a = "chat2007/nuble_radio_gift_send")
    b_2<Data<DiamondsBean>> giveNobleGiftDT(@u Map<String, String> map);

    @o(a = "chat2007/nuble_gift_send")
    b_2<Data<DiamondsBean>> giveNobleGift(@u Map<String, String> map);

    @o(a = "draw2007/send_radio_treasure_chest")
    b_2<Data<ChestGiftBean>> giveChestGiftDT(@u Map<String, String> map);

    @o(a = "draw2007/send_treasure_chest")
    b_2<Data<ChestGiftBean>> giveChestGift(@u Map<String, String> map);

    @o(a = "info/svga")
    b_2<Data<List<SVGUrlBean>>> getSVGAInfo(@u Map<String, String> map);
}
