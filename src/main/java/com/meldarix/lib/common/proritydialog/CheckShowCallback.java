/*
 * Answer a dialog gives to its check: show queues it, next skips it.
 */
package com.meldarix.lib.common.proritydialog;

public interface CheckShowCallback {
    void next();

    void show();
}
