/*
 * The three button roles a dialog can report: positive, neutral and negative.
 */
package com.eldavan.lib.dialog;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
