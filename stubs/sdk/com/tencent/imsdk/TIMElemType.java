package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): the element kinds the app sends.
 */
public enum TIMElemType {
    Invalid,
    Text,
    Image,
    Custom,
    Face
}
