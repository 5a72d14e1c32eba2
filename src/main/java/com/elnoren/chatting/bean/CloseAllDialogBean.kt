/*
 * Declares no fields or members; an instance carries only its type.
 */
package com.elnoren.chatting.bean

class CloseAllDialogBean
