/*
 * Contract for a dialog message: dismiss, type key, showing state and priority.
 */
package com.zaltero.uiextensions.utils.dialog;

public interface IDialogFrame {
    void dismiss();

    String getDialogType();

    boolean isShowing();

    int priority();
}
