/*
 * Holds the services the library screen reads, set by field injection, plus the curPage request.
 * As an AndroidViewModel it survives configuration changes, so injection runs once per view model,
 * not once per activity instance.
 */
package com.brabedor.zotero.LibraryActivity

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.brabedor.zotero.LibraryActivity.Enum.AvailableScreens

import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.service.storage.manager.AttachmentStorageManager

import javax.inject.Inject

class LibraryActivityModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var zoteroDatabase: ZoteroDatabase

    @Inject
    lateinit var attachmentStorageManager: AttachmentStorageManager

    @Inject
    lateinit var preferences: PreferenceManager

    /** The page the library screen shows; LibraryActivity opens it. */
    val curPage = MutableLiveData<AvailableScreens>()

    /**
     * The Application must implement AppComponentProvider; injecting in init sets the lateinit
     * fields before the presenter can read them.
     */
    init {
        (application as AppComponentProvider).inject(this)
    }
}
