/*
 * Data class whose three string fields all default to empty strings.
 */
package com.elnoren.common.bean

data class BannerBean(var url: String = "", var title: String = "", var img: String = "")
