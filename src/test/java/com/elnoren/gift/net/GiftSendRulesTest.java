/*
 * Calls NetService's gift endpoints directly against the back end, with no UI, and checks the
 * codes they return and the balances they change. Result keeps the code from whichever callback
 * fires, and await blocks until one does. common wraps giveCommonGift for room "r1" and returns
 * only the code.
 */
package com.elnoren.gift.net;

import static org.junit.Assert.assertEquals;

import com.elnoren.common.bean.DiamondsBean;
import com.elnoren.common.net.Callback;
import com.elnoren.gift.GiftRoom;
import com.elnoren.gift.bean.GiftLuckBean;
import com.elnoren.server.Account;
import com.elnoren.server.GiftApi;
import com.elnoren.voice.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GiftSendRulesTest {

    /**
     * Either callback stores the code and only onSuccess stores the bean, so after an error the
     * bean stays null.
     */
    static class Result<T> extends Callback<T> {
        T bean;
        Integer code;

        @Override
        public boolean isAlive() {
            return true;
        }

        @Override
        public void onSuccess(int code, T bean, int extra) {
            this.code = code;
            this.bean = bean;
        }

        @Override
        public void onError(String msg, Throwable throwable, int code) {
            this.code = code;
        }

        int await() {
            // code starts null and is set by either callback, so this waits for success and
            // failure alike.
            Backend.await(() -> code != null);
            return code;
        }
    }

    private NetService net;

    private int common(Account me, String to, int giftId, int num) {
        Result<DiamondsBean> r = new Result<>();
        net.giveCommonGift("r1", num, "" + me.userId, to, "" + giftId, r);
        return r.await();
    }

    @Test
    public void sendsAreRefusedToOneselfForUnknownAndLockedGiftsAndOverAPacksCount() {
        Account me = Backend.login(GiftRoom.nextMobile(), "me");
        net = NetService.getInstance(RuntimeEnvironment.getApplication());
        Account amy = Backend.connect().state().createAccount(GiftRoom.nextMobile(), "x", "amy");
        GiftApi.Gifts gifts = GiftApi.gifts(Backend.connect().state());
        me.diamonds = 5000;
        // Even with 5000 diamonds, a send to oneself must come back with 1005, and gift 11 with
        // 1003.
        assertEquals(1005, common(me, "" + me.userId, 1, 1));
        assertEquals(1003, common(me, "" + amy.userId, 11, 1));

        Result<DiamondsBean> noble = new Result<>();
        net.giveNobleGift("r1", 1, "" + me.userId, "" + amy.userId, "42", noble);
        // Gift 42 is refused with 1007 until a noble level is set; after that it succeeds and
        // costs 2000 (5000 to 3000).
        assertEquals(1007, noble.await());
        gifts.nobles.put(me.userId, 3);
        Result<DiamondsBean> asNoble = new Result<>();
        net.giveNobleGift("r1", 1, "" + me.userId, "" + amy.userId, "42", asNoble);
        assertEquals(200, asNoble.await());
        assertEquals(3000, me.diamonds);

        gifts.pack(me.userId).put(52, 2);
        Result<DiamondsBean> tooMany = new Result<>();
        // Three from a pack of two is refused with 1003. Sending both empties the pack without
        // touching diamonds, and amy's 2040 charm is 2000 from the noble gift plus 40 from the two
        // pack items.
        net.givePackGift("r1", 3, "" + me.userId, "" + amy.userId, "52", tooMany);
        assertEquals(1003, tooMany.await());
        Result<DiamondsBean> fromPack = new Result<>();
        net.givePackGift("r1", 2, "" + me.userId, "" + amy.userId, "52", fromPack);
        assertEquals(200, fromPack.await());
        assertEquals(0, (int) gifts.pack(me.userId).get(52));
        assertEquals(3000, me.diamonds);
        assertEquals(2040, amy.charm);
    }

    @Test
    public void aLuckyGiftIsPaidInLuckyCoinsAndAMissWinsNothing() {
        Account me = Backend.login(GiftRoom.nextMobile(), "me");
        net = NetService.getInstance(RuntimeEnvironment.getApplication());
        Account amy = Backend.connect().state().createAccount(GiftRoom.nextMobile(), "x", "amy");
        // Multiple 0 makes every lucky send a miss.
        GiftApi.gifts(Backend.connect().state()).luckMultiples = new int[]{0};
        me.coins = 120;
        me.diamonds = 1000;
        Result<GiftLuckBean> miss = new Result<>();
        net.giveLuckGift(2, "1", "r1", "" + me.userId, "" + amy.userId, "12", miss);
        assertEquals(200, miss.await());
        assertEquals(0, miss.bean.getIs_lucky());
        assertEquals(0, miss.bean.getLucky_money());
        // 120 coins become 20, so this send took 100 coins, won nothing and left diamonds alone.
        assertEquals("20", miss.bean.getLucky_balance());
        assertEquals(1000, me.diamonds);
        Result<GiftLuckBean> short_ = new Result<>();
        net.giveLuckGift(1, "1", "r1", "" + me.userId, "" + amy.userId, "12", short_);
        // With 20 coins left the next send is refused with NO_BALANCE, and the coins stay at 20.
        assertEquals(GiftApi.NO_BALANCE, short_.await());
        assertEquals(20, me.coins);
    }
}
