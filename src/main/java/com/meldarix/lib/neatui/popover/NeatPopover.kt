package com.meldarix.lib.neatui.popover

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.meldarix.lib.neatui.R

/**
 * Lists strings in a PopupWindow, one row per item, and reports the tapped row's index and text.
 */
class NeatPopover(
    val context: Context,
    items: List<String>,
    listener: OnItemClickListener? = null
) {

    // Interface to handle item click events in the popover
    interface OnItemClickListener {
        fun onItemClick(position: Int, item: String)
    }

    val contentView: View   // The view that contains the popover content
    private val popupWindow: PopupWindow  // The PopupWindow instance to display the popover

    init {
        // Inflate the layout of the popover
        contentView = LayoutInflater.from(context).inflate(R.layout.neatui_popover_layout, null)
        // The container for the popover items
        val popoverContainer = contentView.findViewById<LinearLayout>(R.id.popover_container)

        // Set up the elevation for a shadow effect
        contentView.elevation = 8f

        // Create the PopupWindow to display the popover
        popupWindow = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        // With focusable set to true above, a background drawable lets outside touches and the
        // back key dismiss the popup on older platforms.
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))  // Transparent background
        popupWindow.isOutsideTouchable = true  // Enable outside touch to dismiss

        // Add items to the popover
        items.forEachIndexed { index, item ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.popover_item, popoverContainer, false)
            itemView.findViewById<TextView>(R.id.popover_item_text).text = item  // Set item text
            // index and item are captured per row, so each listener reports its own position.
            itemView.setOnClickListener {
                // Reset the background of all items when one is clicked
                resetBackground(popoverContainer)
                listener?.onItemClick(index, item)  // Trigger item click callback

                // Dismissed after the callback, so the listener runs while the popover is still
                // showing.
                popupWindow.dismiss()  // Close the popover when an item is clicked
            }
            popoverContainer.addView(itemView)  // Add the item to the container
        }
    }

    // Reset the background of all items in the popover
    private fun resetBackground(layout: ViewGroup) {
        for (i in 0 until layout.childCount) {
            layout.getChildAt(i).setBackgroundResource(android.R.color.transparent)
        }
    }

    /**
     * Show the popover anchored to the given view.
     * @param anchor The view to anchor the popover to.
     */
    fun showAsDropDown(anchor: View) {
        // The 32 is in pixels, not dp.
        showAsDropDownWithMargin(anchor, 32)
    }

    /**
     * Show the popover with a margin from the screen edges.
     * @param anchor The view to anchor the popover to.
     * @param margin The margin from the screen edges.
     */
    fun showAsDropDownWithMargin(anchor: View, margin: Int) {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels

        val location = IntArray(2)
        anchor.getLocationOnScreen(location)

        // showAsDropDown takes an x offset relative to the anchor, so the target screen x is
        // converted back by subtracting this. For example, screen 1080, margin 32, anchor at 900,
        // content 300 gives 900 + 300 > 1048, so offset = 748 and xoff = -152. Content wider than
        // screenWidth minus two margins pushes the offset below margin.
        val anchorViewX = location[0]

        // Calculate the initial offset based on margin
        var offset = Math.max(margin, anchorViewX)

        // Measure the popover content to get its width
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // The popup is not laid out yet, so an explicit measure is needed; measuredWidth is 0
        // before measure.
        val contentWidth = contentView.measuredWidth

        // Adjust offset if the popover exceeds the screen width
        if (offset + contentWidth > screenWidth - margin) {
            offset = screenWidth - contentWidth - margin
        }

        // Show the popover at the calculated location
        popupWindow.showAsDropDown(anchor, offset - anchorViewX, 0)
    }

    /**
     * Show the popover at a specific screen location.
     * @param parent The parent view.
     * @param gravity The gravity for positioning.
     * @param x The x-coordinate for positioning.
     * @param y The y-coordinate for positioning.
     */
    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        popupWindow.showAtLocation(parent, gravity, x, y)
    }

    /**
     * Dismiss the popover if it is currently showing.
     */
    fun dismiss() {
        // A no-op when the popover is not showing.
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    /**
     * Check if the popover is currently showing.
     * @return Boolean indicating if the popover is visible.
     */
    val isShowing: Boolean
        get() = popupWindow.isShowing
}
