/*
 * Carries no fields; an instance conveys information only by its type.
 */
package com.elnoren.voice.bean.event;

public class RankRefreshBean {
}
