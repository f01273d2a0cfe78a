/*
 * Builds, but never shows, a Material alert dialog whose custom view is the progress layout with
 * the message filled in. The Activity and Fragment entry points both lead to one private builder,
 * and the caller must create or show the returned builder.
 */
package com.meldarix.lib.neatui.progressdialog

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.meldarix.lib.neatui.databinding.NeatuiContentDialogProgressBinding

@Deprecated(message = "Use ProgressDialog instead")
class ProgressDialogHelper {
    /*
    create progress dialog
     */
    companion object {
        @JvmStatic
        fun createProgressDialog(activity: Activity, title: String, msg: String): MaterialAlertDialogBuilder {
            return createProgressDialog(activity, activity.layoutInflater, title, msg)
        }

        @JvmStatic
        private fun createProgressDialog(
            context: Context,
            layoutInflater: LayoutInflater,
            title: String? = null,
            msg: String
        ): MaterialAlertDialogBuilder {
            val builder = MaterialAlertDialogBuilder(context)
            val binding = NeatuiContentDialogProgressBinding.inflate(layoutInflater)
            binding.txtContent.text = msg
            // A null or empty title leaves the dialog without a title bar text.
            if (!title.isNullOrEmpty()) {
                builder.setTitle(title)
            }
            builder.setView(binding.root)
            return builder
        }

        @JvmStatic
        fun createProgressDialog(fragment: Fragment, title: String, msg: String): MaterialAlertDialogBuilder {
            // requireContext throws if the fragment is not attached to a context.
            return createProgressDialog(fragment.requireContext(), fragment.layoutInflater, title, msg)
        }
    }

}
