/*
 * A callback interface that hands a single string result to its implementer.
 */
package com.elnoren.imkit.listener;

public interface StringResultListener {
    void onResult(String result);
}
