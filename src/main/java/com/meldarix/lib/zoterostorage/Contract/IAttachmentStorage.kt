/*
 * Implementations choose the file's location for each item; callers see only the returned File.
 */
package com.meldarix.lib.zoterostorage.Contract

import com.meldarix.lib.zoterostorage.Database.Item

import java.io.File

/**
 * Where a transfer reads and writes an attachment's file.
 */
interface IAttachmentStorage {
    fun getAttachmentFile(item: Item): File
}
