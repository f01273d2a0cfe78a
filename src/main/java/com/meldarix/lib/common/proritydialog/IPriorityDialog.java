/*
 * Dialog contract for DialogMgr: asynchronous show check, priority conflict rules, showing with a
 * dismiss callback, and release.
 */
package com.meldarix.lib.common.proritydialog;

public interface IPriorityDialog {
    void checkShow(CheckShowCallback checkShowCallback);

    int[] conflictDialogs();

    boolean conflictHightPriorityDialog();

    void release();

    void show(OnDismissListener onDismissListener);
}
