/*
 * The body properties default to empty and, being outside the constructor, are left out of equals,
 * hashCode, toString and copy.
 */
package com.meldarix.module.model

/**
 * PDF注释：Dart 侧 getPdfAnnotations 返回的一条注释
 */
data class PdfAnnotation(
    val key: String,
    val parentItemKey: String,
    val pageLabel: Int,
    val color: String,
    val position: String,
    val type: String
) {
    var text: String = ""
    var comment: String = ""
    var dateAdded: String = ""
    var dateModified: String = ""
    var sortIndex: String = ""
}
