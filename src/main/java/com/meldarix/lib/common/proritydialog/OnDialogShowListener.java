/*
 * Told by DialogMgr just before each queued dialog is shown.
 */
package com.meldarix.lib.common.proritydialog;

public interface OnDialogShowListener {
    void onDialogShow();
}
