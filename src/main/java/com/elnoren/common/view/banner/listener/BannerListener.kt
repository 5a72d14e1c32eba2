/*
 * A callback that receives the BannerBean of the banner page the user tapped.
 */
package com.elnoren.common.view.banner.listener

import com.elnoren.common.bean.BannerBean

interface BannerListener {
    fun onBannerClick(bean: BannerBean)
}
