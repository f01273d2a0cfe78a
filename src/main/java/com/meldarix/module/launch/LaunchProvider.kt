package com.meldarix.module.launch

import com.alibaba.android.arouter.launcher.ARouter

class LaunchProvider {

    companion object {
        /**
         * Route strings must exactly match a path registered with ARouter.
         */
        fun jumpToSyncSetup() {
            val router = ARouter.getInstance().build("/setup/SyncSetupView")
            router.navigation()
        }

        fun jumpToLibraryActivity(){
            val router = ARouter.getInstance().build("/app/LibraryActivity")
            router.navigation()
        }
    }

}
