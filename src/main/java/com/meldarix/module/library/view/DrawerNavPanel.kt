/*
 * Drawer header and navigation panel that inflates its layout and wires an apps button and an
 * optional account area to Flutter pages. It forwards NavigationView item selection to a listener
 * supplied later. The owner calls setNavigationItemSelectedListener after construction, and
 * setUserName to fill in the name label.
 */
package com.meldarix.module.library.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.navigation.NavigationView
import com.meldarix.lib.common.ext.safeClick
import com.meldarix.zotero.R
import com.meldarix.zotpaperflutter.utils.FlutterJumpUtils

class DrawerNavPanel : FrameLayout {

    var listener: NavigationView.OnNavigationItemSelectedListener? = null
    private val rootView: LinearLayout
    private val navigationView: NavigationView

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_drawer_nav_panel, this, false) as LinearLayout
        addView(rootView)
        // findViewById on this view finds children of rootView because rootView was added just
        // above. btn_apps must exist in the layout, while lv_account may be absent.
        val btnApps = findViewById<ImageButton>(R.id.btn_apps)
        btnApps.safeClick { jumpToSettings() }
        findViewById<ConstraintLayout>(R.id.lv_account)?.let {
            it.setOnClickListener { jumpToAccount() }
        }
        navigationView = findViewById<NavigationView>(R.id.nav_view_library)
        // The listener field is still null here, so no selection handling is attached until
        // setNavigationItemSelectedListener runs.
        navigationView.setNavigationItemSelectedListener(listener)
    }

    fun setNavigationItemSelectedListener(listener: NavigationView.OnNavigationItemSelectedListener) {
        this.listener = listener
        navigationView.setNavigationItemSelectedListener(listener)
    }


    private fun jumpToSettings() {
        FlutterJumpUtils.jumpToFlutterPage(
            "settingsPage"
        )
    }

    private fun jumpToAccount() {
        FlutterJumpUtils.jumpToAccount()
    }

    fun setUserName(userName: String) {
        findViewById<TextView>(R.id.txt_user_name).text = userName
    }
}
