/*
 * Opens one of three screens on tap, picked by the local user's identify_status.
 */
package com.elnoren.voice.ui.mine.account_manage

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.elnoren.common.util.AppConfig

internal object AuthenticationClickListener : View.OnClickListener {

    override fun onClick(view: View) {
        // localUser must not be null, or !! throws. A status outside 0 to 2 matches no branch, so
        // the tap does nothing; for example, 1 opens /app/examine.
        when (AppConfig.localUser!!.identify_status) {
            0 -> ARouter.getInstance().build("/app/identityAuthentication").navigation()
            1 -> ARouter.getInstance().build("/app/examine").navigation()
            2 -> ARouter.getInstance().build("/mine/authenticationDetail").navigation()
        }
    }
}
