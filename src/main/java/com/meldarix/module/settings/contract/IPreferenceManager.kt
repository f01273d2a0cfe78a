/*
 * Declares the settings store the app reads and writes: library filters (tags, PDFs only, notes
 * only), sort method and direction, where attachments are stored, several behaviour switches, and
 * plain get and set of boolean and string values by key. All of it is exposed as properties and
 * get/set pairs.
 */
package com.meldarix.module.settings.contract

import android.content.SharedPreferences

import com.meldarix.module.settings.SortMethod

interface IPreferenceManager {
    @Deprecated("No longer used")
    fun firstRunForVersion42(): Boolean

    val storageMode: String

    val customAttachmentStorageLocation: String?

    val tagFilters: List<String>

    fun setFilterTags(tags: List<String>)

    fun getIsShowingOnlyPdfs(): Boolean

    fun setIsShowingOnlyPdfs(value: Boolean)

    fun getIsShowingOnlyNotes(): Boolean

    fun setIsShowingOnlyNotes(value: Boolean)

    fun shouldLiveSearch(): Boolean

    val isUseExternalPdfReader: Boolean

    val isLoadLastLibraryState: Boolean

    var lastViewedPosition: String

    val isAttachmentUploadingEnabled: Boolean

    fun hasShownCustomStorageWarning(): Boolean

    fun setShownCustomStorageWarning(hasShown: Boolean)

    fun shouldCheckMd5SumBeforeOpening(): Boolean

    val isSortedAscendingly: Boolean

    var sortMethod: SortMethod

    fun setSortDirection(direction: String)

    fun setCustomAttachmentStorage(s: String)

    fun useExternalCache()

    /**
     * Changes made through this editor only persist after apply or commit is called on it.
     */
    fun edit(): SharedPreferences.Editor

    fun getBoolean(pref: String, def: Boolean): Boolean

    fun setBoolean(pref: String, newBoolean: Boolean)

    fun setString(pref: String, newString: String)

    fun getString(pref: String, def: String): String
}
