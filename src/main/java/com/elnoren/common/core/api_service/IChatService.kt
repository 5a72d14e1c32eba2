/*
 * ARouter provider contract, so callers obtain an implementation by lookup rather than by direct
 * reference.
 */
package com.elnoren.common.core.api_service

import android.app.Activity
import com.alibaba.android.arouter.facade.template.IProvider
import com.elnoren.common.core.api_service.callback.ApiCallback

interface IChatService : IProvider{
    fun openChat(activity: Activity,id :String,callback : ApiCallback)
}
