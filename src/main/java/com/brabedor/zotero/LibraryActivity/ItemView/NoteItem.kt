package com.brabedor.zotero.LibraryActivity.ItemView

import com.meldarix.lib.modelcommon.Model.Note

// Represents the data being preseted from a note.
// If you want to parse extract any other information from the note do it before
// creating this object
data class NoteItem(val key: String, val content: String, val parentKey: String) {
    companion object {
        fun from(note: Note) : NoteItem {
            var n = NoteItem(note.key, note.note, note.parent)
            n.note = note
            return n
        }
    }

    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and a copy starts
     * with null.
     */
    public var note : Note? = null
}
