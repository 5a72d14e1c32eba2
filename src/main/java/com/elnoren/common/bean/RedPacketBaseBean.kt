/*
 * Empty class with no properties or methods, so an instance carries no data.
 */
package com.elnoren.common.bean

class RedPacketBaseBean
