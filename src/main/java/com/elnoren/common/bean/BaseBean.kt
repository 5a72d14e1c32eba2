/*
 * Declares an empty class with no properties, constructor arguments or members.
 */
package com.elnoren.common.bean

class BaseBean
