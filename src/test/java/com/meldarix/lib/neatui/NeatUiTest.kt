/*
 * Checks the library's custom widgets under Robolectric. Each test builds one widget on a themed
 * activity, drives it with clicks, touch events or refresh calls, and asserts on what the widget
 * shows and what its listeners receive. JUnit makes a new instance for every test, so each test
 * gets its own activity. host makes the widget that activity's content, which attaches it to a
 * window before it is driven.
 */
package com.meldarix.lib.neatui

import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.neatui.bottomsheet.TabBottomSheetHelper
import com.meldarix.lib.neatui.edittext.NeatEditText
import com.meldarix.lib.neatui.noticebar.NeatNoticeBar
import com.meldarix.lib.neatui.popover.NeatPopover
import com.meldarix.lib.neatui.refreshlayout.ZTSwipeRefreshLayout
import com.meldarix.lib.neatui.switcher.NeatSwitch
import com.meldarix.lib.neatui.toolbar.NeatToolbar
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NeatUiTest {
    /**
     * setup() runs the activity's lifecycle. The theme is applied before that, so the layouts the
     * widgets inflate resolve their attributes from the app theme.
     */
    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(com.meldarix.zotero.R.style.AppTheme)
    }.setup().get()
    /**
     * This empty attribute set goes to the two-argument view constructors, so every styled
     * attribute takes its default.
     */
    private val attrs = Robolectric.buildAttributeSet().build()

    /**
     * Replaces the activity's content with the view, which attaches it to the window, and returns
     * the same view for chaining.
     */
    private fun <T : View> host(view: T): T = view.also { activity.setContentView(it) }

    @Test
    fun switchTogglesOnTapAndNotifies() {
        val switch = host(NeatSwitch(activity))
        val seen = mutableListOf<Boolean>()
        switch.checkedChangeListener = object : NeatSwitch.OnCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) { seen += isChecked }
        }
        // Each click flips the state and reports the new value, so two clicks record [true, false]
        // in that order.
        switch.performClick()
        assertTrue(switch.isChecked())
        switch.performClick()
        assertFalse(switch.isChecked())
        assertEquals(listOf(true, false), seen)
    }

    @Test
    fun popoverReportsTheTappedItemAndCloses() {
        val anchor = host(FrameLayout(activity))
        var tapped: Pair<Int, String>? = null
        val popover = NeatPopover(activity, listOf("Title", "Date", "Author"), object : NeatPopover.OnItemClickListener {
            override fun onItemClick(position: Int, item: String) { tapped = position to item }
        })
        // The popover needs an attached anchor to show against, which is why the anchor goes
        // through host.
        popover.showAsDropDown(anchor)
        assertTrue(popover.isShowing)
        val rows = popover.contentView.findViewById<LinearLayout>(R.id.popover_container)
        assertEquals(3, rows.childCount)
        // The second row has position 1 and the label "Date". Tapping it must reach the listener
        // and also dismiss the popover.
        rows.getChildAt(1).performClick()
        assertEquals(1 to "Date", tapped)
        assertFalse(popover.isShowing)
    }

    @Test
    fun noticeBarHidesWhenItsActionIsTapped() {
        val bar = host(NeatNoticeBar(activity, attrs))
        bar.setMessage("WebDAV is not set up")
        assertEquals("WebDAV is not set up", bar.findViewById<TextView>(R.id.txt_message).text.toString())
        // With no action set, the button still hides the bar, and show() makes it visible again.
        bar.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(View.GONE, bar.visibility)
        bar.show()
        assertEquals(View.VISIBLE, bar.visibility)

        val withAction = host(NeatNoticeBar(activity, attrs))
        var acted = 0
        // The button is clicked twice, but the callback is expected to run only once, and the bar
        // ends up hidden.
        withAction.setAction("Set up") { acted++ }
        withAction.findViewById<View>(R.id.btn_action).performClick()
        withAction.findViewById<View>(R.id.btn_action).performClick()
        assertEquals(View.GONE, withAction.visibility)
        assertEquals(1, acted)
    }

    @Test
    fun tabSheetShowsAgainAfterItWasDismissed() {
        val helper = TabBottomSheetHelper.get(activity, listOf(ItemPageAdapter.TabItem("Tags", Fragment())))
        helper.setTitle("Tags")
        // The first dialog is shown and then dismissed before the second create(). The second one
        // must show independently and still carry the title that was set earlier.
        val first = helper.create().apply { show(); dismiss() }
        val second = helper.create().apply { show() }
        assertFalse(first.isShowing)
        assertTrue(second.isShowing)
        assertEquals("Tags", second.findViewById<TextView>(R.id.txt_dialog_title).text.toString())
    }

    @Test
    fun editTextClearIconEmptiesItOnlyWhenEnabledAndTappedOnTheIcon() {
        val edit = host(NeatEditText(activity, attrs))
        // A 72-pixel drawable on the right of a 1000-pixel-wide view sits in roughly the rightmost
        // 72 pixels, less any right padding. So x 980 lands on the icon and x 500 does not.
        val icon = GradientDrawable().apply { setSize(72, 72) }
        edit.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
        edit.setText("query")
        edit.layout(0, 0, 1000, 100)
        // Only an ACTION_UP event is sent, at mid height (y 50 of 100).
        fun tapAt(x: Float) = edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 50f, 0))

        // The clear icon is not enabled yet, so a tap on the icon leaves the text unchanged.
        tapAt(980f)
        assertEquals("query", edit.text.toString())
        edit.setEnableClearIcon(true)
        tapAt(500f)
        assertEquals("query", edit.text.toString())
        // Once the clear icon is enabled, a tap on it empties the text. The earlier tap in the
        // middle of the field did not.
        tapAt(980f)
        assertEquals("", edit.text.toString())
    }

    @Test
    fun toolbarShowsTitleAndPassesClicksOn() {
        val toolbar = host(NeatToolbar(activity, attrs))
        val clicks = mutableListOf<String>()
        toolbar.setTitle("Library")
        toolbar.setHomeNavClickListener { clicks += "home" }
        toolbar.addIconInRight(R.drawable.neatui_ic_close) { clicks += "right" }
        assertEquals("Library", toolbar.findViewById<TextView>(R.id.neat_txt_title).text.toString())
        toolbar.findViewById<View>(R.id.home_nav).performClick()
        toolbar.findViewById<LinearLayout>(R.id.container_right_icons)
            .getChildAt(0).findViewById<ImageButton>(R.id.neat_toolbar_icon).performClick()
        assertEquals(listOf("home", "right"), clicks)
    }

    @Test
    fun swipeRefreshListenerHearsARefresh() {
        // the kernel has no header of its own: a screen's layout puts one in
        val layout = ZTSwipeRefreshLayout(activity)
        // An empty SimpleComponent that also implements RefreshHeader gives autoRefresh a header
        // to drive.
        layout.setRefreshHeader(object : SimpleComponent(activity, null, 0), RefreshHeader {})
        host(layout)
        var refreshed = 0
        // The listener uses the AndroidX SwipeRefreshLayout interface, which this layout accepts.
        layout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { refreshed++ })
        layout.autoRefresh()
        // autoRefresh runs on the main looper. Advancing the looper by one second lets the refresh
        // reach the listener, and the count must be exactly one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(1, refreshed)
    }
}
