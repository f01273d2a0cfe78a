/*
 * Supplies one ZoteroDatabase per component, built from the Context that ApplicationModule binds.
 */
package com.meldarix.zotpaper.di.module

import android.content.Context

import com.meldarix.lib.zoterostorage.ZoteroDatabase

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class DatabaseModule {
    @Singleton
    @Provides
    fun getDatabase(context: Context): ZoteroDatabase{
        return ZoteroDatabase(context)
    }
}
