package com.meldarix.lib.neatui.noticebar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.meldarix.lib.common.ext.safeClick
import com.meldarix.lib.neatui.R

/**
 * A customizable notice bar view that allows showing messages with optional icons and action buttons.
 *
 * - Supports message, icon, and action button.
 * - Is hidden when the action button is tapped.
 *
 * Example usage:
 * ```
 * val noticeBar = findViewById<NeatNoticeBar>(R.id.noticeBar)
 * noticeBar.setMessage("New update available")
 * noticeBar.setIcon(R.drawable.ic_info)
 * noticeBar.setAction("Update Now") {
 *     // Handle action click
 * }
 * ```
 */
class NeatNoticeBar(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    // Root view that contains the entire notice bar layout
    private val rootView: View = LayoutInflater.from(context)
        .inflate(R.layout.neatui_layout_notice_bar, this, false)

    // ImageView for displaying optional icon
    private val iconView: ImageView = rootView.findViewById(R.id.icon_view)

    // TextView for displaying the message text
    private val messageView: TextView = rootView.findViewById(R.id.txt_message)

    // ImageView for displaying the action button
    private val actionButton: ImageView = rootView.findViewById(R.id.btn_action)

    /**
     * Runs after the views above are looked up. The layout was inflated with attachToRoot false,
     * so it is added here exactly once.
     */
    init {
        // Add click listener to the action button to hide the notice bar
        actionButton.safeClick {
            // Only the bar's own visibility changes; it stays hidden until show() is called.
            hide() // Hide the notice bar when the action button is clicked
        }

        // Add the root view to the NeatNoticeBar layout
        addView(rootView)
    }

    /**
     * Sets an icon for the notice bar.
     *
     * @param resId Resource ID of the icon to display.
     */
    fun setIcon(resId: Int) {
        // Also makes the icon visible, so this reverses an earlier hideIcon().
        iconView.setImageResource(resId)
        iconView.visibility = View.VISIBLE
    }

    /**
     * Sets the message text for the notice bar.
     *
     * @param message Text to display in the notice bar.
     */
    fun setMessage(message: String) {
        messageView.text = message
    }

    /**
     * Sets the action button details and click listener.
     *
     * @param text Optional button label (not used currently).
     * @param onClick Callback function to execute when the action button is clicked.
     */
    fun setAction(text: String, onClick: () -> Unit) {
        // Makes the button visible again after hideAction(). The button keeps a single listener,
        // so each call replaces the previous one; the bar still hides on the tap.
        actionButton.visibility = View.VISIBLE
        actionButton.safeClick { hide(); onClick() }
    }

    /**
     * Sets a tap listener for the entire notice bar.
     * Tapping anywhere on the notice bar will trigger the provided listener.
     *
     * @param listener Callback invoked when the notice bar is tapped.
     */
    fun setTapListener(listener: OnClickListener) {
        // Attached to the inflated child rather than this layout, so only touches inside that
        // child reach the listener.
        rootView.setOnClickListener { listener.onClick(it) }
    }

    /**
     * Hides the action button.
     */
    fun hideAction() {
        actionButton.visibility = View.GONE
    }

    /**
     * Hides the icon.
     */
    fun hideIcon() {
        iconView.visibility = View.GONE
    }

    /**
     * Hides the entire notice bar.
     */
    fun hide() {
        // GONE frees the bar's layout space, unlike INVISIBLE.
        visibility = View.GONE
    }

    /**
     * Shows the entire notice bar.
     */
    fun show() {
        visibility = View.VISIBLE
    }
}
