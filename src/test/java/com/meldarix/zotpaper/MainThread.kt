/*
 * Polls instead of blocking. Each pass runs all main-looper work that is due, checks done(), then
 * sleeps 10 ms so background threads can post more.
 */
package com.meldarix.zotpaper

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done() holds (work on Rx's io threads posts back to it); false on time-out. */
fun idleUntil(timeoutMs: Long = 5000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(10)
    }
    return false
}
