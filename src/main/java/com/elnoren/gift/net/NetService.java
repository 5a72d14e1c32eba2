package com.elnoren.gift.net;

import android.content.Context;

import androidx.a.a_2;

import com.elnoren.common.bean.DiamondsBean;
import com.elnoren.common.net.BaseService;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.RequestSigner;
import com.elnoren.gift.bean.ChestGiftBean;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.bean.GiftLuckBean;
import com.elnoren.gift.bean.LuckRecordBean;
import com.elnoren.gift.bean.MyPackBean;
import com.elnoren.gift.bean.SVGUrlBean;

import java.util.List;

public class NetService {

    private static NetService sNetService;
    private GiftService mService;

    private NetService(Context ctx) {
        mService = BaseService.Companion.getInstance(ctx).getMRetrofit().a(GiftService.class);
    }

    public static NetService getInstance(Context context) {
        if (sNetService == null) {
            synchronized (NetService.class) {
                if (sNetService == null) {
                    sNetService = new NetService(context);
                }
            }
        }
        return sNetService;
    }

    public void getPackGiftList(String page, Callback<GiftBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("page", page);
        mService.getPackGiftList(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getGiftList(String page, Callback<GiftBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("page", page);
        mService.getGiftList(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getAllGiftList(Callback<List<GiftBean.DataBean>> callback) {
        a_2<String, String> params = new a_2<>();
        mService.getAllGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getBackpackGiftList(Callback<List<GiftBean.DataBean>> callback) {
        a_2<String, String> params = new a_2<>();
        mService.getBackpackGiftList(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getAllPack(Callback<MyPackBean> callback) {
        a_2<String, String> params = new a_2<>();
        mService.getAllPack(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getAllGuardGift(String roomId, Callback<List<GiftBean.DataBean>> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("room_id", "" + roomId);
        mService.getAllGuardGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getAllNobleGift(String roomId, Callback<List<GiftBean.DataBean>> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("room_id", "" + roomId);
        mService.getAllNobleGift(RequestSigner.INSTANCE.signParams(params)).a(callback);

    }

    public void getAllLuckGift(Callback<List<GiftBean.DataBean>> callback) {
        a_2<String, String> params = new a_2<>();
        mService.getAllLuckGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getLuckRecord(int page, Callback<LuckRecordBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("page", "" + page);
        mService.getLuckRecord(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getGiftInfo(String roomId, String userId, Callback<GiftInfoBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("room_id", roomId);
        params.put("user_id", userId);
        mService.getGiftInfo(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void givePackGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.givePackGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void givePackGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.givePackGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveLuckGiftDT(int num, String get_mike, String room_id, String send_id, String get_id, String gift_id, Callback<GiftLuckBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("send_id", send_id);
        params.put("get_mike", get_mike);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        params.put("gift_num", "" + num);
        mService.giveLuckGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveLuckGift(int num, String get_mike, String room_id, String send_id, String get_id, String gift_id, Callback<GiftLuckBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("send_id", send_id);
        params.put("get_mike", get_mike);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        params.put("gift_num", "" + num);
        mService.giveLuckGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveGuardGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveGuardGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveCommonGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveCommonGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveCommonGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveCommonGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveNobleGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveNobleGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveNobleGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveNobleGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveChestGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<ChestGiftBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveChestGiftDT(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void giveChestGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<ChestGiftBean> callback) {
        a_2<String, String> params = new a_2<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveChestGift(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }

    public void getSVGAInfo(Callback<List<SVGUrlBean>> callback) {
        a_2<String, String> params = new a_2<>();
        mService.getSVGAInfo(RequestSigner.INSTANCE.signParams(params)).a(callback);
    }
}
