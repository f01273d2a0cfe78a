/*
 * Mutable note record: a key plus HTML content, changed in place.
 */
package com.meldarix.modulenoteeditor.model

data class RichNote(
    var key: String = "",
    var content: String = ""
)
