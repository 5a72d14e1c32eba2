/*
 * Declares AddFriendEvent, a class with no fields or methods.
 */
package com.elnoren.common.bean.event;

public class AddFriendEvent {
}
