/*
 * Holds one stored item and derives display and sorting values from its data map, giving "" for
 * any missing field. notes and attachments are declared in the body, so they are left out of
 * equals, hashCode and copy, and a copy starts with both lists empty.
 */
package com.meldarix.lib.zoterostorage.Database

import com.meldarix.lib.modelcommon.Model.Note

/**
 * An item of a library: its fields (title, itemType, date, dateAdded, and for attachments
 * parentItem, filename, path, contentType, linkMode, md5) in data, its tags, creators and the keys
 * of the collections it is in. notes and attachments are filled when the item is read from the
 * database.
 */
data class Item(
    val itemKey: String,
    val version: Int,
    val data: Map<String, String> = emptyMap(),
    val tags: List<String> = emptyList(),
    val creators: List<Creator> = emptyList(),
    val collections: List<String> = emptyList()
) {
    data class Creator(val creatorType: String = "", val firstName: String = "", val lastName: String = "")

    /**
     * getItemsForGroup adds the notes whose parent is this itemKey.
     */
    val notes: MutableList<Note> = mutableListOf()
    /**
     * getItemsForGroup adds the stored items whose parentItem is this itemKey.
     */
    val attachments: MutableList<Item> = mutableListOf()

    val title: String get() = data["title"] ?: ""
    val itemType: String get() = data["itemType"] ?: ""

    /** The first creator's last name (or first name), "" without creators. */
    val author: String get() = creators.firstOrNull()?.run { lastName.ifEmpty { firstName } } ?: ""

    /** The year (and month and day when written as YYYY-MM-DD) of the free-form date field. */
    val sortableDateString: String
        get() = Regex("\\d{4}(-\\d{2}){0,2}").find(data["date"] ?: "")?.value ?: ""

    /** dateAdded is an ISO 8601 timestamp, which sorts as text. */
    val sortableDateAddedString: String get() = data["dateAdded"] ?: ""
}
