/*
 * Immutable event carrying a single Boolean connected flag.
 */
package com.elnoren.common.bean.event

data class NetWorkBean(val connected: Boolean)
