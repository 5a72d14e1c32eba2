/*
 * Opens the VIP info screen by route, picks a card by index, and presses one of its buttons; each
 * card lists eight privileges. The own open button prefills the signed-in user's id and locks it,
 * and the two pay-method checkboxes exclude each other. The gift button on another card leaves the
 * id editable for a friend and changes the titles and confirm label.
 */
package com.elnoren.voice.ui.mine.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elnoren.server.Account;
import com.elnoren.voice.R;
import com.elnoren.voice.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipInfoActivityTest {

    /**
     * Expects three cards, takes the one at index card, checks its eight privileges, presses the
     * given button and returns the opened plan screen.
     */
    private VipOpenActivity open(int card, int button) {
        ARouter.getInstance().build("/app/vipInfo").navigation();
        VipInfoActivity info = Ui.next(VipInfoActivity.class);
        View item = Ui.row(info.findViewById(R.id.franchise_gv), 3, card);
        assertEquals(8, ((RecyclerView) item.findViewById(R.id.franchise_rv)).getAdapter().getItemCount());
        item.findViewById(button).performClick();
        return Ui.next(VipOpenActivity.class);
    }

    @Test
    public void aCardOpensItsPlanWithTheUsersIdOrAFriendsAndThePayChoice() {
        Account amy = Ui.as(Ui.account("amy"));
        VipOpenActivity mine = open(1, R.id.open_vip_btn);
        assertEquals("开通会员", Ui.text(mine.getWindow().getDecorView(), R.id.main_tv));
        assertEquals("开通项目：季卡(90天/48元)", Ui.text(mine.getWindow().getDecorView(), R.id.cost_tv));
        EditText id = mine.findViewById(R.id.id_et);
        assertEquals("" + amy.userId, id.getText().toString());
        // The id is locked because this plan is for the user's own account.
        assertFalse(id.isEnabled());
        CheckBox alipay = mine.findViewById(R.id.select_alipay), wechat = mine.findViewById(R.id.select_wechat);
        // Checking WeChat unchecks Alipay, so exactly one payment way stays chosen.
        wechat.performClick();
        assertTrue(wechat.isChecked());
        assertFalse(alipay.isChecked());

        VipOpenActivity give = open(2, R.id.give_btn);
        assertEquals("赠送好友", Ui.text(give.getWindow().getDecorView(), R.id.main_tv));
        assertEquals("开通项目：年卡(365天/168元)", Ui.text(give.getWindow().getDecorView(), R.id.cost_tv));
        // The id field is enabled so a friend's id can be typed.
        assertTrue(give.findViewById(R.id.id_et).isEnabled());
        assertEquals("确定赠送", Ui.text(give.getWindow().getDecorView(), R.id.tv_sure));
    }
}
