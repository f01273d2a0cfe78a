/*
 * Example: for tags b, a, b, c with c set to #ff0000, the result is c #ff0000, then a "", then b
 * "". Duplicates among the tags are dropped, and a null setting colours nothing.
 */
package com.meldarix.module.tagmanager

import com.meldarix.lib.zoteroapi.Model.TagColors

/**
 * Gives the library's tags their colours from the tag colour setting: coloured tags first, in the
 * setting's order, then the others by name with no colour ("").
 */
object TagStyler {
    data class StyledTagEntry(val tag: String, val color: String)

    fun style(tags: Collection<String>, tagColors: TagColors?): List<StyledTagEntry> {
        val colours = tagColors?.values.orEmpty().filter { it.name in tags }
        val coloured = colours.map { it.name }.toSet()
        return colours.map { StyledTagEntry(it.name, it.color) } +
                tags.filter { it !in coloured }.distinct().sorted().map { StyledTagEntry(it, "") }
    }
}
