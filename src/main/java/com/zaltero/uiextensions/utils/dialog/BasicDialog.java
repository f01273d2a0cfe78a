/*
 * Holds the type key for progress dialog messages.
 */
package com.zaltero.uiextensions.utils.dialog;

public class BasicDialog {
    public static final String DIALOG_TYPE_PROGRESS_DIALOG = "ProgressDialog";
}
