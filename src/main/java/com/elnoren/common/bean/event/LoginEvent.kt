/*
 * Immutable event carrying a single Boolean login status.
 */
package com.elnoren.common.bean.event

data class LoginEvent(val loginStatus: Boolean)
