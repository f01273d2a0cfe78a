/*
 * Declares the app-wide Dagger graph, joining both modules' providers, exposing the application
 * Context and filling @Inject members of five listed types.
 */
package com.meldarix.zotpaper.di.component

import android.content.Context

import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.module.attachmentmanager.AttachmentManagerModel
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.zotpaper.di.module.ApplicationModule
import com.meldarix.zotpaper.di.module.DatabaseModule

import dagger.Component

import javax.inject.Singleton

@Singleton
@Component(modules = [ApplicationModule::class, DatabaseModule::class])
interface ApplicationComponent {
    fun getContext(): Context
    fun inject(libraryListFragment: LibraryListFragment)
    fun inject(libraryActivityModel: LibraryActivityModel)
    fun inject(zoteroDB: ZoteroDB)
    fun inject(attachmentStorageManager: AttachmentStorageManager)
    fun inject(attachmentManagerModel: AttachmentManagerModel)
}
