/*
 * Because subCollections is declared in the class body, it is left out of equals, hashCode, copy
 * and toString.
 */
package com.meldarix.lib.zoterostorage.Database

/**
 * A collection of a library; parentCollection is "" for a top-level one. subCollections is filled
 * when the collections are read from the database.
 */
data class Collection(
    val key: String,
    val version: Int,
    val name: String,
    val parentCollection: String = ""
) {
    val subCollections: MutableList<Collection> = mutableListOf()

    fun hasChildren(): Boolean = subCollections.isNotEmpty()
}
