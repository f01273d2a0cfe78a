/*
 * Colors the status and navigation bars and switches their icons between light and dark to suit
 * the device's night mode. immersiveStatusBar sets the status bar color at once and defers the
 * icon choice to a posted task. setupStatusBar uses WindowInsetsController on Android 11 and later
 * and the older systemUiVisibility flags before that. immersiveNavigationBar applies a fixed color
 * resource and, from Android 8, the light-navigation-bar flag. Both paths take the theme from
 * isCurrentThemeDark.
 */
package com.meldarix.lib.common.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import com.meldarix.lib.common.R

object ThemeUtils {

    /**
     * 设置状态栏颜色，并根据主题背景调整状态栏图标颜色
     */
    fun immersiveStatusBar(window: Window, context: Context, colorRes: Int) {
        window.statusBarColor = ContextCompat.getColor(context, colorRes)

        // The icon update is posted to run later on the UI thread, after this call returns.
        window.decorView.post {
            setupStatusBar(window, isCurrentThemeDark())
        }
    }

    /**
     * 设置状态栏图标颜色
     */
    private fun setupStatusBar(window: Window, isDarkTheme: Boolean) {
        // 设置状态栏图标颜色（兼容新旧版本）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If no controller is available, the icon color is left unchanged.
            window.insetsController?.let { controller ->
                if (isDarkTheme) {
                    // 深色主题下状态栏图标设为浅色
                    controller.setSystemBarsAppearance(
                        0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                } else {
                    // 浅色主题下状态栏图标设为深色
                    controller.setSystemBarsAppearance(
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                        WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                    )
                }
            }
        } else {
            // Android 11以下使用传统的状态栏图标设置
            val decorView = window.decorView
            // Clears or sets only the light-status-bar bit, keeping the other visibility flags
            // intact.
            decorView.systemUiVisibility = if (isDarkTheme) {
                decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    /**
     * 判断当前是否为深色主题
     */
    fun isCurrentThemeDark(): Boolean {
        // Reads the system-wide configuration, so an app-level night-mode override on the context
        // is not reflected.
        return (Resources.getSystem().configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    fun immersiveNavigationBar(window: Window, context: Context) {
        // 设置导航栏颜色
        window.navigationBarColor = ContextCompat.getColor(
            context,
            R.color.custom_background_color
        )
        // The light-navigation-bar flag exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.decorView.apply {
                systemUiVisibility = if (!isCurrentThemeDark()) {
                    systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                } else {
                    systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                }
            }
        }
    }
}
