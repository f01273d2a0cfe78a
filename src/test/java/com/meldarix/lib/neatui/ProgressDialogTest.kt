/*
 * Checks that the progress dialog shows its message in every DialogStyle. It also checks that
 * calling setMessage while the dialog is showing updates the text view already on screen. Each
 * loop pass builds, shows and dismisses its own dialog, so the styles share no views.
 */
package com.meldarix.lib.neatui

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.meldarix.lib.neatui.progressdialog.ProgressDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressDialogTest {
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.meldarix.zotero.R.style.AppTheme)
    }.setup().get()

    @Test
    fun showsItsMessageAndALaterOneInBothStyles() {
        for (style in ProgressDialog.DialogStyle.values()) {
            val dialog = ProgressDialog(activity)
            dialog.setMessage("Verifying")
            dialog.setDialogStyle(style)
            dialog.show()
            // Idling the main looper lets show() finish laying out the content before txt_content
            // is looked up.
            shadowOf(Looper.getMainLooper()).idle()
            val text = dialog.findViewById<TextView>(R.id.txt_content)
            assertEquals("Verifying", text.text.toString())
            dialog.setMessage("Syncing")
            // The style's name is the assertion message, so a failure shows which style missed the
            // later update.
            assertEquals(style.name, "Syncing", text.text.toString())
            dialog.dismiss()
        }
    }
}
