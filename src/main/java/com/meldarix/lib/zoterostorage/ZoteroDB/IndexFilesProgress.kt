/*
 * Immutable value holding a current index, a total count and a filename.
 */
package com.meldarix.lib.zoterostorage.ZoteroDB

data class IndexFilesProgress(
    val currentIndex: Int,
    val totalNumber: Int,
    val currentFilename: String
)
