/*
 * Holds one activity's note editing state: the current note, whether it is editable, and its
 * title.
 */
package com.meldarix.modulenoteeditor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.meldarix.modulenoteeditor.model.RichNote

class NoteViewModel(application: Application) : AndroidViewModel(application) {

    val noteMutable = MutableLiveData<RichNote>()
    val editable = MutableLiveData(false)
    val title = MutableLiveData("")

    private var originalNote: String? = null

    /**
     * Replaces the whole note and notifies observers at once; setting value must run on the main
     * thread.
     */
    fun initNote(noteKey: String, note: String) {
        noteMutable.value = RichNote(key = noteKey, content = note)
        originalNote = note
    }

}
