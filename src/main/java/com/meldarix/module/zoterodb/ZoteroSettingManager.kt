/*
 * Keeps one JSON settings file in the app's external zotero/config directory and notifies
 * listeners after each successful write. init must run before any load, save or clear, because
 * configDir reads appContext when first accessed. Each file access holds one shared lock. The
 * Completable and Single variants run the synchronous methods on the io scheduler, and
 * appendSettings merges an incoming response into the stored one. lastModifiedVersion travels as
 * an extra JSON property beside Gson's fields.
 */
package com.meldarix.module.zoterodb

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.zoteroapi.Model.ZoteroSettingsResponse

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max

object ZoteroSettingManager {
    private const val SETTINGS_FILE_NAME = "zoterosetting.json"
    private val gson = Gson()
    private val changedListeners = CopyOnWriteArrayList<OnSettingChangedListener>()

    private lateinit var appContext: Context
    private val configDir: File by lazy {
        // Resolved once, and mkdirs creates the directory on first access.
        File("${appContext.getExternalFilesDir("zotero")?.path}${File.separator}" +
                "config").apply { mkdirs() }
    }
    fun init(context: Context){
        appContext = context.applicationContext
    }

    /**
     * Guards every read, write and delete of the file. appendSettings takes it and then re-enters
     * it through loadSettingsSync and saveSettingsSync, which works because JVM monitors are
     * reentrant.
     */
    private val lock = Any()

    // 同步保存
    fun saveSettingsSync(settings: ZoteroSettingsResponse): Boolean {
        return synchronized(lock) {
            try {
                // lastModifiedVersion is transient for Gson, so it is written beside the fields.
                val json = gson.toJsonTree(settings).asJsonObject
                    .apply { addProperty("lastModifiedVersion", settings.lastModifiedVersion) }.toString()
                File(configDir, SETTINGS_FILE_NAME).apply {
                    writeText(json)
                    MyLog.d("ZoteroSetting", "Save zotero settings success: $path")
                    //通知变动
                    changedListeners.forEach {
                        it.onChanged(settings.lastModifiedVersion)
                    }
                }
                true
            } catch (e: Exception) {
                MyLog.e("ZoteroSetting", "Save failed: ${e.message}")
                false
            }
        }
    }

    // 返回Completable
    fun saveSettings(settings: ZoteroSettingsResponse): Completable {
        return Completable.create { emitter ->
            try {
                // A false result becomes an IOException, so subscribers see an error rather than
                // completion.
                if (saveSettingsSync(settings)) emitter.onComplete()
                else emitter.onError(IOException("Save zotero settings failed"))
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }.subscribeOn(Schedulers.io())
    }

    fun appendSettings(settings: ZoteroSettingsResponse): Completable = Completable.fromAction { synchronized(lock) {
        // Read, merge and save run under one hold of the lock on the io scheduler, so a merge issued
        // right after another starts from the other's result.
        val latestSettings = loadSettingsSync()
        // Missing or unparsable stored settings both give null here, and the incoming settings are
        // then saved unchanged.
        if (latestSettings == null) {
            if (!saveSettingsSync(settings)) throw IOException("Save zotero settings failed")
            return@fromAction
        }
        // 合并 lastPageIndices
        val mergedPageIndices = latestSettings.lastPageIndices?.toMutableMap() ?: mutableMapOf()
        settings.lastPageIndices?.forEach { (key, lastPageEntry) ->
            mergedPageIndices[key] = lastPageEntry
        }

        // 合并 tagColors
        val mergedTags = settings.tagColors ?: latestSettings.tagColors
        // Every other field comes from the stored settings, so incoming values other than these
        // two are dropped.
        val newSetting = latestSettings.copy(lastPageIndices = mergedPageIndices,tagColors = mergedTags)
        // Assigned after copy. For example, stored 7 and incoming 5 keep 7.
        newSetting.lastModifiedVersion = max(latestSettings.lastModifiedVersion , settings.lastModifiedVersion)
        if (!saveSettingsSync(newSetting)) throw IOException("Save zotero settings failed")
    } }.subscribeOn(Schedulers.io())

    // 同步加载
    fun loadSettingsSync(): ZoteroSettingsResponse? {
        return synchronized(lock) {
            try {
                File(configDir, SETTINGS_FILE_NAME).takeIf { it.exists() }?.let { file ->
                    val json = JsonParser.parseString(file.readText()).asJsonObject
                    gson.fromJson(json, ZoteroSettingsResponse::class.java).apply {
                        // A file without the property yields -1.
                        lastModifiedVersion = json.get("lastModifiedVersion")?.asInt ?: -1
                    }
                }
            } catch (e: Exception) {
                MyLog.e("ZoteroSetting","Load failed: ${e.message}")
                null
            }
        }
    }

    // 返回Single
    fun loadSettings(): Single<ZoteroSettingsResponse> {
        // A file that exists but fails to parse also reports FileNotFoundException, because
        // loadSettingsSync returns null in both cases.
        return Single.create { emitter ->
            loadSettingsSync()?.let {
                emitter.onSuccess(it)
            } ?: emitter.onError(FileNotFoundException("Settings file not found"))
        }.subscribeOn(Schedulers.io())
    }

    fun clearSettings() {
        synchronized(lock) {
            // The delete result is ignored and listeners are not notified.
            File(configDir, SETTINGS_FILE_NAME).delete()
        }
    }

    fun addSettingChangedListener(listener: OnSettingChangedListener){
        changedListeners.add(listener)
    }

    fun removeSettingChangedListener(listener: OnSettingChangedListener){
        changedListeners.remove(listener)
    }

    fun removeAllSettingChangedListener(){
        changedListeners.clear()
    }
}
