/*
 * Keeps an item's notes in a private list, mirrors them into LiveData for the UI, and opens the
 * note editor to create or edit notes. initWithItem has to run first: it stores the item and fills
 * realNotes from item.notes, and later edits find notes by their position or key in that list.
 * Each add, update or remove changes realNotes and, when an item is loaded, the item's own notes
 * list. It then republishes noteList as converted NoteItems and posts the note on a LiveEventBus
 * channel to be persisted.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.modulenoteeditor.NoteViewMessenger
import com.meldarix.modulenoteeditor.contract.NoteInteractionListener
import com.meldarix.modulenoteeditor.contract.OnNoteCreateListener
import com.meldarix.modulenoteeditor.model.RichNote
import kotlin.random.Random

class ItemNotesViewModel(application: Application) : AndroidViewModel(application) {

    private val TAG = "ItemNotesViewModel"

    /**
     * Rebuilt from realNotes after every change, so observers receive a new list each time rather
     * than seeing the old one change in place.
     */
    val noteList = MutableLiveData<List<NoteItem>>()

    private var _item: Item? = null
    val item: Item? get() = _item

    /** 真实笔记列表 */
    private val realNotes = mutableListOf<Note>()

    /**
     * Uses postValue, so it may be called off the main thread; the later mutators set value
     * directly and so must run on the main thread.
     */
    fun initWithItem(item: Item) {
        MyLog.d(TAG, "Init with item with key: " + item.itemKey)
        this._item = item
        realNotes.clear()
        // A null notes list on the item yields an empty list rather than an error.
        realNotes.addAll(item.notes ?: emptyList())
        noteList.postValue(convertItems(realNotes))
    }

    private fun convertItems(notes: List<Note>): List<NoteItem> {
        return notes.map { NoteItem.from(it) }
    }

    /**
     * Opens the editor to create a new note for the given item
     */
    fun performNewNote(context: Context,
                       item: Item,
                       callback: OnNoteCreateListener? = null) {
        val newNote = createNoteObj(item)
        val newRichNote = RichNote(newNote.key, newNote.note)

        // The context must be a LifecycleOwner here and an Activity for the toast below; any other
        // context makes these casts throw ClassCastException.
        NoteViewMessenger.getInstance(context as LifecycleOwner).create(context,
            newRichNote, itemTitle.orEmpty(), object : OnNoteCreateListener {
            override fun onCancel() {
                MyLog.d("CreateNote", "New note canceled.")
                callback?.onCancel()
            }

            override fun onSubmit(note: String) {
                MyLog.d("CreateNote", "The note [${newNote.key}] has created. The text is: $note")
                if (item == null) {
                    (context as Activity).toast("Error, item unloaded from memory, please backup text and reopen app.")
                }
                // The submitted text is stored on the note first, so the local list and the
                // key_create_note event both receive the final text.
                newNote.note = note
                addNote(newNote)
                writeNewNoteToDB(newNote)
                callback?.onSubmit(note)
            }

            override fun onUpdate(noteKey: String, text: String) {
                MyLog.d("CreateNote", "The created note [${newNote.key}] has been modified. noteKey: $noteKey")
                newNote.note = text
                // The note is looked up by key because its index is not known here. If it is not
                // found, only an error is logged, and the modify event below is still posted.
                updateNote(newNote.key, newNote)
                performModifyNoteToDB(newNote)
                callback?.onUpdate(newNote.key, newNote.note)
            }
        })
    }

    private fun createNoteObj(item: Item): Note {
        return Note.create("", item.itemKey)
    }

    private fun generateRandomCode(length: Int): String {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
        return (1..length).map { alphabet[Random.nextInt(alphabet.length)] }.joinToString("")
    }

    val itemTitle: String? get() = item?.title

    fun modifyNote(context: Context, index: Int, note: Note) {
        val richNote = RichNote().apply {
            key = note.key
            content = note.note
        }
        NoteViewMessenger.getInstance(context as LifecycleOwner).edit(context, richNote, itemTitle.orEmpty(), object : NoteInteractionListener {
            override fun editNote(incomingRichNote: RichNote) {
                note.note = incomingRichNote.content
                // Replaces the note at index without checking its key, so index must still match
                // the note's position in realNotes when the editor returns.
                updateNote(index, note)
                performModifyNoteToDB(note)
            }
        })
    }

    internal fun addNote(note: Note) {
        // The item's list is touched only when both the item and its notes list are non-null.
        _item?.notes?.add(note)
        realNotes.add(note)
        // 必须触发 LiveData 刷新
        noteList.value = convertItems(realNotes)
    }

    private fun removeNote(note: Note) {
        _item?.notes?.remove(note)
        realNotes.remove(note)
        noteList.value = convertItems(realNotes)    // 必须触发刷新
    }

    private fun removeAt(position: Int) {
        // Only realNotes changes here; the item's notes list keeps the entry.
        realNotes.removeAt(position)
        MyLog.d(TAG, "Remove note at $position")
        noteList.value = convertItems(realNotes)
    }

    /**
     * 根据 key 找到真实笔记列表中的索引
     * @return Pair(realIndex, noteText) 或 null
     */
    private fun findNoteWithKey(noteKey: String): Pair<Int, String?>? {
        var toReturn: Pair<Int, String?>? = null
        // The loop does not stop at the first match, so with duplicate keys the last one wins: for
        // keys [a, b, a] and key a it returns index 2.
        for ((index, note) in realNotes.withIndex()) {
            if (note.key == noteKey) toReturn = Pair(index, note.note )
        }
        return toReturn
    }

    private fun updateNote(noteKey: String, newNote: Note) {
        val ret = findNoteWithKey(noteKey)
        if (ret != null) {
            MyLog.d(TAG, "Update note at ${ret.first}, with key: $noteKey")
            updateNote(ret.first, newNote)
        }
        if (ret == null) {
            MyLog.e(TAG, "No note found with key: $noteKey")
        }
    }

    private fun updateNote(index: Int, note: Note) {
        realNotes[index] = note
        if (_item == null) {
            MyLog.e(TAG, "Parent item is null, fail to specify a parentKey for note: ${note.key}")
        }
        // Item notes are matched by key and only their text is copied, so item.notes keeps its own
        // Note objects.
        for (itemNote in _item?.notes ?: emptyList()) {
            if (itemNote.key == note.key) {
                itemNote.note = note.note
            }
        }
        noteList.value = convertItems(realNotes)
    }

    fun performRemoveNote(note: Note) {
        removeNote(note)
        MyLog.d(TAG, "Remove note with key: ${note.key}")
        performRemoveNoteFromDB(note)
    }

    // ----------------- DB 写入 -----------------
    internal fun writeNewNoteToDB(newNote: Note) {
        // The note is posted and not awaited; whatever subscriber listens on key_create_note is
        // responsible for persisting it.
        LiveEventBus.get("key_create_note", Note::class.java).post(newNote)
    }

    internal fun performModifyNoteToDB(note: Note) {
        LiveEventBus.get("key_modify_note", Note::class.java).post(note)
    }


    private fun performRemoveNoteFromDB(note: Note) {
        LiveEventBus.get("key_delete_note", Note::class.java).post(note)
    }


}
