package com.meldarix.lib.zoterostorage.Database

/**
 * A group library the user belongs to.
 */
data class GroupInfo(
    val id: Int,
    val version: Int,
    val name: String,
    val description: String,
    val type: String,
    val url: String,
    val libraryReading: String,
    val libraryEditing: String,
    val fileEditing: String,
    val owner: Int
)
