package com.tencent.imsdk;

/**
 * Stand-in for the Tencent IM SDK (TIM): the sizes an image element is served in.
 */
public enum TIMImageType {
    Original,
    Thumb,
    Large
}
