package com.meldarix.module.tagmanager.adapter

import com.meldarix.module.tagmanager.TagStyler

data class TagWrapper(
    /**
     * The actual content of the tag
     */
    var tag: String,
    /**
     * The colour of the tag
     */
    var color: String,
    /**
     * Should this tag is filtered
     */
    var isFiltered: Boolean
) {
    companion object {
        @JvmStatic
        fun convert(tag: TagStyler.StyledTagEntry): TagWrapper {
            // Converted tags always start unfiltered; only the text and colour come from the
            // styled entry.
            return TagWrapper(tag.tag, tag.color, false)
        }
    }
}
