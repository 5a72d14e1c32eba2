/*
 * Asks the app's network service for the newest published version of this package and reacts to
 * the reply. checkAppVersion sends the request with a callback carrying the context and showTip. A
 * newer server version opens the version screen with the download URL, force flag and release
 * notes; otherwise a toast appears only when showTip is set.
 */
package com.elnoren.voice.update

import android.content.Context
import com.elnoren.common.bean.VersionBean
import com.elnoren.common.net.Callback
import com.elnoren.common.util.AppInfo
import com.elnoren.common.util.ToastUtil
import com.elnoren.voice.net.AppNetService
import com.elnoren.voice.ui.mine.version.VersionActivity

object VersionChecker {


    fun checkAppVersion(context: Context, showTip: Boolean) {
        AppNetService.getInstance(context).checkVersion(
            pkg = context.packageName,
            callBack = VersionCheckCallback(context, showTip)
        )
    }

    class VersionCheckCallback(
        private val context: Context,
        private val showTip: Boolean
    ) : Callback<VersionBean>() {

        /**
         * Returns true in every case, regardless of the held context's state.
         */
        override fun isAlive(): Boolean {
            return true
        }

        override fun onSuccess(code: Int, bean: VersionBean, extra: Int) {
            // For example, a server code of 12 against an installed 11 opens the screen, while
            // equal codes fall through to the else branch.
            if (bean.code > AppInfo.versionCode) {
                //有新版本可以升级
                context.startActivity(
                    VersionActivity.createIntent(
                        context,
                        downLoadUrl = bean.download_url,
                        forceUpdate = bean.status,
                        content = bean.content
                    )
                )
            } else {
                // With showTip false, an up-to-date result gives no visible feedback.
                if (showTip) {
                    ToastUtil.showTipToast(
                        context,
                        "已是最新版本"
                    )
                }
            }
        }

        override fun onError(msg: String, throwable: Throwable, code: Int) {
        }
    }


}
