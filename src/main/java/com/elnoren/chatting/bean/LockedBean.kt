/*
 * Declares an empty class with no fields or methods.
 */
package com.elnoren.chatting.bean

class LockedBean
