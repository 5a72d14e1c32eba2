/*
 * Shows a sign-in calendar built from a SignatureBean and lets the user sign in for today.
 * onCreate turns each status in signature_data into SignInBean grid items, works out the current
 * streak from the days before sign_offset, and writes an HTML line about tomorrow's reward.
 * Tapping the sign-in image calls AppNetService.signIn. On success, a success view is inflated
 * with a rotating glow and the reward text, and a coroutine dismisses the dialog two seconds
 * later. dismiss cancels both that animation and the pending job.
 */
package com.elnoren.voice.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnoren.common.bean.BaseBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.R
import com.elnoren.voice.bean.SignInBean
import com.elnoren.voice.bean.SignatureBean
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.main.adapter.SignInAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SignInDialog(context: Context, val signature: SignatureBean) : Dialog(context, R.style.common_dialog) {
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign_in)

        // mList can end up one item longer than signature_data, because a gift cell is inserted
        // after index 6.
        val mList = ArrayList<SignInBean>()
        var count = 0
        signature.signature_data.forEachIndexed { index, i ->
            when (i) {
                SignatureBean.SIGN_IN_TYPE_NOT_SIGNED -> {
                    // Unsigned days before sign_offset count as missed, while unsigned days from
                    // sign_offset on are still open.
                    if (index < signature.sign_offset) mList.add(SignInBean(SignInBean.MISSED_SIGN)) else {
                        mList.add(SignInBean(SignInBean.NOT_SIGNED))
                        // The seventh entry (index 6) is followed by an extra big-gift cell
                        // carrying signature.gift.
                        if (index == 6) {
                            mList.add(SignInBean(SignInBean.NOT_SIGNED_BIG_GIFT, signature.gift))
                        }
                    }
                }
                SignatureBean.SIGN_IN_TYPE_HAVE_SIGNED -> mList.add(SignInBean(SignInBean.RECEIVED))
                SignatureBean.SIGN_IN_TYPE_SIGN -> {
                    mList.add(SignInBean(SignInBean.SIGN_IN))
                    if (index == 6) {
                        // The gift cell stays in its not-signed form while any day is still
                        // unsigned, and switches to SIGN_IN_BIG_GIFT otherwise.
                        mList.add(if (signature.signature_data.contains(SignatureBean.SIGN_IN_TYPE_NOT_SIGNED)) SignInBean(SignInBean.NOT_SIGNED_BIG_GIFT, signature.gift) else SignInBean(SignInBean.SIGN_IN_BIG_GIFT, signature.gift))
                    }
                }
            }
        }

        val adapter = SignInAdapter(mList)
        val awardRv = findViewById<RecyclerView>(R.id.rv_award)
        awardRv.adapter = adapter
        // The grid has 10 spans, and each item's width comes from SignInSpanSizeLookup.
        val layoutManager = GridLayoutManager(context, 10, RecyclerView.VERTICAL, false)
        layoutManager.spanSizeLookup = SignInSpanSizeLookup()
        awardRv.layoutManager = layoutManager
        findViewById<ImageView>(R.id.close_iv).setOnClickListener {
            dismiss()
        }

        // With sign_offset 0 there are no earlier days, so the streak is 1 if day 0 is already
        // signed and 0 otherwise.
        if (signature.sign_offset == 0) {
            if (signature.signature_data[0] == SignatureBean.SIGN_IN_TYPE_HAVE_SIGNED) {
                count = 1
            }
        } else {
            val pastDays = signature.signature_data.subList(0, signature.sign_offset)
            // If the last signed day is not the day just before sign_offset, the streak is broken
            // and count is 0. lastIndexOf gives -1 when there is no signed day, which also lands
            // here.
            if (pastDays.lastIndexOf(SignatureBean.SIGN_IN_TYPE_HAVE_SIGNED) < signature.sign_offset - 1) {
                count = 0
            } else {
                // The streak is the gap between the last signed day and the last unsigned one. For
                // example, past [signed, unsigned, signed, signed] gives 3 − 1 = 2. With no
                // unsigned day, lastIndexOf is -1, so three signed days give 2 − (−1) = 3.
                count = pastDays.lastIndexOf(SignatureBean.SIGN_IN_TYPE_HAVE_SIGNED) - pastDays.lastIndexOf(SignatureBean.SIGN_IN_TYPE_NOT_SIGNED)
            }
        }

        // With sign_offset 5 and count 5 or 6, the line promises 200 coins plus the gift's name;
        // otherwise it promises 50 coins. The diamond part appears only when diamonds is above 0.
        val htmlText = "已连续签到<font color='#FF723A'>" +
                "$count" +
                "</font>天，明天签到获得" +
                "<font color='#FF723A'>" +
                (if (signature.diamonds > 0) "${signature.diamonds}钻石+" else "") +
                (if ((count == 5 || count == 6) && signature.sign_offset == 5) "200" else "50") +
                "金币</font>" +
                (if ((count == 5 || count == 6) && signature.sign_offset == 5) "和" else "！") +
                "<font color='#FF723A'>" +
                (if ((count == 5 || count == 6) && signature.sign_offset == 5) signature.gift.name else "") +
                "</font>"

        val daysTV = findViewById<TextView>(R.id.sign_in_days_tv)
        daysTV.text = Html.fromHtml(htmlText)

        findViewById<ImageView>(R.id.sign_in_iv).setOnClickListener {
            // The count computed above is passed in so the success text can pick the larger
            // reward.
            signIn(count)
        }
    }

    private fun signIn(count: Int) {
        AppNetService.getInstance(context).signIn(object : Callback<BaseBean>() {
            override fun onSuccess(code: Int, data: BaseBean, flag: Int) {
                val signInLayout = findViewById<LinearLayout>(R.id.sign_in_layout)
                signInLayout.visibility = View.GONE
                val successStub = findViewById<ViewStub>(R.id.succeed_layout)
                // A ViewStub can be inflated only once. The sign-in layout is hidden just before
                // this, so the image cannot be tapped a second time.
                val success = successStub.inflate()
                animation = AnimationUtils.loadAnimation(context, R.anim.anim_music_play)
                val interpolator = LinearInterpolator() //设置匀速旋转
                animation!!.interpolator = interpolator
                success.findViewById<ImageView>(R.id.gold_light_iv).startAnimation(animation)
                // A count of 6 shows 200 coins and the gift; any other count shows 50 coins.
                success.findViewById<TextView>(R.id.reward_tv).text = if (count == 6) {
                    (StringBuilder().append("获得奖励").append(if (signature.diamonds > 0) "+${signature.diamonds}钻石\n" else "")).append("+200金币\n+${signature.gift.name}").append("(礼物)")
                } else {
                    (StringBuilder().append("获得奖励").append(if (signature.diamonds > 0) "+${signature.diamonds}钻石\n" else "")).append("+50金币")
                }
                // The job is kept so that dismissing early cancels the delayed close. The delay
                // runs off the main thread, and the dismiss is posted back to Main.
                job = GlobalScope.launch {
                    delay(2000)
                    launch(Dispatchers.Main) {
                        if (isShowing) dismiss()
                    }
                }
            }

            override fun onError(msg: String, throwable: Throwable, code: Int) {
                ToastUtil.showNoticeToast(context, msg)
            }

            // The callback sees the dialog as alive only while it is showing.
            override fun isAlive(): Boolean {
                return isShowing
            }
        })
    }

    /**
     * Kept as a field so dismiss can stop the rotation.
     */
    private var animation: Animation? = null

    override fun dismiss() {
        super.dismiss()
        animation?.cancel()
        job?.cancel()
    }
}
