/*
 * Deletes the app's own data from disk and can relaunch the app. clearAllAppData runs four passes
 * in order: internal directories, external directories, shared_prefs XML files and the databases
 * directory. Each pass has its own try/catch that prints and swallows errors, so a failure in one
 * pass still lets the later passes run. Directory removal goes through deleteRecursive. restartApp
 * starts the launch activity in a cleared task and then kills the current process.
 */
package com.meldarix.zotpaper.utils

import android.content.Context
import android.content.Intent
import android.os.Environment

import java.io.File

/**
 * 应用数据清理工具类
 */
object AppCleanUtil {

    /**
     * 清理应用所有数据
     * 包括：内部存储、外部存储、SharedPreferences、缓存、数据库等
     */
    fun clearAllAppData(context: Context) {
        // Each helper catches its own exceptions and this method returns nothing, so a caller
        // cannot tell a full wipe from a partial one.
        try {
            // 清理内部存储
            clearInternalStorage(context)
            
            // 清理外部存储
            clearExternalStorage(context)
            
            // 清理SharedPreferences
            clearSharedPreferences(context)
            
            // 清理数据库
            clearDatabases(context)
            
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理内部存储
     */
    private fun clearInternalStorage(context: Context) {
        try {
            // 清理files目录
            val filesDir = context.filesDir
            if (filesDir != null) {
                deleteRecursive(filesDir)
            }
            
            // 清理cache目录
            val cacheDir = context.cacheDir
            if (cacheDir != null) {
                deleteRecursive(cacheDir)
            }
            
            // 清理code_cache目录
            val codeCacheDir = context.codeCacheDir
            if (codeCacheDir != null) {
                deleteRecursive(codeCacheDir)
            }
            
            // 清理no_backup目录
            val noBackupDir = context.noBackupFilesDir
            if (noBackupDir != null) {
                deleteRecursive(noBackupDir)
            }
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理外部存储
     */
    private fun clearExternalStorage(context: Context) {
        try {
            // 清理外部文件目录
            val externalFilesDir = context.getExternalFilesDir(null)
            if (externalFilesDir != null) {
                deleteRecursive(externalFilesDir)
            }
            
            // 清理外部缓存目录
            val externalCacheDir = context.externalCacheDir
            if (externalCacheDir != null) {
                deleteRecursive(externalCacheDir)
            }
            
            // 清理外部媒体目录
            val externalMediaDirs = context.externalMediaDirs
            // Every directory in externalMediaDirs is removed; the system can report one for each
            // storage volume.
            for (mediaDir in externalMediaDirs) {
                deleteRecursive(mediaDir)
            }
            
            // 清理应用在外部存储的数据
            val packageDir = File(Environment.getExternalStorageDirectory(), context.packageName)
            // This is a folder named after the package at the root of shared external storage, and
            // it is removed only when it exists.
            if (packageDir.exists()) {
                deleteRecursive(packageDir)
            }
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理SharedPreferences
     */
    private fun clearSharedPreferences(context: Context) {
        try {
            val prefsDir = File(context.applicationInfo.dataDir, "shared_prefs")
            if (prefsDir.exists() && prefsDir.isDirectory) {
                val prefsFiles = prefsDir.listFiles()
                if (prefsFiles != null) {
                    for (file in prefsFiles) {
                        // Only .xml files are deleted, so any other file in shared_prefs stays.
                        // Preference objects already loaded in this process keep their values
                        // until the process ends.
                        if (file.name.endsWith(".xml")) {
                            file.delete()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 清理数据库
     */
    private fun clearDatabases(context: Context) {
        try {
            val dbDir = File(context.applicationInfo.dataDir, "databases")
            if (dbDir.exists() && dbDir.isDirectory) {
                // 删除所有数据库文件
                val dbFiles = dbDir.listFiles()
                if (dbFiles != null) {
                    for (file in dbFiles) {
                        // This is a plain delete, not deleteRecursive. A non-empty subdirectory
                        // survives, and then the dbDir.delete() below fails and the directory
                        // stays.
                        file.delete()
                    }
                }
                // 删除数据库目录
                dbDir.delete()
            }
            
            // 清理数据库日志文件
            val dbJournalFile = File(context.applicationInfo.dataDir, "databases-journal")
            if (dbJournalFile.exists()) {
                deleteRecursive(dbJournalFile)
            }
            
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 递归删除文件或目录
     */
    private fun deleteRecursive(fileOrDirectory: File) {
        try {
            // Children are deleted first because File.delete removes a directory only when it is
            // empty. When listFiles returns null, the children are skipped and the final delete
            // fails.
            if (fileOrDirectory.isDirectory) {
                val children = fileOrDirectory.listFiles()
                if (children != null) {
                    for (child in children) {
                        deleteRecursive(child)
                    }
                }
            }
            // The Boolean result is ignored, so a file that cannot be deleted is passed over
            // without notice.
            fileOrDirectory.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重启应用
     */
    fun restartApp(context: Context) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // makeRestartActivityTask builds an intent that clears the existing task and starts the
        // launch activity as its new root.
        val restartIntent = Intent.makeRestartActivityTask(intent?.component)
        context.startActivity(restartIntent)
        // Killing the process right after startActivity makes the relaunched activity start in a
        // new process, without singletons or caches that still hold the deleted data.
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
