/*
 * Puts an activity's window into edge-to-edge drawing on API 29 and above, colors the status and
 * navigation bars, picks light or dark bar icons from the night-mode setting, and pads a root view
 * by the system-bar insets. The overload that takes a root view does the work: it prepares the
 * window first, then installs the insets listener. The other public entry points either find the
 * content frame or turn a color resource or the theme background into colors, and then call that
 * overload. The object keeps no state beyond its log tag.
 */
package com.meldarix.module.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.meldarix.lib.log.MyLog

/**
 * Edge-to-Edge 工具类
 */
object EdgeToEdgeUtils {
    
    private const val TAG = "EdgeToEdgeUtils"
    
    /**
     * 为Activity设置Edge-to-Edge支持
     * 
     * @param activity 要设置的Activity
     * @param rootView 根视图，用于应用WindowInsets
     * @param applyToNavigationBar 是否对底部导航栏也应用Edge-to-Edge，默认为true
     * @param statusBarColor 状态栏颜色，如果为null则使用透明色
     * @param navigationBarColor 导航栏颜色，如果为null则使用透明色
     */
    fun setupEdgeToEdge(
        activity: Activity,
        rootView: View,
        applyToNavigationBar: Boolean = true,
        statusBarColor: Int? = null,
        navigationBarColor: Int? = null
    ) {
        // 只在Android 10+ (API 29+) 应用Edge-to-Edge
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below API 29 nothing is changed: no window flag, bar color or insets listener is
            // applied.
            MyLog.d(TAG, "Android version < 10, skipping Edge-to-Edge setup")
            return
        }
        
        // Any exception is logged and swallowed. If window setup throws partway, the changes
        // already made stay in place and the insets listener is not installed.
        try {
            // 获取Window对象
            val window = activity.window
            
            // 设置Edge-to-Edge模式
            setupEdgeToEdgeWindow(window, activity, applyToNavigationBar, statusBarColor, navigationBarColor)
            
            // 应用WindowInsets
            setupWindowInsets(rootView, applyToNavigationBar)
            
            MyLog.d(TAG, "Edge-to-Edge setup completed successfully")
            
        } catch (e: Exception) {
            MyLog.e(TAG, "Failed to setup Edge-to-Edge: ${e.message}")
        }
    }
    
    /**
     * 设置Window对象以支持Edge-to-Edge
     */
    private fun setupEdgeToEdgeWindow(window: Window, activity: Activity, applyToNavigationBar: Boolean, statusBarColor: Int? = null, navigationBarColor: Int? = null) {
        // 启用Edge-to-Edge模式
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        // 设置状态栏颜色，未指定时为透明
        window.statusBarColor = statusBarColor ?: Color.TRANSPARENT
        
        // 根据applyToNavigationBar参数决定是否设置导航栏颜色
        if (applyToNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 只在Android 8.0+ (API 26+) 设置导航栏颜色
            window.navigationBarColor = navigationBarColor ?: Color.TRANSPARENT
        }
        
        // 设置状态栏和导航栏的图标颜色
        setupSystemBarsAppearance(window, activity)
    }
    
    /**
     * 设置WindowInsets监听器
     */
    private fun setupWindowInsets(rootView: View, applyToNavigationBar: Boolean) {
        // This replaces any listener already on the view. The padding overwrites the view's own
        // padding rather than adding to it. For example, with a 63 px status bar, a 126 px
        // navigation bar and applyToNavigationBar false, the padding becomes (0, 63, 0, 0).
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, windowInsets ->
            val systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            
            // 应用内边距，避免内容被顶部状态栏和底部导航栏遮挡
            view.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,        // 顶部状态栏高度
                systemBarsInsets.right,
                if (applyToNavigationBar) systemBarsInsets.bottom else 0  // 根据参数决定是否应用底部导航栏
            )
            
            // Returning CONSUMED keeps these insets from reaching the view's children, so only the
            // root view is padded.
            MyLog.d(TAG, "Applied window insets - top: ${systemBarsInsets.top}, bottom: ${systemBarsInsets.bottom}")
            
            // 返回CONSUMED表示已处理WindowInsets
            WindowInsetsCompat.CONSUMED
        }
    }
    
    /**
     * 设置系统栏外观
     */
    private fun setupSystemBarsAppearance(window: Window, activity: Activity) {
        // 检测应用主题，设置状态栏和导航栏图标颜色
        val isDarkTheme = isDarkTheme(activity)
        
        // Light icons are requested whenever the theme is not dark, so icons stay readable on a
        // light background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ 使用WindowInsetsController
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = !isDarkTheme
            windowInsetsController.isAppearanceLightNavigationBars = !isDarkTheme
        } else {
            // 旧版本使用systemUiVisibility
            if (!isDarkTheme) {
                // In a dark theme this branch changes nothing, so any light-icon flags already set
                // on the decor view remain.
                val decorView = window.decorView
                // The current flags are read and OR'ed into, so the other visibility flags are
                // kept.
                var flags = decorView.systemUiVisibility
                
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 浅色导航栏图标需要API 26+
                    flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                
                decorView.systemUiVisibility = flags
            }
        }
    }
    
    /**
     * 检测是否为深色主题
     */
    private fun isDarkTheme(activity: Activity): Boolean {
        // Only UI_MODE_NIGHT_YES counts as dark. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED are
        // treated as light.
        return (activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
    }
    
    /**
     * 为Activity快速设置Edge-to-Edge（使用根视图）
     */
    fun setupEdgeToEdge(
        activity: Activity, 
        applyToNavigationBar: Boolean = true,
        statusBarColor: Int? = null,
        navigationBarColor: Int? = null
    ) {
        // android.R.id.content is the frame that holds the layout set with setContentView, so the
        // insets padding lands around that layout.
        val rootView = activity.findViewById<View>(android.R.id.content)
        if (rootView != null) {
            setupEdgeToEdge(activity, rootView, applyToNavigationBar, statusBarColor, navigationBarColor)
        } else {
            MyLog.w(TAG, "Root view not found, cannot setup Edge-to-Edge")
        }
    }
    
    /**
     * 检查是否需要Edge-to-Edge适配
     */
    fun needsEdgeToEdgeHandling(): Boolean {
        // This uses the same threshold as the guard in setupEdgeToEdge, so it is true exactly when
        // that setup would run.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
    
    /**
     * 检查是否为Android 15+
     */
    fun isAndroid15OrAbove(): Boolean {
        // VANILLA_ICE_CREAM is API level 35.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM  // Android 15 API Level
    }
    
    /**
     * 获取Activity的背景色
     * @param activity 要获取背景色的Activity
     * @return 返回从窗口背景获取的颜色，如果无法获取则根据主题返回默认颜色
     */
    fun getActivityBackgroundColor(activity: Activity): Int {
        return try {
            // 从主题中获取窗口背景色
            val typedValue = TypedValue()
            // With resolveRefs true, a reference to a color resource resolves to its color value.
            // If the attribute is missing or points to a drawable, the type falls outside the
            // color-int range and the fallback is used.
            activity.theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
            
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && 
                typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                // 直接是颜色值
                typedValue.data
            } else {
                // 不是颜色值，根据主题返回默认背景色
                if (isDarkTheme(activity)) {
                    // The fallback follows the same night-mode check used for the bar icons.
                    Color.BLACK // 暗色主题默认背景
                } else {
                    Color.WHITE // 亮色主题默认背景
                }
            }
        } catch (e: Exception) {
            // If resolving the attribute throws, the same theme-based fallback is returned.
            MyLog.w(TAG, "Failed to get background color: ${e.message}")
            // 根据主题返回默认背景色
            if (isDarkTheme(activity)) {
                Color.BLACK
            } else {
                Color.WHITE
            }
        }
    }

    /**
     * 从颜色资源ID获取颜色值
     * @param activity 上下文Activity
     * @param colorRes 颜色资源ID
     * @return 颜色值
     */
    fun getColorFromResource(activity: Activity, colorRes: Int): Int {
        return try {
            // A missing resource ID makes getColor throw. It is mapped to Color.TRANSPARENT, which
            // gives the same result as passing no color.
            ContextCompat.getColor(activity, colorRes)
        } catch (e: Exception) {
            MyLog.w(TAG, "Failed to get color resource: ${e.message}")
            Color.TRANSPARENT
        }
    }

    /**
     * 使用颜色资源ID设置Edge-to-Edge
     * @param activity 要设置的Activity
     * @param statusBarColorRes 状态栏颜色资源ID
     * @param navigationBarColorRes 导航栏颜色资源ID，如果为null则使用透明色
     * @param applyToNavigationBar 是否对底部导航栏也应用Edge-to-Edge，默认为true
     */
    fun setupEdgeToEdgeWithColorResource(
        activity: Activity,
        statusBarColorRes: Int,
        navigationBarColorRes: Int? = null,
        applyToNavigationBar: Boolean = true
    ) {
        // The status bar color is always resolved, so an invalid ID yields a transparent status
        // bar rather than an error.
        val statusBarColor = getColorFromResource(activity, statusBarColorRes)
        // A null resource stays null, and the window setup then treats it as transparent.
        val navigationBarColor = navigationBarColorRes?.let { 
            getColorFromResource(activity, it) 
        }
        
        // Goes through the content-frame overload, so a missing root view only logs a warning.
        setupEdgeToEdge(activity, applyToNavigationBar, statusBarColor, navigationBarColor)
    }

    /**
     * 使用Activity背景色设置Edge-to-Edge
     * @param activity 要设置的Activity
     * @param applyToNavigationBar 是否对底部导航栏也应用Edge-to-Edge，默认为true
     * @param useBackgroundForNavigationBar 是否使用背景色作为导航栏颜色，默认为false
     */
    fun setupEdgeToEdgeWithBackgroundColor(
        activity: Activity,
        applyToNavigationBar: Boolean = true,
        useBackgroundForNavigationBar: Boolean = false
    ) {
        // The theme background always becomes the status bar color.
        val backgroundColor = getActivityBackgroundColor(activity)
        // When null is passed, the navigation bar is made transparent. In either case the color is
        // applied only if applyToNavigationBar is true.
        val navigationBarColor = if (useBackgroundForNavigationBar) backgroundColor else null
        
        setupEdgeToEdge(activity, applyToNavigationBar, backgroundColor, navigationBarColor)
    }
}
