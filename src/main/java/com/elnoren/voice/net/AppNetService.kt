/*
 * Wraps each backend endpoint of IService in one method. Each method copies its arguments into a
 * fresh ArrayMap of string keys and values, turning numbers into decimal text. It passes that map
 * through RequestSigner.signParams and enqueues the resulting call on mService with the caller's
 * Callback. The methods return nothing, so every result or failure reaches the caller only through
 * that Callback, and the only state they share is the mService field. The single instance comes
 * from getInstance in the companion object, which builds it lazily under double-checked locking.
 * mService is created once in that private constructor from the Retrofit object held by
 * BaseService.
 */
package com.elnoren.voice.net

import android.content.Context

import androidx.collection.ArrayMap

import com.elnoren.chatting.bean.ChatListBean
import com.elnoren.chatting.bean.HotMusicSearchBean
import com.elnoren.chatting.bean.ManagerInfoBean
import com.elnoren.chatting.bean.NetMusciBean
import com.elnoren.chatting.bean.RoleSetBean
import com.elnoren.chatting.bean.db.MusicBean
import com.elnoren.common.bean.BannerBean
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.bean.DiamondsBean
import com.elnoren.common.bean.FollowBean
import com.elnoren.common.bean.UserInfo
import com.elnoren.common.bean.VersionBean
import com.elnoren.common.net.BaseService
import com.elnoren.common.net.Callback
import com.elnoren.common.util.RequestSigner
import com.elnoren.voice.bean.AdvertBean
import com.elnoren.voice.bean.AliPayBean
import com.elnoren.voice.bean.ApplyListBean
import com.elnoren.voice.bean.BalanceHistoryBean
import com.elnoren.voice.bean.BalanceInfoBean
import com.elnoren.voice.bean.BuyNobleBean
import com.elnoren.voice.bean.CashOutBean
import com.elnoren.voice.bean.CashOutRecordBean
import com.elnoren.voice.bean.ChatLevelBean
import com.elnoren.voice.bean.ExchangeDiamondsBean
import com.elnoren.voice.bean.FamilyBean
import com.elnoren.voice.bean.FamilyCenterInfoBean
import com.elnoren.voice.bean.FamilyIdBean
import com.elnoren.voice.bean.FamilyMemberBean
import com.elnoren.voice.bean.FamilyRankBean
import com.elnoren.voice.bean.FriendsBean
import com.elnoren.voice.bean.GiftHistoryBean
import com.elnoren.voice.bean.GoodsBean
import com.elnoren.voice.bean.GreatGodApplyBean
import com.elnoren.voice.bean.GreatGodDetailBean
import com.elnoren.voice.bean.GreateGodCateGories
import com.elnoren.voice.bean.GuardBean
import com.elnoren.chatting.bean.GuardWeekRankBean
import com.elnoren.voice.bean.IdentifyInfoBean
import com.elnoren.voice.bean.IncomeHistoryBean
import com.elnoren.voice.bean.LoginBean
import com.elnoren.voice.bean.LoveBean
import com.elnoren.imkit.bean.MessageBean
import com.elnoren.voice.bean.MineBean
import com.elnoren.voice.bean.NobleBean
import com.elnoren.voice.bean.OwnAdressBean
import com.elnoren.voice.bean.PayHistroyBean
import com.elnoren.voice.bean.RadioRoomBean
import com.elnoren.chatting.bean.RankBean
import com.elnoren.chatting.bean.RoomRadioCharmRankBean
import com.elnoren.voice.bean.RoomlabelBean
import com.elnoren.voice.bean.SearchItemBean
import com.elnoren.voice.bean.SignatureBean
import com.elnoren.voice.bean.UserInfoBean
import com.elnoren.voice.bean.ValidaBean
import com.elnoren.voice.bean.WechatPayBean

/**
 * App网络请求实现类
 */
class AppNetService private constructor(context: Context) {
    /**
     * Built once per instance. Retrofit's create returns an implementation of the IService
     * interface, and every method in this class sends its request through this field, so all
     * endpoints share the same Retrofit configuration.
     */
    private val mService: IService = BaseService.getInstance(context).mRetrofit.create(IService::class.java)

    /**
     * All nine fields are put into the map on every call, whatever the login type, and each
     * parameter is a non-null String, so the caller must supply every one. Several keys differ
     * from the parameter names: phone goes out as username, vCode as verify_code, sex as gender,
     * openId as openid and unionId as unionid. type is converted with toString, so a type of 2 is
     * sent as "2".
     */
    fun login(face: String, pwd: String, phone: String, vCode: String, type: Int, openId: String, unionId: String, sex: String, nickname: String, callback: Callback<LoginBean>) {
        val params = ArrayMap<String, String>()
        params.put("face", face)
        params.put("username", phone)
        params.put("verify_code", vCode)
        params.put("type", type.toString())
        params.put("openid", openId)
        params.put("unionid", unionId)
        params.put("gender", sex)
        params.put("nickname", nickname)
        params.put("pwd", pwd)
        // The result of RequestSigner.signParams, not the raw map, is what IService receives. The
        // LoginBean or the failure arrives later through callback, and login itself returns
        // immediately with no value.
        mService.login(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * Sends two keys: phone goes out under mobile, and the Int type becomes text. getCode further
     * down builds the same two keys but calls a different IService endpoint, so the two are not
     * interchangeable.
     */
    fun sendCode(type: Int, phone: String, callback: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params.put("mobile", phone)
        params.put("type", type.toString())
        mService.sendCode(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * Only the page number is sent, converted to text, so page 3 goes out as "3". Nothing here
     * checks for zero or negative pages.
     */
    fun getHotMusicList(page: Int, callback: Callback<NetMusciBean>) {
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        mService.getHotMusicList(RequestSigner.signParams(params)).enqueue(callback)

    }

    /**
     * The keyword is passed through unchanged. This method does no trimming and no empty check, so
     * an empty keyword is still sent as a request.
     */
    fun searcheHotMusic(keyword: String, callback: Callback<HotMusicSearchBean>) {
        val params = ArrayMap<String, String>()
        params["keyword"] = keyword
        mService.searcheHotMusic(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * Starts from an empty map, so the request carries only what RequestSigner.signParams adds to
     * it, if anything. The other methods with no arguments besides the callback follow this same
     * pattern.
     */
    fun getUserUploadMusic(callback: Callback<List<MusicBean>>) {
        val params = ArrayMap<String, String>()
        mService.getUserUploadMusic(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * All five metadata values are already Strings, including size, and are sent exactly as given
     * with no parsing or validation.
     */
    fun addMusic(url: String, name: String, size: String, singer: String, uploader: String, callback: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["url"] = url
        params["name"] = name
        params["size"] = size
        params["singer"] = singer
        params["uploader"] = uploader
        mService.addMusic(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * pkg is sent under the same key that checkVersion uses, but the response here is parsed as a
     * MineBean.
     */
    fun getMineInfo(pkg: String, callBack: Callback<MineBean>) {
        val params = ArrayMap<String, String>()
        params["pkg"] = pkg
        mService.getMineInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }


    /**
     * code goes out as verify_code. pwd and rePwd are not compared in this method; both are simply
     * placed into the map.
     */
    fun changePwd(code: String, pwd: String, rePwd: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["pwd"] = pwd
        params["verify_code"] = code

        params["new_pwd"] = pwd
        params["repeat_pwd"] = rePwd
        mService.changePwd(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Builds the same password keys as changePwd and adds user_id and mobile. No local check of
     * the inputs takes place before the request is enqueued.
     */
    fun findPwd(userId: String, mobile: String, code: String, pwd: String, rePwd: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["user_id"] = userId
        params["mobile"] = mobile
        params["pwd"] = pwd
        params["verify_code"] = code

        params["new_pwd"] = pwd

        params["repeat_pwd"] = rePwd

        mService.findPwd(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends the phone and code under mobile and verify_code, the same key pair that bindPhone and
     * removeAccountMobile use. The outcome comes back as a ValidaBean through callBack.
     */
    fun verifyCode(phone: String, vCode: String, callBack: Callback<ValidaBean>) {
        val params = ArrayMap<String, String>()
        params["mobile"] = phone
        params["verify_code"] = vCode
        mService.verifyCode(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * The Int type becomes text, so a type of 1 is sent as "1". The response is a list of
     * RankBean.
     */
    fun getRankList(type: Int, callback: Callback<List<RankBean>>) {
        val params = ArrayMap<String, String>()
        params["type"] = type.toString()
        mService.getRankList(RequestSigner.signParams(params)).enqueue(callback)
    } fun getRadioList(type: Int, callback: Callback<RoomRadioCharmRankBean>) {
        val params = ArrayMap<String, String>()
        params["type"] = type.toString()
        mService.getRadioList(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * page and type are converted to text, and keyword is sent unchanged. For example, page 2 and
     * type 1 go out as "2" and "1".
     */
    fun search(page: Int, keyword: String, type: Int, callback: Callback<List<SearchItemBean>>) {
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        params["type"] = type.toString()
        params["keyword"] = keyword
        mService.search(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * The callback is typed with the nested FamilyBean.ListBean items rather than FamilyBean
     * itself, unlike getFamilyList.
     */
    fun searchFamily(page: Int, keyword: String, callback: Callback<List<FamilyBean.ListBean>>) {
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        params["keyword"] = keyword
        mService.searchFamily(RequestSigner.signParams(params)).enqueue(callback)
    }

    //支付宝下单
    fun aliPay(price: String, payMoney: String, tradeName: String, callback: Callback<AliPayBean>) {
        // pay_type is fixed to "1" here. wechatPay fixes it to "2" and also adds app_id, which is
        // the only other difference in the keys the two methods build. price and payMoney are
        // Strings sent unparsed.
        val params = ArrayMap<String, String>()
        params["price"] = price
        params["pay_money"] = payMoney
        params["pay_type"] = "1"
        params["trade_name"] = tradeName
        mService.aliPay(RequestSigner.signParams(params)).enqueue(callback)
    }

    //豆子列表
    fun getDiamonds(callback: Callback<DiamondsBean>) {
        // Empty request map; the response is parsed as DiamondsBean.
        val params = ArrayMap<String, String>()
        mService.getDiamonds(RequestSigner.signParams(params)).enqueue(callback)
    }

    //获取钻石列表
    fun getGoodsList(callback: Callback<List<GoodsBean>>) {
        // Empty request map; the response is a list of GoodsBean, unlike getDiamonds, which
        // returns a single bean.
        val params = ArrayMap<String, String>()
        mService.getGoodsList(RequestSigner.signParams(params)).enqueue(callback)
    }

    //微信下单
    fun wechatPay(appid: String, price: String, payMoney: String, tradeName: String, callback: Callback<WechatPayBean>) {
        // Uses the same price, pay_money and trade_name keys as aliPay. appid is sent under
        // app_id.
        val params = ArrayMap<String, String>()
        params["price"] = price
        params["pay_money"] = payMoney
        params["pay_type"] = "2"
        params["trade_name"] = tradeName

        params["app_id"] = appid
        mService.wechatPay(RequestSigner.signParams(params)).enqueue(callback)
    }

    //支付记录
    fun payHistory(page: Int, callback: Callback<List<PayHistroyBean>>) {
        // The page number is sent as text, and the result is a list of PayHistroyBean.
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        mService.payHistory(RequestSigner.signParams(params)).enqueue(callback)
    }

    //其他收益
    fun othetIncome(page: Int, callback: Callback<List<PayHistroyBean>>) {
        // Builds the same page-only map and expects the same PayHistroyBean list as payHistory,
        // but calls a separate IService endpoint.
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        mService.othetIncome(RequestSigner.signParams(params)).enqueue(callback)
    }

    //我的banner
    fun getBanner(type: String, callback: Callback<List<BannerBean>>) {
        // type is a String here and is passed unchanged, whereas most other methods take type as
        // an Int and convert it.
        val params = ArrayMap<String, String>()
        params["type"] = type
        mService.getBanner(RequestSigner.signParams(params)).enqueue(callback)
    }


    //获取家族列表
    fun getFamilyList(type: Int, callback: Callback<FamilyBean>) {
        // The Int type is converted to text before sending. The result is one FamilyBean, not a
        // list.
        val params = ArrayMap<String, String>()
        params["type"] = type.toString()
        mService.getFamilyList(RequestSigner.signParams(params)).enqueue(callback)
    }

    //创建家族
    fun createFamily(fmName: String, icon: String, wechat: String, before_platform: String, num: String, callback: Callback<Any>) {
        // fmName goes out as family_name, and all five values are Strings sent as given. The
        // callback is typed Any, so the shape of the parsed result is left to the Callback the
        // caller supplies.
        val params = ArrayMap<String, String>()
        params["family_name"] = fmName
        params["icon"] = icon
        params["wechat"] = wechat
        params["num"] = num
        params["before_platform"] = before_platform
        mService.createFamily(RequestSigner.signParams(params)).enqueue(callback)
    }

    //获取家族信息
    fun getFamilyInfo(fmId: String, callback: Callback<FamilyCenterInfoBean>) {
        // Only the family id is sent, under family_id.
        val params = ArrayMap<String, String>()
        params["family_id"] = fmId

        mService.getFamilyInfo(RequestSigner.signParams(params)).enqueue(callback)
    }

    //获取家族成员列表
    fun getFamilyMemberList(fmId: String, callback: Callback<List<FamilyMemberBean>>) {
        // Sends family_id alone and expects a list of FamilyMemberBean.
        val params = ArrayMap<String, String>()
        params["family_id"] = fmId
        mService.getFamilyMemberList(RequestSigner.signParams(params)).enqueue(callback)
    }

    //获取家族排行榜
    fun getFamilyRankList(type: Int, fmId: String, callback: Callback<List<FamilyRankBean>>) {
        // Combines the family id with the Int type, which is converted to text, so type 0 for
        // family 8 sends "8" and "0".
        val params = ArrayMap<String, String>()
        params["family_id"] = fmId
        params["type"] = type.toString()
        mService.getFamilyRankList(RequestSigner.signParams(params)).enqueue(callback)
    }

    //退出或者解散家族
    fun outFamily(type: String, callback: Callback<Any>) {
        // The value goes out under family_type, not type, so one endpoint serves both cases named
        // in the comment above and is told apart only by this string.
        val params = ArrayMap<String, String>()
        params["family_type"] = type
        mService.outFamily(RequestSigner.signParams(params)).enqueue(callback)
    }

    //修改家族信息
    fun editFamily(fmId: String, fmName: String, icon: String, note: String, callback: Callback<Any>) {
        // All four values are sent on every call; the map holds no notion of changed versus
        // unchanged fields.
        val params = ArrayMap<String, String>()
        params["family_id"] = fmId
        params["family_name"] = fmName
        params["icon"] = icon
        params["note"] = note
        mService.editFamily(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * Sends only family_id; the response is typed Any.
     */
    fun joinFamily(familyId: String, callback: Callback<Any>) {
        val params = ArrayMap<String, String>()
        params["family_id"] = familyId
        mService.joinFamily(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * Sends family_id and expects a list of ApplyListBean.
     */
    fun getApplyList(familyId: String, callback: Callback<List<ApplyListBean>>) {
        val params = ArrayMap<String, String>()
        params["family_id"] = familyId
        mService.getApplyList(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * Needs both the family id and the target user id. The String type picks the operation and is
     * sent as given.
     */
    fun operateFamily(fmId: String, usrId: String, type: String, callback: Callback<Any>) {
        val params = ArrayMap<String, String>()
        params["family_id"] = fmId
        params["user_id"] = usrId
        params["type"] = type
        mService.operateFamily(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * Empty request map; the result is a list of BalanceHistoryBean.
     */
    fun getBalanceHistory(callBack: Callback<List<BalanceHistoryBean>>) {
        val params = ArrayMap<String, String>()
        mService.getBalanceHistory(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * The token is passed in explicitly and sent as a normal field, alongside note and mobile.
     */
    fun submitFeedback(token: String, note: String, mobile: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["note"] = note
        params["mobile"] = mobile

        mService.submitFeedback(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends the code as verify_code, matching the key used by the other verification calls.
     */
    fun bindPhone(token: String, code: String, mobile: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["verify_code"] = code
        params["mobile"] = mobile
        mService.bindPhone(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Concatenating with an empty string produces the same text as toString, so type 4 is sent as
     * "4".
     */
    fun getCode(mobile: String, type: Int, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["mobile"] = mobile

        params["type"] = "" + type

        mService.getCode(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * This endpoint uses code rather than verify_code and cellphone rather than mobile. The two
     * image values are sent as the given Strings under idcard_front and idcard_reverse.
     */
    fun submitAuthentication(idcard_front: String, idcard_reverse: String, name: String, idcard: String, cellphone: String, code: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["name"] = name
        params["idcard"] = idcard
        params["cellphone"] = cellphone
        params["code"] = code
        params["idcard_front"] = idcard_front
        params["idcard_reverse"] = idcard_reverse
        mService.submitAuthentication(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends the account holder's name and alipay_account, both unchanged.
     */
    fun bindAliAccount(name: String, alipay_account: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["name"] = name
        params["alipay_account"] = alipay_account
        mService.bindAliAccount(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Copies six fields out of the MineBean, with gender converted to text. Any other data the
     * bean holds is not sent.
     */
    fun editInfo(bean: MineBean, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["nickname"] = bean.nickname
        params["gender"] = bean.gender.toString()
        params["birth"] = bean.birth
        params["city"] = bean.city
        params["signature"] = bean.signature
        params["face"] = bean.face

        mService.editInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Like editInfo, but it takes separate arguments and adds user_code; it does not send city or
     * signature.
     */
    fun pecfectInfo(nickname: String, gender: Int, birth: String, user_code: String, face: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["nickname"] = nickname
        params["gender"] = gender.toString()
        params["birth"] = birth
        params["user_code"] = user_code
        params["face"] = face

        mService.pecfectInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends only the token.
     */
    fun getCashOutInfo(token: String, callBack: Callback<CashOutBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        mService.getCashOutInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * money is a String and goes out unparsed, so any format or range check is not done here.
     */
    fun CashWithdrawal(token: String, money: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["money"] = money
        mService.CashWithdrawal(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * page is concatenated into text, so page 1 is sent as "1".
     */
    fun getCashOutRecord(token: String, page: Int, callBack: Callback<CashOutRecordBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["page"] = "" + page
        mService.getCashOutRecord(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends only the token and expects a BalanceInfoBean.
     */
    fun getBalanceInfo(token: String, callBack: Callback<BalanceInfoBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        mService.getBalanceInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Both Ints are converted to text, so type 1 and page 2 are sent as "1" and "2".
     */
    fun getGiftHistory(type: Int, page: Int, callBack: Callback<GiftHistoryBean>) {
        val params = ArrayMap<String, String>()
        params["type"] = type.toString()
        params["page"] = page.toString()
        mService.getGiftHistory(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Empty request map; the result is an IncomeHistoryBean.
     */
    fun getIncomeHistory(callBack: Callback<IncomeHistoryBean>) {
        val params = ArrayMap<String, String>()
        mService.getIncomeHistory(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * The token and page are sent, with page converted by concatenation.
     */
    fun getMessageInfo(token: String, page: Int, callBack: Callback<MessageBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["page"] = "" + page
        mService.getMessageInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends only the token and expects a plain BaseBean.
     */
    fun clearMessage(token: String, callBack: Callback<BaseBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        mService.clearMessage(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Sends only the token; the result is an IdentifyInfoBean.
     */
    fun getIdentifyInfo(token: String, callBack: Callback<IdentifyInfoBean>) {
        val params = ArrayMap<String, String>()
        params["token"] = token
        mService.getIdentifyInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Uses the same pkg key as getMineInfo but expects a VersionBean.
     */
    fun checkVersion(pkg: String, callBack: Callback<VersionBean>) {
        val params = ArrayMap<String, String>()
        params["pkg"] = pkg
        mService.checkVersion(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 我关注的人列表
     */
    fun getFollowList(page: Int, callBack: Callback<List<FriendsBean>>) {
        // Only page is sent; the result is a list of FriendsBean.
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        mService.getFollowList(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Builds the same page-only map and result type as getFollowList but calls a different
     * endpoint.
     */
    fun getFansList(page: Int, callBack: Callback<List<FriendsBean>>) {
        val params = ArrayMap<String, String>()
        params["page"] = page.toString()
        mService.getFansList(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 搜索好友
     * type 搜索类型
     */
    fun searchFriend(type: Int, keyword: String, callBack: Callback<List<FriendsBean>>) {
        // keyword is sent as given, and the Int type is converted to text.
        val params = ArrayMap<String, String>()
        params["keyword"] = keyword
        params["type"] = type.toString()
        mService.searchFriend(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 获取用户信息
     * user_id
     * token
     */
    fun getUserInfo(token: String, userId: String, callBack: Callback<UserInfoBean>) {
        // Sends the token together with the target user_id. personalHomepage returns the same
        // UserInfoBean type without a token.
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["user_id"] = userId
        mService.getUserInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 点亮爱心
     * user_id
     */
    fun lightLove(userId: String, callBack: Callback<LoveBean>) {
        // Sends only user_id; the result is a LoveBean.
        val params = ArrayMap<String, String>()

        params["user_id"] = userId
        mService.lightLove(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * type
     * token
     * img_url
     */
    fun uploadImage(token: String, type: Int, imaUrl: String, callBack: Callback<BaseBean>) {
        // imaUrl goes out under img_url, and type is concatenated into text.
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["img_url"] = imaUrl
        params["type"] = "" + type
        mService.uploadImage(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 获取拥有的物品列表
     * type 类型
     */
    fun getOwnAdress(type: Int, callBack: Callback<OwnAdressBean>) {
        // type is concatenated into text, for example 2 becomes "2".
        val params = ArrayMap<String, String>()
        params["type"] = "" + type
        mService.getOwnAdress(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 使用物品
     * type 物品类型
     * id 物品id
     * operate 操作值
     */
    fun useDress(id: Int, type: Int, operate: Int, callBack: Callback<BaseBean>) {
        // All three Ints are sent as text: type and id by concatenation and operate by toString,
        // which give the same result.
        val params = ArrayMap<String, String>()
        params["type"] = "" + type
        params["id"] = "" + id
        params["operate"] = operate.toString()
        mService.useDress(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 删除图片
     * token
     * number	图片的编号
     */
    fun deleteImage(token: String, number: Int, callBack: Callback<BaseBean>) {
        // number is concatenated into text, so the image numbered 3 is sent as "3".
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["number"] = "" + number
        mService.deleteImage(RequestSigner.signParams(params)).enqueue(callBack)
    }


    /**
     * 关注
     * token
     * follower_id 要关注的人id
     */
    fun addConcern(token: String, followerId: String, callBack: Callback<FollowBean>) {
        // followerId goes out under follower_id; the result is a FollowBean.
        val params = ArrayMap<String, String>()
        params["token"] = token
        params["follower_id"] = followerId
        mService.addConcern(RequestSigner.signParams(params)).enqueue(callBack)
    }


    /**
     * 获取用户收益的钻石列表
     * token
     */
    fun getIncomeInfo(token: String, callBack: Callback<ExchangeDiamondsBean>) {
        // Sends only the token and expects an ExchangeDiamondsBean.
        val params = ArrayMap<String, String>()
        params["token"] = token
        mService.getIncomeInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 兑换钻石
     * pwd	支付密码
     * id	 钻石商品ID
     */
    fun exchangeDiamonds(pwd: String, goodsId: String, callBack: Callback<BaseBean>) {
        // goodsId is sent under the key id, next to pwd.
        val params = ArrayMap<String, String>()
        params["pwd"] = pwd
        params["id"] = goodsId
        mService.exchangeDiamonds(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 获取自己的家族信息
     */
    fun getFamilyId(callBack: Callback<FamilyIdBean>) {
        // Empty request map; the result is a FamilyIdBean.
        val params = ArrayMap<String, String>()

        mService.getFamilyId(RequestSigner.signParams(params)).enqueue(callBack)
    }


    /**
     * 设置支付密码
     * @param pwd 密码
     */
    fun setPwd(pwd: String, callBack: Callback<BaseBean>) {
        // Sends the value under pwd, the same key that exchangePwdSet uses, but through a separate
        // endpoint.
        val params = ArrayMap<String, String>()
        params["pwd"] = pwd
        mService.setPwd(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 获取黑名单列表
     */
    fun getBlackList(callback: Callback<ArrayList<UserInfo>>) {
        // Empty request map; the callback expects an ArrayList of UserInfo rather than a List.
        val params = ArrayMap<String, String>()

        mService.getBlackList(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 删除黑名单用户
     * @param userId 用户ID
     */
    fun blackRemove(userId: String, callback: Callback<BaseBean>) {
        // Sends only user_id.
        val params = ArrayMap<String, String>()
        params["user_id"] = userId
        mService.blackRemove(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 搜索房间用户
     * @param keyWord 关键字
     * @param chatRoomId 房间ID
     */
    fun searchRoomUser(chatRoomId: String, keyWord: String, callback: Callback<List<UserInfo>>) {
        // chatRoomId goes out under room_id and keyWord under keyword.
        val params = ArrayMap<String, String>()
        params["room_id"] = chatRoomId
        params["keyword"] = keyWord
        mService.searchRoomUser(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 房主获取管理员列表
     * @param roomId 房间ID
     */
    fun getManagerInfo(roomId: String, callback: Callback<ManagerInfoBean>) {
        // Sends only room_id; the result is a ManagerInfoBean.
        val params = ArrayMap<String, String>()
        params["room_id"] = roomId
        mService.getManagerInfo(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 设置与移除房间管理员
     * @param roomId 房间ID
     * @param userId 被设置的用户ID
     */
    fun setUserRole(roomId: String, userId: String, callback: Callback<RoleSetBean>) {
        // Only the room and user ids are sent, with no flag for setting versus removing. The
        // RoleSetBean in the response is what reports the outcome.
        val params = ArrayMap<String, String>()
        params["room_id"] = roomId
        params["user_id"] = userId
        mService.setUserRole(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 获取房间类型
     */
    fun getRoomLabel(callback: Callback<List<RoomlabelBean>>) {
        // Empty request map; the result is a list of RoomlabelBean.
        val params = ArrayMap<String, String>()
        mService.getRoomLabel(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 我关注的
     *
     * @param page
     */
    fun getFollowChats(page: Int, callback: Callback<ArrayList<ChatListBean>>) {
        // Calling put has the same effect as the bracket assignment used elsewhere; page is sent
        // as text.
        val params = ArrayMap<String, String>()
        params.put("page", page.toString())
        mService.getFollowChats(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 热门房间
     *
     * @param page
     */
    fun getHotChats(page: Int, callback: Callback<ArrayList<ChatListBean>>) {
        // Same page-only map and ArrayList of ChatListBean as getFollowChats, against a different
        // endpoint.
        val params = ArrayMap<String, String>()
        params.put("page", page.toString())
        mService.getHotChats(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 获取最新房间列表
     */
    fun getNewRoomList(callback: Callback<ArrayList<ChatListBean>>) {
        // Empty request map, with no paging key, unlike getHotChats.
        val params = ArrayMap<String, String>()
        mService.getNewRoomList(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 更新房间信息
     */
    fun updateChatInfo(topic: String, chatRoomId: String, chatName: String, chatIcon: String, chatBg: String, type: Int, way: Int, chatPassword: String, note: String, labelId: String, callback: Callback<BaseBean>) {
        // All ten keys are sent on every call. chatBg goes out as backdrop and labelId as label,
        // while type and way are Ints converted to text, so way 1 is sent as "1".
        val params = ArrayMap<String, String>()
        params["room_id"] = chatRoomId
        params["name"] = chatName
        params["icon"] = chatIcon

        params["backdrop"] = chatBg
        params["type"] = type.toString()
        params["way"] = way.toString()
        params["password"] = chatPassword
        params["note"] = note
        params["label"] = labelId
        params["topic"] = topic
        mService.updateChatInfo(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 根据房间类型标签获取房间列表
     */
    fun getRoomListByLabel(label: Int, callback: Callback<List<ChatListBean>>) {
        // The Int label is converted to text here, whereas updateChatInfo takes label as a String.
        val params = ArrayMap<String, String>()

        params["label"] = label.toString()
        mService.getRoomListByLabel(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 邀请码绑定
     */
    fun bindInviteCode(code: String, callback: Callback<Any>) {
        // code is sent under invite_code; the result is typed Any.
        val params = ArrayMap<String, String>()

        params["invite_code"] = code
        mService.bindInviteCode(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 获取聊天等级
     */
    fun getChatLevel(callback: Callback<ChatLevelBean>) {
        // Empty request map; the result is a ChatLevelBean.
        val params = ArrayMap<String, String>()
        mService.getChatLevel(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 设置兑换密码
     */
    fun exchangePwdSet(pwd: String, callback: Callback<Any>) {
        // Sends the new password under pwd.
        val params = ArrayMap<String, String>()

        params["pwd"] = pwd
        mService.exchangePwdSet(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 修改兑换密码
     */
    fun exchangePwdUpdate(pwd: String, new_pwd: String, callback: Callback<Any>) {
        // The current password goes under pwd and the replacement under new_pwd.
        val params = ArrayMap<String, String>()

        params["pwd"] = pwd
        params["new_pwd"] = new_pwd
        mService.exchangePwdUpdate(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 关闭兑换密码
     */
    fun exchangePwdClose(pwd: String, callback: Callback<Any>) {
        // Sends only the pwd key, as exchangePwdSet does, but to a different endpoint.
        val params = ArrayMap<String, String>()

        params["pwd"] = pwd
        mService.exchangePwdClose(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     * 校验手机号
     */
    fun mobileVerify(code: String, callback: Callback<String>) {
        // This is the one callback in the class typed String. code is sent as verify_code.
        val params = ArrayMap<String, String>()

        params["verify_code"] = code
        mService.mobileVerify(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 绑定/修改手机号
     */
    fun mobileChange(mobile: String, code: String, sign: String, callback: Callback<Any>) {
        // sign is sent under mobile_sign, together with the new mobile and its verify_code.
        val params = ArrayMap<String, String>()
        params["mobile_sign"] = sign
        params["mobile"] = mobile
        params["verify_code"] = code
        mService.mobileChange(RequestSigner.signParams(params)).enqueue(callback)
    }

    /**
     *
     * 设置青少年密码
     *
     */
    fun youngPwdSet(young_pwd: String, callBack: Callback<BaseBean>) {
        // Sends only young_pwd.
        val params = ArrayMap<String, String>()
        params["young_pwd"] = young_pwd
        mService.youngPwdSet(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     *
     * 关闭青少年密码
     * String young_pwd	青少年密码
     */
    fun youngPwdClose(young_pwd: String, callBack: Callback<BaseBean>) {
        // Same single young_pwd key as youngPwdSet, against a different endpoint.
        val params = ArrayMap<String, String>()
        params["young_pwd"] = young_pwd
        mService.youngPwdClose(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     *
     * 验证青少年密码
     * String young_pwd	青少年密码
     */
    fun youngPwdVerify(young_pwd: String, callBack: Callback<BaseBean>) {
        // Same single young_pwd key as the other two youngPwd methods.
        val params = ArrayMap<String, String>()
        params["young_pwd"] = young_pwd
        mService.youngPwdVerify(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 解除账号授权
     * type	 类型
     * mobile	手机号
     * verify_code	验证码
     */
    fun removeWarrant(type: String, mobile: String, code: String, callBack: Callback<BaseBean>) {
        // type is a String here and is sent as given, along with mobile and verify_code.
        val params = ArrayMap<String, String>()
        params["type"] = type
        params["verify_code"] = code
        params["mobile"] = mobile
        mService.removeWarrant(RequestSigner.signParams(params))
                .enqueue(callBack)

    }

    /**
     * 解除第三方授权绑定
     * open_id	第三方登录唯一标识
     * unionid	第三方登录唯一标识
     */
    fun removeAccountThird(openId: String, unionId: String, callBack: Callback<BaseBean>) {
        // openId goes out under open_id, while login sends the same kind of value under openid.
        val params = ArrayMap<String, String>()
        params["open_id"] = openId
        params["unionid"] = unionId
        mService.removeAccountThird(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 关闭账号
     * mobile	手机号
     * verify_code	验证码
     */
    fun removeAccountMobile(mobile: String, vCode: String, callBack: Callback<BaseBean>) {
        // Sends mobile and vCode under the standard verify_code key.
        val params = ArrayMap<String, String>()
        params["mobile"] = mobile
        params["verify_code"] = vCode
        mService.removeAccountMobile(RequestSigner.signParams(params))
                .enqueue(callBack)
    }


    /**
     * 他人主页信息
     * @param userId 用户ID
     */
    fun personalHomepage(userId: String, callBack: Callback<UserInfoBean>) {
        // Sends only user_id and reuses UserInfoBean as the result type.
        val params = ArrayMap<String, String>()
        params["user_id"] = userId
        mService.personalHomepage(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 获取大神的分类数据
     */
    fun getGreatGodCategories(callBack: Callback<List<GreateGodCateGories>>) {
        // Empty request map; the result is a list of GreateGodCateGories.
        val params = ArrayMap<String, String>()
        mService.getGreatGodCategories(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 大神申请 选择分类
     */
    fun getCategoryDetail(id: Int, callBack: Callback<GreatGodDetailBean>) {
        // The Int id is converted to text.
        val params = ArrayMap<String, String>()
        params["id"] = id.toString()
        mService.getCategoryDetail(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 大神申请
     */
    fun applyGreatGod(bean: GreatGodApplyBean, callBack: Callback<BaseBean>) {
        // Copies seven fields from the bean. The numeric ones, category_id, the two spec ids and
        // duration, are converted to text, and the rest are sent as Strings.
        val params = ArrayMap<String, String>()
        params["category_id"] = bean.category_id.toString()
        params["spec_id1"] = bean.spec_id1.toString()
        params["spec_id2"] = bean.spec_id2.toString()
        params["ability_img"] = bean.ability_img
        params["audio_url"] = bean.audio_url
        params["introduction"] = bean.introduction
        params["duration"] = bean.duration.toString()

        mService.applyGreatGod(RequestSigner.signParams(params))
                .enqueue(callBack)
    }


    /**
     * 获取签到信息
     */
    fun getUserSignData(callBack: Callback<SignatureBean>) {
        // Empty request map; the result is a SignatureBean.
        val params = ArrayMap<String, String>()
        mService.getUserSignData(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 签到
     *
     */
    fun signIn(callBack: Callback<BaseBean>) {
        // Empty request map, returning only a BaseBean.
        val params = ArrayMap<String, String>()
        mService.signIn(RequestSigner.signParams(params))
                .enqueue(callBack)
    }

    /**
     * 购买守护
     * type	守护类型
     * room_id	房间ID
     */
    fun buyGuard(type: Int, room_id: String, callBack: Callback<BaseBean>) {
        // room_id is sent as given, and the Int type is converted to text.
        val params = ArrayMap<String, String>()

        params["room_id"] = room_id
        params["type"] = type.toString()
        mService.buyGuard(RequestSigner.signParams(params))
                .enqueue(callBack)
    }


    /**
     * 更新房间信息
     */
    fun updateRadioChatInfo(chatRoomId: String, chatName: String, chatIcon: String, note: String, labelId: String, type: String, callback: Callback<BaseBean>) {
        // Sends six keys: it has no backdrop, way, password or topic, and here type is a String
        // passed unchanged rather than an Int.
        val params = ArrayMap<String, String>()
        params["room_id"] = chatRoomId
        params["name"] = chatName
        params["icon"] = chatIcon
        params["note"] = note
        params["label"] = labelId
        params["type"] = type
        mService.updateRadioChatInfo(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 获取当前房间守护信息
     */
    fun getGuardInfo(chatRoomId: String, callback: Callback<GuardBean>) {
        // Sends only room_id; the result is a GuardBean.
        val params = ArrayMap<String, String>()

        params["room_id"] = chatRoomId
        mService.getGuardInfo(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 房间守护周榜
     */
    fun getGuardRankList(chatRoomId: String, callback: Callback<List<GuardWeekRankBean>>) {
        // Sends only room_id; the result is a list of GuardWeekRankBean.
        val params = ArrayMap<String, String>()

        params["room_id"] = chatRoomId
        mService.getGuardRankList(RequestSigner.signParams(params)).enqueue(callback)
    }



    /**
     * 获取直播间类型
     */
    fun getRadioRoomLabel(callback: Callback<List<RoomlabelBean>>) {
        // Empty request map; it expects the same RoomlabelBean list as getRoomLabel, but from a
        // different endpoint.
        val params = ArrayMap<String, String>()
        mService.getRadioRoomLabel(RequestSigner.signParams(params)).enqueue(callback)
    }


    /**
     * 获取直播间列表
     */
    fun getRadioRoomList(callBack: Callback<ArrayList<RadioRoomBean>>) {
        // Empty request map; the callback expects an ArrayList of RadioRoomBean.
        val params = ArrayMap<String, String>()
        mService.getRadioRoomList(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * banner
     */
    fun getAdvert(type: String, callBack: Callback<List<AdvertBean>>) {
        // Takes the same String type key as getBanner but parses the response as AdvertBean.
        val params = ArrayMap<String, String>()
        params["type"] = type
        mService.getAdvert(RequestSigner.signParams(params)).enqueue(callBack)
    }


    /**
     * 神秘人开关
     *
     * type 开关状态
     */
    fun mysterySwitch(type: String, callBack: Callback<BaseBean>) {
        // The switch state is sent as the given String under type.
        val params = ArrayMap<String, String>()
        params["type"] = type
        mService.mysterySwitch(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * 贵族
     */
    fun getNobleInfo(callBack: Callback<List<NobleBean>>) {
        // Empty request map; the result is a list of NobleBean.
        val params = ArrayMap<String, String>()
        mService.getNobleInfo(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * rank is converted to text, and inviteId is sent under a camel-case key, unlike the
     * snake-case keys used elsewhere.
     */
    fun buyNoble(rank: Int, inviteId: String, callBack: Callback<BuyNobleBean>) {
        val params = ArrayMap<String, String>()
        params["rank"] = rank.toString()
        params["inviteId"] = inviteId
        mService.buyNoble(RequestSigner.signParams(params)).enqueue(callBack)
    }

    /**
     * Holds the lazily created single instance.
     */
    companion object {
        /**
         * Volatile makes a write of instance by one thread visible to others that read it outside
         * the lock.
         */
        @Volatile
        private var instance: AppNetService? = null

        /**
         * Only the first successful call uses its context to build the service. Later calls return
         * the existing instance and ignore the context they pass.
         */
        fun getInstance(context: Context): AppNetService {
            // This first check skips the lock once the instance exists.
            if (instance == null) {
                // Locks on the class so that only one thread at a time can reach construction.
                synchronized(AppNetService::class) {
                    // The second check stops a thread that waited on the lock from building
                    // another instance after an earlier thread already did.
                    if (instance == null) {
                        instance = AppNetService(context)
                    }
                }
            }
            // instance was either already set or assigned just above, so the !! does not throw
            // here.
            return instance!!
        }
    }

}
