/*
 * Declares the Retrofit endpoints the gift module calls. Every method is a POST that sends the
 * supplied map's entries as URL query parameters, and each returns a Call that does nothing until
 * it is executed or enqueued. Response bodies are wrapped in Data. The methods split into lookups
 * (gift lists, pack, luck records, gift info, SVGA info) and send operations returning
 * DiamondsBean, GiftLuckBean or ChestGiftBean. Most sends come in pairs: one ending in DT, whose
 * path contains radio, and one without.
 */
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

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

public interface GiftService {

    /**
     * Two gift_list paths return different shapes: this one returns a GiftBean, and getAllGift
     * returns a bare list of DataBean.
     */
    @POST("chat1011/gift_list")
    Call<Data<GiftBean>> getGiftList(@QueryMap Map<String, String> map);

    @POST("draw2007/gift_list")
    Call<Data<List<GiftBean.DataBean>>> getAllGift(@QueryMap Map<String, String> map);

    @POST("chat1009/my_backpack")
    Call<Data<GiftBean>> getPackGiftList(@QueryMap Map<String, String> map);

    @POST("chat2004/backpack_gift_list")
    Call<Data<List<GiftBean.DataBean>>> getBackpackGiftList(@QueryMap Map<String, String> map);

    /**
     * PackFragment reads both the data list and the total from this MyPackBean.
     */
    @POST("chat2004/my_backpack")
    Call<Data<MyPackBean>> getAllPack(@QueryMap Map<String, String> map);

    /**
     * This method and getAllNobleGift return bare lists, which the guard and noble pages cast to
     * List<GiftBean.DataBean> in onSuccess.
     */
    @POST("chat2006/my_radio_backpack")
    Call<Data<List<GiftBean.DataBean>>> getAllGuardGift(@QueryMap Map<String, String> map);

    @POST("chat2007/nuble_gift_list")
    Call<Data<List<GiftBean.DataBean>>> getAllNobleGift(@QueryMap Map<String, String> map);

    @POST("chat2004/lucky_list")
    Call<Data<List<GiftBean.DataBean>>> getAllLuckGift(@QueryMap Map<String, String> map);

    @POST("chat2004/lucky_record")
    Call<Data<LuckRecordBean>> getLuckRecord(@QueryMap Map<String, String> map);

    @POST("gift/gift_info")
    Call<Data<GiftInfoBean>> getGiftInfo(@QueryMap Map<String, String> map);

    @POST("chat2004/backpack_gift_send")
    Call<Data<DiamondsBean>> givePackGift(@QueryMap Map<String, String> map);

    @POST("chat2006/radio_backpack_gift_send")
    Call<Data<DiamondsBean>> givePackGiftDT(@QueryMap Map<String, String> map);

    @POST("chat2006/radio_lucky_gift_send")
    Call<Data<GiftLuckBean>> giveLuckGiftDT(@QueryMap Map<String, String> map);

    @POST("welfare2005/new_lucky_gift_send")
    Call<Data<GiftLuckBean>> giveLuckGift(@QueryMap Map<String, String> map);

    /**
     * The guard send exists only in a DT form, with no counterpart lacking the suffix.
     */
    @POST("chat2006/radio_guard_gift_send")
    Call<Data<DiamondsBean>> giveGuardGiftDT(@QueryMap Map<String, String> map);

    @POST("chat2006/radio_gift_send")
    Call<Data<DiamondsBean>> giveCommonGiftDT(@QueryMap Map<String, String> map);

    @POST("welfare2005/gift_send")
    Call<Data<DiamondsBean>> giveCommonGift(@QueryMap Map<String, String> map);

    @POST("chat2007/nuble_radio_gift_send")
    Call<Data<DiamondsBean>> giveNobleGiftDT(@QueryMap Map<String, String> map);

    @POST("chat2007/nuble_gift_send")
    Call<Data<DiamondsBean>> giveNobleGift(@QueryMap Map<String, String> map);

    @POST("draw2007/send_radio_treasure_chest")
    Call<Data<ChestGiftBean>> giveChestGiftDT(@QueryMap Map<String, String> map);

    @POST("draw2007/send_treasure_chest")
    Call<Data<ChestGiftBean>> giveChestGift(@QueryMap Map<String, String> map);

    /**
     * Returns a list of SVGUrlBean rather than a single bean.
     */
    @POST("info/svga")
    Call<Data<List<SVGUrlBean>>> getSVGAInfo(@QueryMap Map<String, String> map);
}
