/*
 * Does the setup work for the presenter. It checks for stored credentials through
 * AuthenticationStorage. It also tests an API key on an IO thread and reports back on the main
 * thread: to finishAuth on success, or to createNetworkError with the failure message.
 */
package com.meldarix.module.syncsetup

import android.content.Context
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.service.user.Zotero.ZoteroAPI
import com.meldarix.zotero.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * M层 SyncSetupContract
 */
class SyncSetupModel(private val presenter: SyncSetupPresenter, private val context: Context) :
    SyncSetupContract.Model {

    override fun setupZoteroAPI() {
        // This only hands control back to the presenter, which opens the setup screen.
        presenter.startZoteroAPISetup()
    }

    override fun hasSyncSetup(): Boolean {
        return AuthenticationStorage(context).hasCredentials()
    }

    // 向 Web API 校验 key，通过后保存凭据
    override fun testAPIKey(api: String) {
        ZoteroAPI(context).testAPIKey(api)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ keyInfo ->
                presenter.finishAuth(keyInfo.username, keyInfo.userID, api)
            }, { e ->
                presenter.createNetworkError(context.getString(R.string.api_key_check_failed, e.message))
            })
    }
}
