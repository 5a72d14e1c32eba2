/*
 * Reveals a three-digit result as a horizontal row of coloured digit images placed over the game
 * icon. It builds the row, constrains it inside parent relative to the view, and after one second
 * hides the view and removes the row. The isBigger flag scales the spacing and offset in dp.
 */
package com.elnoren.chatting.effect

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.elnoren.chatting.R
import com.elnoren.common.util.DensityUtil

internal class GameNumberRunnable(
    private val view: ImageView,
    private val resultStr: String,
    private val isBigger: Boolean,
    private val parent: ConstraintLayout
) : Runnable {
    override fun run() {
        // Replaces the view's image with the game icon before the digit row is added.
        view.setImageResource(R.drawable.chatting_game_icon)
        val layout = LinearLayout(view.context)
        // The fixed id is what the ConstraintSet constraints below refer to.
        layout.id = R.id.game_number_layout
        layout.orientation = LinearLayout.HORIZONTAL
        // resultStr needs at least three characters, each 1..6. For example, "352" gives orange
        // index 2, green index 4 and red index 1. A '0' or '7' goes out of range, and a non-digit
        // makes toInt throw.
        for (i in 0..2) {
            val child = ImageView(view.context)
            when (i) {
                0 -> {
                    child.setImageResource(
                        GameNumberAnimator.orangeNumbers[resultStr[i].toString()
                            .toInt() - 1]
                    )
                }
                1 -> {
                    child.setImageResource(
                        GameNumberAnimator.greenNumbers[resultStr[i].toString()
                            .toInt() - 1]
                    )
                    // Pads the middle digit by 3dp on each side when isBigger, otherwise 1dp,
                    // which spaces it from its neighbours.
                    child.setPadding(
                        DensityUtil.dp2px(
                            view.context,
                            if (isBigger) 3F else 1F
                        ),
                        0,
                        DensityUtil.dp2px(
                            view.context,
                            if (isBigger) 3F else 1F
                        ),
                        0
                    )
                }
                else -> {
                    child.setImageResource(
                        GameNumberAnimator.redNumbers[resultStr[i].toString()
                            .toInt() - 1]
                    )
                }
            }
            layout.addView(child)
        }
        parent.addView(layout)
        val set = ConstraintSet()
        // These two connections centre the row horizontally in parent.
        set.connect(layout.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        set.connect(layout.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // The margin lifts the row's bottom above the view's bottom by 15dp when isBigger,
        // otherwise 10dp.
        set.connect(
            layout.id,
            ConstraintSet.BOTTOM,
            view.id,
            ConstraintSet.BOTTOM,
            DensityUtil.dp2px(view.context, if (isBigger) 15F else 10F)
        )
        set.constrainWidth(layout.id, ConstraintSet.WRAP_CONTENT)
        set.constrainHeight(layout.id, ConstraintSet.WRAP_CONTENT)
        set.applyTo(parent)
        // After one second, hides the icon and removes this row from parent, so the digits
        // disappear with it.
        Handler().postDelayed({
            if (view != null) {
                view.visibility = View.GONE
                parent.removeView(layout)
            }
        }, 1000)
    }
}
