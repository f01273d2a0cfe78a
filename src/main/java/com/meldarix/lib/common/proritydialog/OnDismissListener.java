/*
 * A shown dialog calls this on dismiss so DialogMgr shows the next.
 */
package com.meldarix.lib.common.proritydialog;

public interface OnDismissListener {
    void onDismiss();
}
