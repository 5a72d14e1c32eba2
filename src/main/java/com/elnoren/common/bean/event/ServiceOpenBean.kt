/*
 * Empty class with no data; only its type tells receivers apart.
 */
package com.elnoren.common.bean.event

class ServiceOpenBean
