/*
 * Singleton holding fixed integers and string codes; zeroCode is private, unreachable outside this
 * object.
 */
package com.elnoren.common.config

object RadioConstants {
    val statusValue=0
    val typeValue=1
    val limitValue=10
    val offsetValue=0
    val modeValue=1
    val levelValue=1
    val kindValue=2


    private  val zeroCode = "0"
    val oneCode = "1"
    val twoCode = "2"
}
