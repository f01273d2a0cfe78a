/*
 * Drives sync setup between the view and the SyncSetupModel it creates. Manual setup tests the key
 * given through setApiKey and shows a loading dialog, which finishAuth or createNetworkError later
 * hides. setApiKey must be called first, or an empty key is tested.
 */
package com.meldarix.module.syncsetup

import android.app.Activity
import android.content.Context
import com.meldarix.module.launch.LaunchProvider
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.zotero.R

/**
 * P层 SyncSetupContract
 */
class SyncSetupPresenter(private val view: SyncSetupContract.View, private val context: Context) :
    SyncSetupContract.Presenter {

    private val model = SyncSetupModel(this, context)
    private var apiKey = ""

    override fun hasSyncSetup(): Boolean {
        return model.hasSyncSetup()
    }

    fun setApiKey(apiKey: String) {
        this.apiKey = apiKey
    }

    override fun selectSyncSetup(syncOption: SyncOption) {
        // Options other than these two do nothing.
        when (syncOption) {
            SyncOption.ZoteroAPI -> model.setupZoteroAPI()
            SyncOption.ZoteroAPIManual -> {
                view.showLoadingAlertDialog(context.getString(R.string.checking_api_key))
                model.testAPIKey(apiKey)
            }
            else -> Unit
        }
    }

    override fun startZoteroAPISetup() {
        view.startZoteroAPIActivity()
    }

    /**
     * Stores the credentials, then goes on to the library and closes the setup screen.
     */
    fun finishAuth(userName: String, userId: Int, apiKey: String) {
        view.hideLoadingAlertDialog()
        // The numeric user id is stored as its decimal string.
        AuthenticationStorage(context).setCredentials(userName, userId.toString(), apiKey)
        // After the jump, the setup screen is finished only when the context given is an Activity.
        LaunchProvider.jumpToLibraryActivity()
        (context as? Activity)?.finish()
    }

    override fun createNetworkError(message: String) {
        view.hideLoadingAlertDialog()
        view.makeToastAlert(message)
    }
}
