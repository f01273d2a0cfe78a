/*
 * Routes the app's start by whether credentials are stored: the library when they are, sync setup
 * when not.
 */
package com.meldarix.module.launch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meldarix.lib.router.RouterPath
import com.meldarix.module.user.AuthenticationStorage

/**
 * 启动页：按是否已保存凭据跳转
 */
@Route(path = RouterPath.PAGE_LAUNCH)
class LaunchView : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AuthenticationStorage(this).hasCredentials()) {
            LaunchProvider.jumpToLibraryActivity()
        } else {
            LaunchProvider.jumpToSyncSetup()
        }
        // Closing here keeps Back from returning to this blank screen.
        finish()
    }
}
