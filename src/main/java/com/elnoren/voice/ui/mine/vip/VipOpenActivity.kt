/*
 * Opens at /mine/vipOpen and reads type and vipType from the route extras, keeping the default of
 * 1 when an extra is missing. The type value sets the title and chooses between locking the id
 * field to the user's own id and renaming and disabling the confirm button. The vipType value
 * selects the plan text. The two payment options are made mutually exclusive by their click
 * handlers.
 */
package com.elnoren.voice.ui.mine.vip

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.core.BaseActivity
import com.elnoren.common.util.AppConfig
import com.elnoren.common.view.CommonTitleText
import com.elnoren.voice.R

import kotlinx.android.synthetic.main.activity_vip_open.*

/**
 * 1：会员开通，为自己开通
 * 2：会员赠送，开通别人的会员
 */
@Route(path = "/mine/vipOpen")
class VipOpenActivity : BaseActivity() {

    companion object

    @Autowired
    @JvmField
    var type = 1

    @Autowired
    @JvmField
    var vipType = 1

    override fun getLayoutId(): Int = R.layout.activity_vip_open

    override fun initData() {
        // Injection has to come before any read of type or vipType, or both stay at 1.
        ARouter.getInstance().inject(this)

        findViewById<CommonTitleText>(R.id.main_tv).setText(if (type == 2) "赠送好友" else "开通会员")
        // Every type other than 1 takes the gift branch, for example 3.
        if (type == 1) {
            id_et.setText("${AppConfig.userId}")
            id_et.isEnabled = false
        } else {
            tv_sure.text = "确定赠送"
            tv_sure.isEnabled = false
        }

        when(vipType) {
            1 -> {
                cost_tv.text = "开通项目：月卡(30天/20元)"
            }
            2 -> {
                cost_tv.text = "开通项目：季卡(90天/48元)"
            }
            3 -> {
                cost_tv.text = "开通项目：年卡(365天/168元)"
            }
            else -> {
                // An unknown plan, such as 0 or 4, leaves the cost text empty.
                cost_tv.text = ""
            }
        }
        bindClicks()
    }

    private fun bindClicks() {
        // Each handler unchecks the other option and checks its own, so only one payment method
        // stays selected.
        select_alipay.setOnClickListener {
            select_wechat.isChecked = false
            select_alipay.isChecked = true
        }

        select_wechat.setOnClickListener {
            select_alipay.isChecked = false
            select_wechat.isChecked = true
        }


    }
}
