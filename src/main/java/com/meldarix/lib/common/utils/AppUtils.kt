/*
 * Wipes an app's local data: SharedPreferences are emptied, databases deleted, and the contents of
 * the internal files, cache and external app-specific directories removed recursively, in that
 * order, while those top directories themselves remain.
 */
package com.meldarix.lib.common.utils

import android.content.Context
import android.preference.PreferenceManager
import java.io.File

object AppUtils {
    /**
     * 重置应用数据到初始状态
     */
    fun resetApplicationData(context: Context) {
        // 清除SharedPreferences
        clearSharedPreferences(context)

        // 删除数据库
        deleteDatabases(context)

        // 删除内部存储中的文件
        deleteFiles(context.filesDir)
        deleteFiles(context.cacheDir)

        // 删除外部存储中的文件
        clearExternalStorage(context)
    }

    private fun clearSharedPreferences(context: Context) {
        // 清空默认的SharedPreferences
        val defaultPrefs =
            PreferenceManager.getDefaultSharedPreferences(context)
        // apply writes asynchronously, so the clear may not be on disk yet when the method
        // returns.
        defaultPrefs.edit().clear().apply()

        // 清空shared_prefs目录下所有的SharedPreferences
        val sharedPrefsDir =
            File(context.applicationInfo.dataDir, "shared_prefs").takeIf { it.exists() && it.isDirectory }
        sharedPrefsDir?.listFiles()?.forEach { file ->
            val prefsName = file.name.replace(".xml", "")
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    private fun deleteDatabases(context: Context) {
        // 删除所有的数据库
        context.databaseList().forEach { dbName ->
            context.deleteDatabase(dbName)
        }
    }

    private fun deleteFiles(directory: File?) {
        // A null or missing directory is a no-op, and a failed delete is silently ignored.
        directory?.takeIf { it.exists() }?.let { dir ->
            dir.listFiles()?.forEach { file ->
                if (file.isDirectory) {
                    // Children go first because File.delete removes a directory only when it is
                    // empty.
                    deleteFiles(file) // 递归删除文件夹中的内容
                    file.delete() // 删除文件夹本身
                } else {
                    file.delete() // 删除文件
                }
            }
        }
    }

    private fun clearExternalStorage(context: Context) {
        // 删除外部存储中的应用专属文件夹内容
        // 使用Kotlin的safe call操作符简化空值处理
        context.getExternalFilesDirs(null).forEach { dir -> dir?.let { deleteFiles(it) } }

        context.externalCacheDirs.forEach { dir -> dir?.let { deleteFiles(it) } }
    }
}
