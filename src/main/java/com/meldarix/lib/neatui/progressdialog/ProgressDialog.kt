package com.meldarix.lib.neatui.progressdialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import com.meldarix.lib.neatui.R

/**
 * Progress dialog. Supports both traditional and modern mode
 */
class ProgressDialog(context: Context) : Dialog(context) {
    private var progressMessage: String = ""
    private var modernProgressDialogSize = 180f
    private var isProgressBarVisible: Boolean = true  // Controlled variables for ProgressBar visibility
    private val defaultMinWidthDp = 280f  // Default minimum width in dp
    private val defaultMaxWidthPercentage = 0.56f  // Default maximum width as a percentage of the screen

    init {
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private var dialogStyle: DialogStyle = DialogStyle.DEFAULT

    private val defaultMinWidthPx = dpToPx(defaultMinWidthDp)
    /**
     * For example, 1080px × 0.56 gives 604px.
     */
    private val defaultMaxWidthPx = (context.resources.displayMetrics.widthPixels * defaultMaxWidthPercentage).toInt()

    /**
     * The style is read only in onCreate, which Dialog runs once on first show. A message set
     * after that also goes into the view already shown.
     */
    fun setMessage(msg: String) {
        progressMessage = msg
        window?.peekDecorView()?.findViewById<TextView>(R.id.txt_content)?.text = msg
    }

    fun setDialogStyle(style: DialogStyle) {
        dialogStyle = style
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, which initDialogProgressStyle calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initDialogProgressStyle()
    }

    private fun initDialogProgressStyle() {
        val view = when (dialogStyle) {
            DialogStyle.DEFAULT -> traditionalView()
            DialogStyle.CENTERED -> modernView()
        }

        setContentView(view)

        if (dialogStyle == DialogStyle.CENTERED) {
            // Square window, for example 180dp at density 3 gives 540px.
            val modernProgressDialogSizePx = dpToPx(modernProgressDialogSize)
            window?.apply {
                attributes = attributes.apply {
                    width = modernProgressDialogSizePx
                    height = modernProgressDialogSizePx
                }
                setLayout(modernProgressDialogSizePx, modernProgressDialogSizePx)
                // Transparent so only the layout's own background shows.
                setBackgroundDrawableResource(android.R.color.transparent)

                // Don't dim the content behind the dialog.
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }

        } else {
            window?.apply {
                attributes = attributes.apply {
                    width = defaultMaxWidthPx
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                }
                // setLayout writes the window width again, so the width in effect is
                // defaultMinWidthPx.
                setLayout(defaultMinWidthPx, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
    }


    private fun traditionalView(): View {
        val dialogView = layoutInflater.inflate(R.layout.neatui_content_dialog_progress, null)
        // Safe calls leave the view unchanged if the layout lacks the id.
        dialogView.findViewById<TextView>(R.id.txt_content)?.text = progressMessage
        dialogView.findViewById<ProgressBar>(R.id.progressBar)?.visibility =
            if (isProgressBarVisible) View.VISIBLE else View.GONE
        return dialogView
    }

    private fun modernView(): View {
        val dialogView = layoutInflater.inflate(R.layout.neatui_content_dialog_progress_modern, null)
        val txtContent = dialogView.findViewById<TextView>(R.id.txt_content)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progressBar)

        txtContent?.text = progressMessage
        progressBar?.visibility = if (isProgressBarVisible) View.VISIBLE else View.GONE

        return dialogView
    }


    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    // The dialog shows no title, so the given title is ignored
    fun setTitle(title: String) {
    }

    // Dialog style options for the progress dialog
    enum class DialogStyle {
        /**
         * Full-width layout sized by the window width settings.
         */
        DEFAULT,
        /**
         * Fixed square window, transparent and not dimmed.
         */
        CENTERED
    }
   
}
