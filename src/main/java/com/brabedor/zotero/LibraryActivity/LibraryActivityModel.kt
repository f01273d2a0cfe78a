package com.brabedor.zotero.LibraryActivity

import android.app.Application

import androidx.lifecycle.AndroidViewModel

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

    init {
        (application as AppComponentProvider).inject(this)
    }
}
