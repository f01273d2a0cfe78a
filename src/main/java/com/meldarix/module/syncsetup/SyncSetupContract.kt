/*
 * Groups the View, Presenter and Model interfaces of the sync setup screen. The View shows loading
 * dialogs and toasts and opens the Zotero API screen. The Presenter receives the chosen
 * SyncOption.
 */
package com.meldarix.module.syncsetup

/**
 * MVP模式
 */
interface SyncSetupContract {

    // V层实现
    interface View{
        fun initUI()
        fun startZoteroAPIActivity()

        //        进度弹窗
        fun showLoadingAlertDialog(message:String)
        fun hideLoadingAlertDialog()

        fun makeToastAlert(message: String)
    }

    // P层实现
    interface Presenter{

        /**
         * Both the Presenter and the Model declare this check.
         */
        fun hasSyncSetup():Boolean

        fun selectSyncSetup(syncOption: SyncOption)

        fun startZoteroAPISetup()

        fun createNetworkError(message:String)
    }

    // M层实现
    interface Model{
        fun setupZoteroAPI()
        fun hasSyncSetup():Boolean
        fun testAPIKey(api:String)
    }

}
