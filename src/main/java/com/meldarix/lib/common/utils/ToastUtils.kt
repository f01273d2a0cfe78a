/*
 * Shows msg briefly; it must run on a thread with a Looper, normally the main thread.
 */
package com.meldarix.lib.common.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showToast(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
