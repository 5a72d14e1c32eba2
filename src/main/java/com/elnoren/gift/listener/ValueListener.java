/*
 * Generic single-method callback that hands a value of type T to its implementer.
 */
package com.elnoren.gift.listener;

public interface ValueListener<T> {

    void onValueChanged(T value);
}
