/*
 * Maps an attachment item to its file on the device and builds intents that show that file in
 * another app. Every path goes through storageDir, which reads the storage mode from the
 * preferences on each access, so a changed setting moves the lookup at once. The existence check
 * can compare the file with the item's md5. The open methods wrap a file in a FileProvider uri,
 * and the delete methods remove one key's folder or the whole store.
 */
package com.meldarix.service.storage.manager

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap

import androidx.core.content.FileProvider

import com.blankj.utilcode.util.FileUtils
import com.meldarix.lib.zoterostorage.Contract.IAttachmentStorage
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.module.settings.PreferenceManager

import java.io.File

/**
 * Attachment files live in a "storage" folder (in the app's external files folder, its external
 * cache, or the custom folder the preferences name), one sub-folder per attachment key:
 * storage/<itemKey>/<filename>. Linked attachments stay where their path says.
 */
class AttachmentStorageManager(
    val context: Context,
    private val preferenceManager: PreferenceManager
) : IAttachmentStorage {

    companion object {
        /**
         * Holds the first instance built; later getInstance calls return it whatever context they
         * pass.
         */
        private var instance: AttachmentStorageManager? = null

        fun getInstance(context: Context): AttachmentStorageManager {
            return instance ?: AttachmentStorageManager(
                context.applicationContext, PreferenceManager.getInStance(context)
            ).also { instance = it }
        }
    }

    private val storageDir: File
        get() {
            val base = when (preferenceManager.storageMode) {
                PreferenceManager.STORAGE_CUSTOM -> File(preferenceManager.customAttachmentStorageLocation ?: "")
                // Each external choice falls back to its internal counterpart when the external
                // directory is null, as happens when no external storage is available.
                PreferenceManager.STORAGE_EXTERNAL_CACHE -> context.externalCacheDir ?: context.cacheDir
                else -> context.getExternalFilesDir(null) ?: context.filesDir
            }
            return File(base, "storage")
        }

    /**
     * Example: key ABCD1234 with filename paper.pdf gives <base>/storage/ABCD1234/paper.pdf; with
     * no filename the key is used as the file name too.
     */
    override fun getAttachmentFile(item: Item): File =
        File(File(storageDir, item.itemKey), item.data["filename"] ?: item.itemKey)

    /**
     * With checkMd5, a file whose md5 differs from the item's md5 field counts as absent.
     */
    fun checkIfAttachmentExists(item: Item, checkMd5: Boolean): Boolean {
        if (!getAttachmentFile(item).exists()) return false
        val md5 = item.data["md5"]
        // A missing or empty md5 counts as valid, so such a file passes even with checkMd5.
        return !checkMd5 || md5.isNullOrEmpty() || validateMd5ForItem(item, md5)
    }

    fun validateMd5ForItem(item: Item, md5: String): Boolean =
        FileUtils.getFileMD5ToString(getAttachmentFile(item)).equals(md5, ignoreCase = true)

    /** An Intent that shows the attachment's file in another app. */
    fun openAttachment(item: Item): Intent = viewIntent(getAttachmentFile(item), item.data["contentType"])

    /**
     * Shows a linked attachment's file in another app; null when the file is missing or no app
     * can show it.
     */
    fun openLinkedAttachment(item: Item): Intent? {
        val file = File(item.data["path"] ?: return null)
        if (!file.exists()) return null
        // NEW_TASK lets the view start from a context that is not an activity, which is the kind
        // of context getInstance stores.
        val intent = viewIntent(file, item.data["contentType"]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            intent
        } catch (e: ActivityNotFoundException) {
            null
        }
    }

    fun deleteAttachment(item: Item) {
        getAttachmentFile(item).parentFile?.deleteRecursively()
    }

    fun deleteAllAttachments() {
        storageDir.deleteRecursively()
    }

    private fun viewIntent(file: File, contentType: String?): Intent {
        // getUriForFile throws when the file lies outside the paths that the provider with this
        // authority shares.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val type = contentType ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        return Intent(Intent.ACTION_VIEW).setDataAndType(uri, type)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
