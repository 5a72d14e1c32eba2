/*
 * Single-method callback that hands one text string to its implementer.
 */
package com.elnoren.gift.listener;

public interface TextListener {

    void onText(String text);
}
