/*
 * Drawer footer that inflates a row of three buttons and routes taps to the tag manager screen or
 * to the Flutter settings page. The tag button works only after setModel has supplied a
 * LibraryActivityModel, because it switches pages through that model's curPage value. The settings
 * and attachment buttons need no model.
 */
package com.meldarix.module.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.brabedor.zotero.LibraryActivity.Enum.AvailableScreens
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel
import com.meldarix.lib.common.ext.safeClick
import com.meldarix.zotero.R
import com.meldarix.zotpaperflutter.utils.FlutterJumpUtils

class DrawerFooterView : FrameLayout {
    private val rootView: LinearLayout
    private val layoutInflater by lazy { LayoutInflater.from(context) }
    private var model: LibraryActivityModel? = null

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Inflated with attachToRoot set to false and then added by hand, so the LinearLayout
        // becomes this frame's only child.
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_drawer_footer, this, false) as LinearLayout
        addView(rootView)
        initFooterIcons()
    }

    fun setModel(model: LibraryActivityModel) {
        this.model = model
    }

    private fun initFooterIcons() {
        val btnLabel = rootView.findViewById<LinearLayout>(R.id.lv_icon_tags)
        val btnSettings = rootView.findViewById<LinearLayout>(R.id.lv_icon_settings)
        val btnAttachment = rootView.findViewById<LinearLayout>(R.id.lv_icon_attachments)

        btnLabel.safeClick { showTagManger() }
        btnSettings.safeClick { jumpToSettings() }
        btnAttachment.safeClick { jumpToAttachmentManager() }
    }

    private fun jumpToFlutterSettings() {
        FlutterJumpUtils.jumpToFlutterPage(
            "settingsPage"
        )
    }

    private fun jumpToSettings() {
        jumpToFlutterSettings()
    }

    private fun jumpToAttachmentManager() {
        // Opens the same settings page as the settings button, but passes initTab set to
        // attachment so the page starts on that tab.
        FlutterJumpUtils.jumpToFlutterPage(
            "settingsPage",
            hashMapOf<String, Any?>("initTab" to "attachment")
        )
    }

    private fun testFlutterBoost() {
        FlutterJumpUtils.jumpToFlutterPage()
    }

    private fun showTagManger() {
        // Does nothing before setModel is called, because model is still null.
        model?.curPage?.value = AvailableScreens.TAG_MANAGER
    }
}
