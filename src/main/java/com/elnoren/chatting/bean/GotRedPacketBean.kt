/*
 * Declares a class with no fields, methods or behaviour.
 */
package com.elnoren.chatting.bean

class GotRedPacketBean
