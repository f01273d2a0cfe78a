/*
 * Opens screens by ARouter path: one the sync setup view, the other the library activity, neither
 * passing extras.
 */
package com.meldarix.module.launch

import com.alibaba.android.arouter.launcher.ARouter

class LaunchProvider {

    companion object {
        fun jumpToSyncSetup() {
            ARouter.getInstance().build("/setup/SyncSetupView").navigation()
        }

        fun jumpToLibraryActivity(){
            ARouter.getInstance().build("/app/LibraryActivity").navigation()
        }
    }

}
