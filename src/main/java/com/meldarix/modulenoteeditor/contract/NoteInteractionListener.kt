/*
 * Callback that receives each saved note from an edit session.
 */
package com.meldarix.modulenoteeditor.contract

import com.meldarix.modulenoteeditor.model.RichNote

interface NoteInteractionListener {
    fun editNote(note: RichNote)
}
