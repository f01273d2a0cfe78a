/*
 * Provides the application-level bindings: the app as Context, plus one PreferenceManager and one
 * AttachmentStorageManager built on it.
 */
package com.meldarix.zotpaper.di.module

import android.content.Context

import com.meldarix.module.settings.PreferenceManager
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.zotpaper.ZTApplication

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class ApplicationModule(val app: ZTApplication) {

    @Provides
    fun provideContext(): Context = app

    /**
     * Gets the same PreferenceManager instance that the singleton provider below supplies.
     */
    @Provides
    @Singleton
    fun providesAttachmentStorageManager(
        context: Context,
        preferenceManager: PreferenceManager
    ): AttachmentStorageManager {
        return AttachmentStorageManager(context, preferenceManager)
    }

    @Provides
    @Singleton
    fun providePreferenceManager(context: Context): PreferenceManager {
        return PreferenceManager(context)
    }

}
