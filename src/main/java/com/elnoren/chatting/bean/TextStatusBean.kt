/*
 * An empty class with no state or behaviour.
 */
package com.elnoren.chatting.bean

class TextStatusBean
