/*
 * A class that declares no members of any kind.
 */
package com.elnoren.chatting.bean

class HotMusicSearchBean
