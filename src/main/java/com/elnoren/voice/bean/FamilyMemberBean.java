/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.elnoren.voice.bean;

public class FamilyMemberBean {
}
