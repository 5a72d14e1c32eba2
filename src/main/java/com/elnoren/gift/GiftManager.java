/*
 * A single shared manager keeps the gift-panel state and drives on-screen gift effects. It fetches
 * the gift catalogue over the network and sorts it by category into per-tab GiftListInfo holders,
 * which the panel reads eight items per page. A backpack list is kept separately and serves as a
 * second source for price lookups. The effect methods build GiftMsgBean or SVGUrlBean objects and
 * queue them on a GiftAnimView, using seat coordinates stored in pointMap; every effect method
 * does nothing until setAnimView supplies a view, and most also check the global AppConfig
 * animation flag.
 */
package com.elnoren.gift;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.util.SparseArray;

import com.elnoren.common.bean.MsgGiftBean;
import com.elnoren.common.core.CommonSdk;
import com.elnoren.common.net.Callback;
import com.elnoren.common.util.AppConfig;
import com.elnoren.common.util.ScreenUtils;
import com.elnoren.gift.bean.GiftBean;
import com.elnoren.gift.bean.GiftInfoBean;
import com.elnoren.gift.bean.GiftListInfo;
import com.elnoren.gift.bean.GiftMsgBean;
import com.elnoren.gift.bean.GiftPoint;
import com.elnoren.gift.bean.SVGUrlBean;
import com.elnoren.gift.bean.TopNotifyBean;
import com.elnoren.gift.fragment.GiftPanelFragment;
import com.elnoren.gift.listener.GiftMessageListener;
import com.elnoren.gift.net.NetService;
import com.elnoren.gift.view.GiftAnimView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GiftManager {
    /**
     * The one shared instance, created lazily by getInstance.
     */
    private static GiftManager instance;

    /**
     * Maps a seat key to a screen coordinate: -1 is the float point, 0 is the default point and
     * other keys come from setPoint; SparseArray.get returns null for a key that was never set.
     */
    private SparseArray<GiftPoint> pointMap = new SparseArray<>();
    /**
     * Replaced as a whole by each backpack fetch, and searched by getGiftPrice when the catalogue
     * gives no price.
     */
    private List<GiftBean.DataBean> backpackGifts = new ArrayList<>();
    /**
     * Holds every gift from the last catalogue fetch, whatever its category, so price lookups
     * cover gifts outside the three filled tabs.
     */
    private List<GiftBean.DataBean> allGifts = new ArrayList<>();
    /**
     * The six tab holders are chosen by getListByType type codes: normal 0, pack 1, luck 2, guard
     * 3, chest 4 and noble 7.
     */
    private GiftListInfo normalList = new GiftListInfo();
    private GiftListInfo luckList = new GiftListInfo();
    private GiftListInfo packList = new GiftListInfo();
    private GiftListInfo guardList = new GiftListInfo();
    private GiftListInfo nobleList = new GiftListInfo();
    private GiftListInfo chestList = new GiftListInfo();
    /**
     * The screen centre, used as the middle point of the chest animation in showGiftAnimation.
     */
    private GiftPoint centerPoint = new GiftPoint();
    private int currentTab = 0;
    private int selectedPage;
    private List<GiftInfoBean.ListBean> bagItems = new ArrayList<>();
    private int luckCount;
    private String roomId;
    private GiftAnimView animView;
    private int pageSize;
    private int bannerType;
    private int roomType;
    private boolean active;
    private String giftTag;
    private String giftPath;
    private int balance;
    private int uid;
    private String face;
    private String nickName;
    private int giftId;
    private boolean showRecharge;
    private String userId;

    private GiftManager() {
        // Integer halves of the screen size, e.g. 1080x2340 gives (540, 1170); CommonSdk.mContext
        // must already be set when getInstance first runs.
        centerPoint.setX(ScreenUtils.INSTANCE.getScreenWidth(CommonSdk.mContext) / 2);
        centerPoint.setY(ScreenUtils.INSTANCE.getScreenHeight(CommonSdk.mContext) / 2);
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static GiftManager getInstance() {
        if (instance == null) {
            synchronized (GiftManager.class) {
                if (instance == null) {
                    instance = new GiftManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates a new fragment on every call and attaches the listener before returning it.
     */
    public GiftPanelFragment createGiftPanel(GiftMessageListener listener) {
        GiftPanelFragment panelFragment = new GiftPanelFragment();
        panelFragment.setListener(listener);
        return panelFragment;
    }

    public void setFloatPoint(int x, int y) {
        GiftPoint point = new GiftPoint();
        point.setX(x);
        point.setY(y);
        // Key -1 is stored, replacing any earlier float point.
        pointMap.put(-1, point);
    }


    public void setDefaultPoint(int x, int y) {
        GiftPoint point = new GiftPoint();
        point.setX(x);
        point.setY(y);
        // Key 0 is the end point that showGiftAnimation passes for chest animations.
        pointMap.put(0, point);
    }

    public void setPoint(int key, int x, int y) {
        GiftPoint point = new GiftPoint();
        point.setX(x);
        point.setY(y);
        // Accepts any key, including -1 and 0, and overwrites an earlier point for that key.
        pointMap.put(key, point);
    }

    /**
     * A null argument leaves the current view in place.
     */
    public void setAnimView(GiftAnimView animView) {
        if (animView != null) {
            this.animView = animView;
        }
    }

    /**
     * Plain text is queued even when effects are switched off, because the effect flag is not
     * checked here.
     */
    public void showMessage(String message) {
        if (animView == null) return;
        animView.addText(message);
    }

    public void stopAnimation() {
        if(animView == null){
            return;
        }
        animView.clearAll();
    }

    /**
     * Copies the arguments into one message bean and queues it as a gift banner; the luck reward
     * type and count are passed through unchanged.
     */
    public void showGiftMessage(String headUrl, String userName, String giftName, String giftToUsername, String giftImageUrl, int giftNumber, int userId, int toUserId, int giftId, int luckRewardType, int luckReward) {
        if (!isEffectEnabled()) {
            return;
        }
        //1. 弹送礼message
        if (animView == null) return;
        GiftMsgBean giftMsgBean = new GiftMsgBean();
        giftMsgBean.setAvter(headUrl);
        giftMsgBean.setNickname(userName);
        giftMsgBean.setGiftname(giftName);
        giftMsgBean.setGiftNum(giftNumber);
        giftMsgBean.setUserId(userId);
        giftMsgBean.setToUserId(toUserId);
        giftMsgBean.setGiftId(giftId);
        giftMsgBean.setGiftIcon(giftImageUrl);
        giftMsgBean.setToUserName(giftToUsername);
        giftMsgBean.setLuck_reward_type(luckRewardType);
        giftMsgBean.setLuck_reward_count(luckReward);
        animView.addGift(giftMsgBean);
    }

    /**
     * Queues the same banner as showGiftMessage. It also queues a full-screen type-0 SVGA without
     * points, but only when giftUrl ends in lowercase ".svga", because endsWith is case-sensitive.
     */
    public void showGiftMessageWithSvga(String headUrl, String userName, String giftName, String giftToUsername, String giftImageUrl, int giftNumber, int userId, int toUserId, int giftId, int luckRewardType, int luckReward, String giftUrl) {
        if (!isEffectEnabled()) {
            return;
        }
        //1. 弹送礼message
        if (animView == null) return;
        GiftMsgBean giftMsgBean = new GiftMsgBean();
        giftMsgBean.setAvter(headUrl);
        giftMsgBean.setNickname(userName);
        giftMsgBean.setGiftname(giftName);
        giftMsgBean.setGiftNum(giftNumber);
        giftMsgBean.setUserId(userId);
        giftMsgBean.setToUserId(toUserId);
        giftMsgBean.setGiftId(giftId);
        giftMsgBean.setGiftIcon(giftImageUrl);
        giftMsgBean.setToUserName(giftToUsername);
        giftMsgBean.setLuck_reward_type(luckRewardType);
        giftMsgBean.setLuck_reward_count(luckReward);
        animView.addGift(giftMsgBean);
        if (giftUrl.endsWith(".svga")) {
            //2. 入库送礼svga
            SVGUrlBean svgBean = new SVGUrlBean(0, giftUrl, giftImageUrl,null, null, null, 0);
            animView.addSvg(svgBean);
        }

    }

    /**
     * Top notifications are queued whether or not effects are enabled.
     */
    public void showTopNotify(TopNotifyBean topNotifyBean) {
        if (animView == null) return;
        animView.addTopNotify(topNotifyBean);
    }

    /**
     * The seats are looked up in pointMap, so an unset seat passes a null point to addGiftAnim.
     * The flying gift bar is queued even when the URL is not an SVGA.
     */
    public void showSvgGift(int giftNum, String giftUrl, String giftIcon, int fromSeat,int toSeat) {
        if (!isEffectEnabled()) {
            return;
        }
        if (animView == null) return;
        //2. 弹svga
        if (giftUrl.endsWith(".svga")) {
            SVGUrlBean messageBean = new SVGUrlBean(0, giftUrl, giftIcon, null, null, null, 0);
            animView.addSvg(messageBean);
        }
        //3.弹送礼 bar
        animView.addGiftAnim(giftNum, giftUrl, giftIcon, pointMap.get(fromSeat), pointMap.get(toSeat));
    }


    /**
     * 开启的盲盒
     */
    public void showSvgText(String svga,String originMsg){
        // Plays a blind-box SVGA with an empty icon, and attaches originMsg as the bean's content
        // so the view can show the text with it.
        if (!isEffectEnabled()) {
            return;
        }
        if (animView == null) return;
        SVGUrlBean model = new SVGUrlBean(0, svga,"", null, null, null, 0);
        model.setContent(originMsg);
        animView.addSvg(model);
    }


    /**
     * 展示礼物 和盲盒的入场动画,
     */
    public void showGiftAnimation(MsgGiftBean bean, int index) {
        // Queues a type-4 chest animation running from the sender's seat through centerPoint to
        // pointMap key 0, carrying the gift count. For example, index 3 starts at pointMap.get(3),
        // while index -2 starts at a blank GiftPoint.
        if (!isEffectEnabled()) {
            return;
        }
        if(animView == null){
            return;
        }
        // index -2 has no start point, so an empty one is used
        SVGUrlBean messageBean = index == -2 ?
                new SVGUrlBean(4,
                        bean.getGiftChestUrl(),
                        bean.getGiftIcon(),
                        new GiftPoint(),
                        centerPoint,
                        pointMap.get(0),
                        bean.getGiftNum()) : new SVGUrlBean(4,
                bean.getGiftChestUrl(),
                bean.getGiftIcon(),
                pointMap.get(index),
                centerPoint,
                pointMap.get(0),
                bean.getGiftNum());
        // The chest animation is added before the gift's own SVGA, so it is queued ahead of it.
        animView.addSvg(messageBean);
        //2. 弹svga
        if (bean.getGiftUrl().endsWith(".svga")) {
            SVGUrlBean giftBean = new SVGUrlBean(0, bean.getGiftUrl(), bean.getGiftIcon(),null, null, null, 0);
            animView.addSvg(giftBean);
        }
    }

    /**
     * Installs a response cache of 1024*1024*128 = 134,217,728 bytes in cacheDir/http; an
     * IOException is only printed, and the gift lists are loaded anyway.
     */
    public void initHttpCache(Context context) {
        File httpCacheDir = new File(context.getCacheDir() + File.separator, "http");
        try {
            HttpResponseCache.install(httpCacheDir, 1024 * 1024 * 128);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadGiftLists(context,null);
    }




    /**
     * Sends two independent requests. complete runs only after the catalogue request succeeds and
     * does not wait for the backpack request; both error handlers are empty, so on failure
     * complete never runs and the lists keep their old contents.
     */
    private void loadGiftLists(Context context,OnCompleteListener complete){
        NetService.getInstance(context)
                .getAllGiftList(new Callback<List<GiftBean.DataBean>>() {
                    @Override
                    public boolean isAlive() {
                        return true;
                    }

                    @Override
                    public void onError(String error, Throwable throwable, int code) {
                    }

                    @Override
                    public void onSuccess(int code, List<GiftBean.DataBean> result, int flag) {
                        // Clearing before refilling keeps a repeated load from duplicating entries
                        // in allGifts.
                        allGifts.clear();

                        List<GiftBean.DataBean> normalTab = new ArrayList<>();
                        List<GiftBean.DataBean> luckTab = new ArrayList<>();
                        List<GiftBean.DataBean> chestTab = new ArrayList<>();
                        // Gifts in categories other than 0, 2 and 4 are added only to allGifts,
                        // and tabs 1, 3 and 7 are not filled by this load.
                        for (GiftBean.DataBean bean: result){
                            allGifts.add(bean);
                            if(bean.getCategory() == 0){
                                normalTab.add(bean);
                            }else if(bean.getCategory() == 2){
                                luckTab.add(bean);
                            }else if(bean.getCategory() == 4){
                                chestTab.add(bean);
                            }
                        }
                        saveGiftList(4,chestTab);
                        saveGiftList(0,normalTab);
                        saveGiftList(2,luckTab);
                        if(complete != null){
                            complete.onComplete();
                        }
                    }
                });
        NetService.getInstance(context).getBackpackGiftList(new Callback<List<GiftBean.DataBean>>() {
            @Override
            public boolean isAlive() {
                return true;
            }

            @Override
            public void onError(String error, Throwable throwable, int code) {
            }

            @Override
            public void onSuccess(int code, List<GiftBean.DataBean> result, int flag) {
                // The backpack is replaced rather than merged with the earlier list.
                replaceBackpackGifts(result);
            }
        });
    }


    /**
     * Unknown type codes fall back to the normal list; for example, type 5 or 6 returns
     * normalList.
     */
    private GiftListInfo getListByType(int type){
        if(type == 0){
            return normalList;
        }else if(type == 2){
            return luckList;
        }else if(type == 1){
            return packList;
        }else if(type == 3){
            return guardList;
        }else if(type == 4){
            return chestList;
        }else if(type == 7){
            return nobleList;
        }else{
            return normalList;
        }
    }

    /**
     * 获取当前选中tab下的页码
     */
    public int getPageCount(int tab){
        // Ceiling of count / 8 with eight gifts per page: 16 gives 2, 17 gives 3, and 0 gives 0
        // pages.
        int count = getListByType(tab).getList().size();
        if(count % 8 == 0){
            return count / 8;
        }else{
            return count / 8 + 1;
        }
    }

    /**
     * 获取对应page 对应的items
     * @param pageIndex page 的index
     * @return items
     */
    public List<GiftBean.DataBean> getPageItems(int tab,int pageIndex){
        List<GiftBean.DataBean> dataBeans = getListByType(tab).getList();
        // Every page before the last holds exactly eight items, and the last page runs to the end
        // of the list. With 17 gifts, page 1 is subList(8, 16) and page 2 is subList(16, 17). The
        // result is a subList view of the holder's list, not a separate list.
        return pageIndex < getPageCount(tab) - 1?dataBeans.subList(pageIndex * 8, pageIndex * 8 + 8):
                dataBeans.subList(pageIndex * 8, dataBeans.size());
    }

    /**
     * 更新给定的tab下的所有礼物
     * @param tag 对应的tag
     * @param list 更新的礼物集合
     */
    public void saveGiftList(int tag,List<GiftBean.DataBean> list){
        // Hands the list to the holder for that tab code; unknown codes update the normal tab.
        getListByType(tag).saveGiftList(list);
    }

    /**
     * 获取礼物的价格
     */
    public int getGiftPrice(int giftId){
        // Within each list the last gift with a matching id wins. A price of 0 counts as not
        // found, so the backpack is then searched, and an id found in neither list returns 0.
        int giftPrice = 0;
        for(GiftBean.DataBean bean:allGifts){
            if(giftId == bean.getId()){
               giftPrice = bean.getPrice();
            }
        }
        if(giftPrice == 0){
            for(GiftBean.DataBean bean:backpackGifts){
                if(giftId == bean.getId()){
                    giftPrice = bean.getPrice();
                }
            }
        }
        return giftPrice;
    }

    /**
     * 重置给定的tab
     * @param tag 对应的tag
     */
    public void resetGiftList(int tag){
        // Resets the holder for that tab code, with unknown codes resetting the normal tab.
        getListByType(tag).resetGiftList();
    }

    /**
     * 更新背包 礼物
     */
    private void replaceBackpackGifts(List<GiftBean.DataBean> giftList) {
        // Clears then copies, so the manager keeps its own list object and the caller's list is
        // not kept.
        backpackGifts.clear();
        backpackGifts.addAll(giftList);
    }


    public void setSelectedGift(int tag,GiftBean.DataBean selectedItem){
        // The selection is stored per tab holder, so each tab remembers its own selected gift.
        getListByType(tag).setSelectedGift(selectedItem);
    }

    public GiftBean.DataBean getSelectedGift(int tag){
        return getListByType(tag).getSelectedGift();
    }

    public void loadGiftListsIfEmpty(Context context,OnCompleteListener complete){
        // Only the normal tab is checked for emptiness. If it has items, complete runs at once on
        // the calling thread; otherwise it runs after the network load succeeds.
        if(normalList.getList().size() > 0){
            complete.onComplete();
        }else {
            loadGiftLists(context,complete);
        }
    }

    public int getSelectedPage() {
        return selectedPage;
    }


    public void setSelectedPage(int selectedPage) {
        this.selectedPage = selectedPage;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

    /**
     * Copies the items into the manager's own list; getBagItems returns that same list object.
     */
    public void setBagItems(List<GiftInfoBean.ListBean> items){
        bagItems.clear();
        bagItems.addAll(items);
    }

    public List<GiftInfoBean.ListBean> getBagItems(){
        return this.bagItems;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLuckCount() {
        return luckCount;
    }

    public void setLuckCount(int luckCount) {
        this.luckCount = luckCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getBannerType() {
        return bannerType;
    }

    public void setBannerType(int bannerType) {
        this.bannerType = bannerType;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getGiftTag() {
        return giftTag;
    }

    public void setGiftTag(String giftTag) {
        this.giftTag = giftTag;
    }

    public String getGiftPath() {
        return giftPath;
    }

    public void setGiftPath(String giftPath) {
        this.giftPath = giftPath;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    /*送礼面板的收礼人，由打开面板的一方设置*/

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public boolean isShowRecharge() {
        return showRecharge;
    }

    public void setShowRecharge(boolean showRecharge) {
        this.showRecharge = showRecharge;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /*是否允许播放特效相关*/

    public boolean isEffectEnabled(){
        // Reads the app-wide AppConfig flag, so a change made through toggleEffect is seen by
        // every effect method here.
        return AppConfig.INSTANCE.isOpenAnim();
    }

    private void disableEffect(){AppConfig.INSTANCE.setOpenAnim(false);}

    /**
     * Flips the shared flag; the gated effect methods start or stop on their next call.
     */
    public void toggleEffect(){
        if(isEffectEnabled()){
            disableEffect();
        }else{
            enableEffect();
        }
    }

    private void enableEffect(){AppConfig.INSTANCE.setOpenAnim(true);}
}
