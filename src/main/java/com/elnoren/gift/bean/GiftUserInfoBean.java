package com.elnoren.gift.bean;

/**
 * @Description:     发送礼物的用户信息
 */
public class GiftUserInfoBean {
}
