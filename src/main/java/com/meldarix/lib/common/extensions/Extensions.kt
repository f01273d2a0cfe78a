/*
 * Short toast helpers for activities and fragments; the top-level toast(activity, msg) and
 * toast(fragment, msg) forms delegate to the extensions and carry distinct JVM names.
 */
package com.meldarix.lib.common.extensions

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Activity 扩展 函数
 */
fun Activity.toast(msg: String) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

/**
 * Fragment 扩展 函数
 */
fun Fragment.toast(msg: String) {
    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
}

// 调用方也写作 toast(this, msg)
@JvmName("toastActivity") fun toast(activity: Activity, msg: String) = activity.toast(msg)
@JvmName("toastFragment") fun toast(fragment: Fragment, msg: String) = fragment.toast(msg)
