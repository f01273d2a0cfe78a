/*
 * A ViewModel that gets ZoteroDatabase by injection from the Application, which must implement
 * AppComponentProvider; the field can be used once construction ends.
 */
package com.meldarix.module.attachmentmanager

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.lib.zoterostorage.ZoteroDatabase

import javax.inject.Inject

class AttachmentManagerModel(application: Application) : AndroidViewModel(application) {

    @Inject
    lateinit var zoteroDatabase: ZoteroDatabase

    init {
        (application as AppComponentProvider).inject(this)
    }
}
