/*
 * Reads and writes the app's settings under fixed keys in one private preferences file, through a
 * single instance kept by getInStance. Getters fall back to a default when a key is absent.
 * Setters go through edit() and apply(), so a write is seen in memory at once and reaches disk in
 * the background. Storage mode, sort order and tag filters are kept as strings and string sets and
 * turned into typed values when read.
 */
package com.meldarix.module.settings

import android.content.Context
import android.content.SharedPreferences

import com.meldarix.module.settings.contract.IPreferenceManager

/**
 * The app's own settings, kept in the default SharedPreferences file of the package.
 */
class PreferenceManager(context: Context) : IPreferenceManager {

    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    companion object {
        const val STORAGE_DEFAULT = "DEFAULT"
        const val STORAGE_CUSTOM = "CUSTOM"
        const val STORAGE_EXTERNAL_CACHE = "EXTERNAL_CACHE"
        const val SORT_ASCENDING = "ASCENDING"

        private var instance: PreferenceManager? = null

        fun getInStance(context: Context): PreferenceManager {
            // The instance holds the application context rather than the caller's, so the kept
            // instance does not hold on to an activity.
            return instance ?: PreferenceManager(context.applicationContext).also { instance = it }
        }
    }

    @Deprecated("No longer used")
    override fun firstRunForVersion42(): Boolean {
        // Returns true only on the first call for this key; that call stores false, so every later
        // call gives false.
        val firstRun = getBoolean("firstRunForVersion42", true)
        setBoolean("firstRunForVersion42", false)
        return firstRun
    }

    override val storageMode: String
        get() = getString("attachment_storage_mode", STORAGE_DEFAULT)

    override val customAttachmentStorageLocation: String?
        get() = sharedPreferences.getString("custom_attachment_storage_location", null)

    /**
     * The tags are stored as a set, so order and duplicates are lost: ["a", "a", "b"] reads back
     * as two tags in no fixed order. Nothing stored gives an empty list.
     */
    override val tagFilters: List<String>
        get() = sharedPreferences.getStringSet("tag_filters", null)?.toList() ?: emptyList()

    override fun setFilterTags(tags: List<String>) {
        edit().putStringSet("tag_filters", tags.toSet()).apply()
    }

    override fun getIsShowingOnlyPdfs(): Boolean = getBoolean("showing_only_pdfs", false)

    override fun setIsShowingOnlyPdfs(value: Boolean) = setBoolean("showing_only_pdfs", value)

    override fun getIsShowingOnlyNotes(): Boolean = getBoolean("showing_only_notes", false)

    override fun setIsShowingOnlyNotes(value: Boolean) = setBoolean("showing_only_notes", value)

    override fun shouldLiveSearch(): Boolean = getBoolean("live_search", true)

    override val isUseExternalPdfReader: Boolean
        get() = getBoolean("use_external_pdf_reader", false)

    override val isLoadLastLibraryState: Boolean
        get() = getBoolean("load_last_library_state", false)

    override var lastViewedPosition: String
        get() = getString("last_viewed_position", "")
        set(value) = setString("last_viewed_position", value)

    override val isAttachmentUploadingEnabled: Boolean
        get() = getBoolean("attachment_uploading", false)

    override fun hasShownCustomStorageWarning(): Boolean = getBoolean("shown_custom_storage_warning", false)

    override fun setShownCustomStorageWarning(hasShown: Boolean) = setBoolean("shown_custom_storage_warning", hasShown)

    override fun shouldCheckMd5SumBeforeOpening(): Boolean = getBoolean("check_md5_before_opening", true)

    /**
     * A missing key means ascending; any stored value other than ASCENDING counts as descending.
     */
    override val isSortedAscendingly: Boolean
        get() = getString("sort_direction", SORT_ASCENDING) == SORT_ASCENDING

    /**
     * The stored enum name must match exactly. An unknown or absent name gives TITLE, so renaming
     * a SortMethod constant sends users back to TITLE.
     */
    override var sortMethod: SortMethod
        get() = getString("sort_method", "").let { name -> SortMethod.values().find { it.name == name } } ?: SortMethod.TITLE
        set(value) = setString("sort_method", value.name)

    override fun setSortDirection(direction: String) = setString("sort_direction", direction)

    override fun setCustomAttachmentStorage(s: String) {
        // One editor writes both keys, so the mode and the location are applied together.
        edit().putString("attachment_storage_mode", STORAGE_CUSTOM)
            .putString("custom_attachment_storage_location", s).apply()
    }

    /**
     * Only the mode changes; the custom location stays stored.
     */
    override fun useExternalCache() = setString("attachment_storage_mode", STORAGE_EXTERNAL_CACHE)

    override fun edit(): SharedPreferences.Editor = sharedPreferences.edit()

    override fun getBoolean(pref: String, def: Boolean): Boolean = sharedPreferences.getBoolean(pref, def)

    override fun setBoolean(pref: String, newBoolean: Boolean) {
        edit().putBoolean(pref, newBoolean).apply()
    }

    override fun setString(pref: String, newString: String) {
        edit().putString(pref, newString).apply()
    }

    /**
     * The Elvis operator keeps the result non-null even though the platform call is nullable.
     */
    override fun getString(pref: String, def: String): String = sharedPreferences.getString(pref, def) ?: def
}
