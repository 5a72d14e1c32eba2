package com.elnoren.gift.bean;

/**
 * @Description: 更新背包礼物
 */
public class UpdataGiftBean {
}
