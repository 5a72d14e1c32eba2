/*
 * Tests the wallet screens: cashing out earnings to a bound Alipay account, exchanging earnings
 * for diamonds under an optional exchange password, and recharge orders. Each test sets up
 * accounts and balances directly on the backend, drives the screens by clicks and typed text, and
 * waits on toasts and view text. It then checks what the screens show and the shop records. The
 * helpers follow the latest dialog and the latest toast, so each step must raise its own new
 * dialog or toast for the waits to succeed.
 */
package com.elnoren.voice.ui.mine.balance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.server.Account;
import com.elnoren.server.MineApi;
import com.elnoren.server.ShopApi;
import com.elnoren.voice.Backend;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;
import com.elnoren.voice.Walk;
import com.elnoren.voice.ui.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BalanceActivityTest {

    /** Clicks, then types each password into the dialog that comes up and confirms it. */
    private static void pwd(View click, String... pwds) {
        // last starts as the dialog that was already latest, so the loop can tell a new dialog
        // from an old one. Each pass waits for the latest dialog to change, fills its et_pwd and
        // presses tv_right. With two passwords, a second dialog has to appear after the first one
        // is confirmed.
        Dialog[] last = {ShadowDialog.getLatestDialog()};
        click.performClick();
        for (String pwd : pwds) {
            Backend.await(() -> ShadowDialog.getLatestDialog() != last[0]);
            last[0] = ShadowDialog.getLatestDialog();
            ((EditText) last[0].findViewById(R.id.et_pwd)).setText(pwd);
            last[0].findViewById(R.id.tv_right).performClick();
        }
    }

    private static String line(View row) {
        return ((TextView) row).getText().toString();
    }

    /**
     * Resetting after a match means the next call cannot be satisfied by the same toast, even when
     * both expect the same text, as with the two "兑换成功" steps.
     */
    private static void toast(String text) {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * Runs Walk.close after every test.
     */
    @After
    public void close() {
        Walk.close();
    }

    /** 提现 from the Mine tab: refused before an Alipay account is bound and past the earnings; a cash-out lowers them and is recorded. */
    @Test
    public void cashesOutEarningsToTheBoundAlipayAccount() throws Exception {
        Application app = Walk.device();
        Account me = Ui.state().createAccount(Walk.nextMobile(), "12345678", "主播");
        // Identity is approved and charm set on the backend before signing in. The wallet's hint
        // then offers 520, so earnings are read from charm.
        MineApi.approveIdentity(Ui.state(), me.userId);
        me.charm = 520;  // the gifts received
        MainActivity main = Walk.signIn(app, me, MainActivity.class);
        Walk.click(main, R.id.tab_mine);
        Backend.await(() -> "主播".equals(Ui.text(main.getWindow().getDecorView(), R.id.tv_user_name)));
        Walk.click(main, R.id.tv_cash_withdrawal);
        BalanceActivity wallet = Walk.next(BalanceActivity.class);
        View root = wallet.getWindow().getDecorView();
        Backend.await(() -> "可提现520".equals(String.valueOf(((EditText) root.findViewById(R.id.et_cash_money)).getHint())));
        Walk.type(wallet, R.id.et_cash_money, "100");
        // The first cash-out is refused because no Alipay account is bound yet.
        root.findViewById(R.id.tv_cash_out).performClick();
        toast("请先绑定支付宝账号");

        Walk.type(wallet, R.id.et_ali_name, "张三");
        Walk.type(wallet, R.id.et_ali_account, "zs@example.com");
        root.findViewById(R.id.tv_ali_bind).performClick();
        toast("绑定成功");
        Ui.awaitText(root, R.id.tv_ali_account, "支付宝：张三 zs@example.com");
        // After binding, the bind form is hidden and the bound account is shown instead.
        assertEquals(View.GONE, root.findViewById(R.id.ll_ali_bind).getVisibility());
        // 521 is one more than the 520 available and is refused. 120 then succeeds and leaves 520
        // - 120 = 400.
        Walk.type(wallet, R.id.et_cash_money, "521");
        root.findViewById(R.id.tv_cash_out).performClick();
        toast("收益不足");
        Walk.type(wallet, R.id.et_cash_money, "120");
        root.findViewById(R.id.tv_cash_out).performClick();
        toast("提现成功");
        Ui.awaitText(root, R.id.tv_earnings, "400");
        // The latest cash record ends with the account and -120, and the shop holds exactly one
        // cash-out.
        assertTrue(line(Ui.row(wallet.findViewById(R.id.rv_cash_record), 1, 0)).endsWith("  提现至zs@example.com  -120"));
        assertEquals(1, ShopApi.shop(Ui.state()).cashouts.size());
    }

    @Test
    public void exchangesEarningsUnderItsPasswordAndRechargesOnlyWhenTheOrderIsPaid() {
        Account amy = Ui.account("amy"), bob = Ui.account("bob");
        // No sign-in through the screens here: Ui.as switches to amy and the wallet is started
        // directly.
        Ui.gift(bob, amy, 8, 1, "");  // 520 earnings for amy
        Ui.as(amy);
        BalanceActivity screen = Ui.start(BalanceActivity.class, BalanceActivity.newIntent(Ui.app()));
        View root = screen.getWindow().getDecorView();
        Ui.awaitText(root, R.id.tv_earnings, "520");
        RecyclerView options = screen.findViewById(R.id.rv_exchange);
        assertEquals("100钻\n100收益", line(Ui.row(options, 3, 1)));
        Ui.row(options, 3, 1).performClick();  // no password yet: exchanged at once
        toast("兑换成功");
        Ui.awaitText(root, R.id.tv_diamonds, "100");
        // Exchanging the 100-diamond option lowers earnings by 100, from 520 to 420.
        assertEquals("420", Ui.text(root, R.id.tv_earnings));

        // One password sets the exchange password. tv_pwd_update becomes visible afterwards, which
        // the following steps rely on.
        pwd(root.findViewById(R.id.tv_pwd_set), "1234");
        toast("设置成功");
        Backend.await(() -> root.findViewById(R.id.tv_pwd_update).getVisibility() == View.VISIBLE);
        // With a password set, the same option now asks for it, and "0000" is refused.
        pwd(Ui.row(options, 3, 1), "0000");
        toast("兑换密码错误");
        pwd(root.findViewById(R.id.tv_pwd_update), "1234", "5678");  // the password in force, then the new one
        toast("修改成功");
        // Option 0 adds 10 diamonds, taking the balance from 100 to 110.
        pwd(Ui.row(options, 3, 0), "5678");
        toast("兑换成功");
        Ui.awaitText(root, R.id.tv_diamonds, "110");
        // Closing takes the password in force; tv_pwd_set is shown again afterwards.
        pwd(root.findViewById(R.id.tv_pwd_close), "5678");
        toast("已关闭兑换密码");
        Backend.await(() -> root.findViewById(R.id.tv_pwd_set).getVisibility() == View.VISIBLE);

        root.findViewById(R.id.tv_recharge).performClick();
        RechargeActivity pay = Ui.next(RechargeActivity.class);
        View payRoot = pay.getWindow().getDecorView();
        Ui.awaitText(payRoot, R.id.tv_balance, "110");
        RecyclerView goods = pay.findViewById(R.id.rv_goods);
        assertEquals("300钻石\n¥30", line(Ui.row(goods, 4, 1)));
        pay.findViewById(R.id.tv_pay).performClick();
        // Paying with no amount selected is refused before any order is made.
        toast("请选择充值金额");
        Ui.row(goods, 4, 1).performClick();
        // Choosing WeChat gives the order payType 2.
        pay.findViewById(R.id.select_wechat).performClick();
        pay.findViewById(R.id.tv_pay).performClick();
        toast("订单已提交");
        List<ShopApi.Order> orders = ShopApi.shop(Ui.state()).orders;
        ShopApi.Order order = orders.get(orders.size() - 1);
        assertEquals(2, order.payType);
        assertEquals(110, amy.diamonds);  // unpaid: the balance stays

        ShopApi.markPaid(Ui.state(), order.id);  // the pay app's answer, by this test alone
        // The screen is reopened with the same intent so the balance is loaded again: 110 + 300 =
        // 410, with a matching history row.
        RechargeActivity again = Ui.start(RechargeActivity.class, pay.getIntent());
        Ui.awaitText(again.getWindow().getDecorView(), R.id.tv_balance, "410");
        assertTrue(line(Ui.row(again.findViewById(R.id.rv_history), 3, 0)).endsWith("  充值  +300"));
    }
}
