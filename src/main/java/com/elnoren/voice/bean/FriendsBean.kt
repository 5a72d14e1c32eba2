/*
 * Friend list entry; every property has a default, so all constructor arguments are optional.
 */
package com.elnoren.voice.bean

data class FriendsBean(val user_id: Int = 0, val nickname: String = "", val face: String = "", val gender: Int = 0, val age: Int = 0, val signature: String = "")
