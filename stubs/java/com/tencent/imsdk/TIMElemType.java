/** Stand-in for Tencent IM (TIM v4 API): message element type. */
package com.tencent.imsdk;

/**
 * The SDK has more element types, such as File, Location and Video.
 */
public enum TIMElemType {
    Text,
    Image,
    Sound,
    Custom,
    Face
}
