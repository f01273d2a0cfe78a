/*
 * Base activity that, on creation, applies an immersive status bar with dark icons unless a
 * subclass opts out, then always colors the navigation bar through ThemeUtils.
 */
package com.meldarix.lib.common.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.meldarix.lib.common.utils.ThemeUtils

open class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 沉浸状态栏
        if (immersiveStatusBarEnable()) {
            ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init()
        }
        // 沉浸式底部导航栏
        ThemeUtils.immersiveNavigationBar(window, this)
    }

    /**
     * Override to return false to skip the status bar setup.
     */
    open fun immersiveStatusBarEnable() = true
}
