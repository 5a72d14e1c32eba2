/*
 * Sends the gift module's network requests through one shared object that wraps a GiftService
 * proxy built from the Retrofit instance owned by BaseService. Each public method fills an
 * ArrayMap of string parameters and passes it through RequestSigner.INSTANCE.signParams. It then
 * calls the GiftService method of the same purpose and enqueues the resulting call with the
 * caller's callback. The only state is the proxy, set once in the constructor, so the request
 * methods can be called in any order. Callers must obtain the object through getInstance first.
 */
package com.elnoren.gift.net;

import android.content.Context;

import androidx.collection.ArrayMap;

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

    /**
     * Lazily created shared instance; it stays null until the first getInstance call.
     */
    private static NetService sNetService;
    /**
     * Proxy used by every request method; assigned only in the constructor.
     */
    private GiftService mService;

    private NetService(Context ctx) {
        // Builds the proxy from the Retrofit held by BaseService's instance for this context; the
        // context itself is not stored afterwards.
        mService = BaseService.Companion.getInstance(ctx).getMRetrofit().create(GiftService.class);
    }

    public static NetService getInstance(Context context) {
        // The first check skips the lock once the instance exists; the second, taken under the
        // lock, lets only one of two racing callers run the constructor.
        if (sNetService == null) {
            synchronized (NetService.class) {
                if (sNetService == null) {
                    sNetService = new NetService(context);
                }
            }
        }
        // Later calls return the first instance and ignore the context they pass.
        return sNetService;
    }

    public void getPackGiftList(String page, Callback<GiftBean> callback) {
        // androidx ArrayMap orders entries by key hash, so the order of put calls does not fix the
        // order of the parameters in the map.
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", page);
        // enqueue runs the request asynchronously, so this method returns at once and the response
        // or failure reaches the caller only through callback.
        mService.getPackGiftList(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Same page parameter as getPackGiftList but a separate GiftService endpoint; page is sent as
     * given, with no range or null check here.
     */
    public void getGiftList(String page, Callback<GiftBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", page);
        mService.getGiftList(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getAllGiftList(Callback<List<GiftBean.DataBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // An empty map is still passed through signParams, as in every other request here.
        mService.getAllGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getBackpackGiftList(Callback<List<GiftBean.DataBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        mService.getBackpackGiftList(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getAllPack(Callback<MyPackBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        mService.getAllPack(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getAllGuardGift(String roomId, Callback<List<GiftBean.DataBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // The "" + roomId concatenation turns a null roomId into the text "null" instead of a null
        // value; getGiftInfo below puts roomId as it is.
        params.put("room_id", "" + roomId);
        mService.getAllGuardGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getAllNobleGift(String roomId, Callback<List<GiftBean.DataBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("room_id", "" + roomId);
        mService.getAllNobleGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);

    }

    public void getAllLuckGift(Callback<List<GiftBean.DataBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        mService.getAllLuckGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Unlike the gift-list methods, page is an int here and becomes decimal text, e.g. 2 becomes
     * "2".
     */
    public void getLuckRecord(int page, Callback<LuckRecordBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("page", "" + page);
        mService.getLuckRecord(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void getGiftInfo(String roomId, String userId, Callback<GiftInfoBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("room_id", roomId);
        params.put("user_id", userId);
        mService.getGiftInfo(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * The room id comes first and the count second; the luck-gift methods below order their
     * arguments differently, so callers must follow each signature.
     */
    public void givePackGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        // gift_num is the decimal text of num, e.g. 5 becomes "5"; num is not checked, so zero or
        // negative counts are sent unchanged.
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.givePackGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Same five parameters as givePackGift, sent to a separate GiftService endpoint.
     */
    public void givePackGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.givePackGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Luck-gift sends take num first and add get_mike, and their callback receives a GiftLuckBean
     * instead of a DiamondsBean.
     */
    public void giveLuckGiftDT(int num, String get_mike, String room_id, String send_id, String get_id, String gift_id, Callback<GiftLuckBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("send_id", send_id);
        params.put("get_mike", get_mike);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        params.put("gift_num", "" + num);
        mService.giveLuckGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Identical parameters to giveLuckGiftDT; only the GiftService method differs.
     */
    public void giveLuckGift(int num, String get_mike, String room_id, String send_id, String get_id, String gift_id, Callback<GiftLuckBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("send_id", send_id);
        params.put("get_mike", get_mike);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        params.put("gift_num", "" + num);
        mService.giveLuckGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Only this DT variant exists for guard gifts in this class.
     */
    public void giveGuardGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveGuardGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Common gifts come as a DT and a plain endpoint with identical parameters and a DiamondsBean
     * reply.
     */
    public void giveCommonGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveCommonGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void giveCommonGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveCommonGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Noble gifts follow the same pattern: a plain and a DT endpoint, identical parameters, a
     * DiamondsBean reply.
     */
    public void giveNobleGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveNobleGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    public void giveNobleGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<DiamondsBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveNobleGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Chest sends carry the same five parameters, but their callback receives a ChestGiftBean
     * rather than a DiamondsBean.
     */
    public void giveChestGiftDT(String room_id, int num, String send_id, String get_id, String gift_id, Callback<ChestGiftBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveChestGiftDT(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Plain counterpart of giveChestGiftDT with the same parameters and reply type.
     */
    public void giveChestGift(String room_id, int num, String send_id, String get_id, String gift_id, Callback<ChestGiftBean> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("gift_num", "" + num);
        params.put("send_id", send_id);
        params.put("get_id", get_id);
        params.put("gift_id", gift_id);
        params.put("room_id", room_id);
        mService.giveChestGift(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }

    /**
     * Fetches a list of SVGUrlBean entries, passing only an empty map through signParams.
     */
    public void getSVGAInfo(Callback<List<SVGUrlBean>> callback) {
        ArrayMap<String, String> params = new ArrayMap<>();
        mService.getSVGAInfo(RequestSigner.INSTANCE.signParams(params)).enqueue(callback);
    }
}
