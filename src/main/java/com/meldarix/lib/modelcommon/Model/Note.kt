/*
 * A note's key and parent are fixed while its text can change; create makes new notes with random
 * keys.
 */
package com.meldarix.lib.modelcommon.Model

import kotlin.random.Random

/**
 * A note (HTML text) under the item whose key is parent.
 */
data class Note(
    val key: String,
    val parent: String,
    var note: String
) {
    companion object {
        private const val KEY_CHARS = "23456789ABCDEFGHIJKLMNPQRSTUVWXYZ"

        /** A new note with a fresh 8-character key. */
        fun create(note: String, parent: String): Note {
            // Eight draws from KEY_CHARS's 33 characters give 33^8, about 1.4 trillion, possible
            // keys.
            val key = (1..8).map { KEY_CHARS[Random.nextInt(KEY_CHARS.length)] }.joinToString("")
            return Note(key, parent, note)
        }
    }
}
