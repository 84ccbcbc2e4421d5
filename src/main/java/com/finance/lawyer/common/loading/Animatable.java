/*
 * Declares start, end and cancel controls plus the animated property kinds.
 */
package com.finance.lawyer.common.loading;

/**
 * 可动画的控件
 */
public interface Animatable {

    enum Property {
        ALPHA,
        TRANS_X,
        TRANS_Y,
        ROT
    }

    void start();

    void end();

    void cancel();
}
