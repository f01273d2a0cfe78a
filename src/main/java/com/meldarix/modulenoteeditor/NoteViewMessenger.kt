/*
 * Opens the note screen for viewing, editing or creating a note, and routes each saved note back
 * to the listener the caller gave. show, edit and create each store a NoteModifyInfo under the
 * note's key, then start ItemNoteViewActivity with the key, content, edit flag and title as
 * extras. Saved notes come back through LiveEventBus under KEY_EVENT_NOTE_SAVE, and getInstance
 * subscribes each lifecycle owner passed to it. A received note is matched to its stored entry by
 * key and passed to that entry's create or edit listener.
 */
package com.meldarix.modulenoteeditor

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldarix.lib.log.MyLog
import com.meldarix.modulenoteeditor.contract.NoteInteractionListener
import com.meldarix.modulenoteeditor.contract.OnNoteCreateListener
import com.meldarix.modulenoteeditor.model.RichNote
import java.util.WeakHashMap
import kotlin.random.Random

/**
 * 笔记编辑与保存传递消息管理器
 */
class NoteViewMessenger private constructor() {

    private val TAG = "NoteViewMessenger"

    /**
     * Holds the listener state for one key; show stores the default EDIT status with no listener,
     * so saves for that key call nothing.
     */
    inner class NoteModifyInfo(
        private val noteKey: String,
        private val note: RichNote,
        private val title: String,
        var status: Status = Status.EDIT,// 状态 1.仅查看 2.创建 3.编辑
        var editListener: NoteInteractionListener? = null,
        var createListener: OnNoteCreateListener? = null,
    ) {
        /**
         * Stays false until the first save for a CREATE entry: that save calls onSubmit, and every
         * later save calls onUpdate.
         */
        var isCreateCallInvoked: Boolean = false
    }

    enum class Status {
        READ_ONLY,
        CREATE,
        EDIT,
    }

    private val modifyInfoMap = HashMap<String, NoteModifyInfo>()
    private val KEY_FOR_CREATE = "FFFFFFFF"
    /**
     * Weak keys stop this map from holding owners that are gone; the value only marks that an
     * owner is subscribed.
     */
    private var contextMap = WeakHashMap<LifecycleOwner, Boolean>()
    /**
     * Several owners can be subscribed, and each receives the same posted object; storing it lets
     * only the first delivery be handled.
     */
    private var lastSavedNote: RichNote? = null

    /**
     * Subscribes each living owner once (its subscription ends when it is destroyed). Every
     * subscription gets the same posted note, which is handled once.
     */
    private fun initContext(context: LifecycleOwner) {
        // put returns null only for an owner not yet in the map, so each owner subscribes once.
        if (contextMap.put(context, true) == null) {
            LiveEventBus.get(KEY_EVENT_NOTE_SAVE, RichNote::class.java)
                .observe(context) {
                    // This is reference equality, so a new RichNote with the same content is still
                    // handled.
                    if (it === lastSavedNote) return@observe
                    lastSavedNote = it
                    // 收到笔记保存 Event
                    onNoteSavedReceived(it)
                    Log.d(TAG, "ModifyEvent received：[itemKey: ${it.key}, text: ${it.content}]")
                }
        }
    }

    private fun onNoteSavedReceived(data: RichNote) {
        // 如果 key 为空，则直接返回
        if(data.key.isBlank()) {
            Log.d(TAG, "onNoteEdited: key is blank !!")
            return
        }
        // A key with no stored entry is ignored. Entries are never removed here, so repeated saves
        // keep reaching the same listener.
        val modifyInfo = modifyInfoMap[data.key]
        modifyInfo?.also {
            if (it.status == Status.CREATE) {
                if(it.isCreateCallInvoked) {
                    it.createListener?.onUpdate(data.key, data.content)
                } else {
                    it.createListener?.onSubmit(data.content)
                    it.isCreateCallInvoked = true
                }
            }
            else
                it.editListener?.editNote(data)
        }
    }
    
    fun show(context: Context, note: RichNote, title: String) {
        if (note.key.isBlank()) {
            MyLog.d(TAG, "show: note key is blank !!")
            return
        }
        // 提交一个修改信息，页面以不可编辑方式打开
        modifyInfoMap[note.key] = NoteModifyInfo(note.key, note, title)
        // editMode keeps its default of false, so the screen opens read-only.
        launchNoteActivity(context, note, title)
    }

    /**
     * A second edit or create call for the same key replaces the earlier entry and its listener.
     */
    fun edit(context: Context, note: RichNote, title: String, listener: NoteInteractionListener) {
        if (note.key.isBlank()) {
            MyLog.d(TAG, "edit: note key is blank !!")
            return
        }

        // 提交一个编辑修改信息
        modifyInfoMap[note.key] = NoteModifyInfo(note.key, note, title, editListener = listener)
        launchNoteActivity(context, note, title, true)
    }

    fun create(context: Context, note: RichNote, title: String, createListener: OnNoteCreateListener) {
        val noteKey = note.key
        if (noteKey.isBlank()) {
            MyLog.d(TAG, "create: note key is blank !!")
            return
        }
        // 提交一个创建修改信息
        modifyInfoMap[noteKey] = NoteModifyInfo(noteKey, note, title, Status.CREATE, createListener = createListener)
        launchNoteActivity(context, note, title, true)
    }

    private fun generateRandomCode(length: Int) = (1..length)
        .map { "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"[Random.nextInt(36)] }
        .joinToString("")

    /**
     * These extra names must match the ones ItemNoteViewActivity reads.
     */
    private fun launchNoteActivity(
        context: Context,
        note: RichNote,
        title: String = "",
        editMode: Boolean = false
    ) {
        context.startActivity(
            Intent(context, ItemNoteViewActivity::class.java).apply {
                putExtra("note_key", note.key)
                putExtra("item_note", note.content)
                putExtra("editable", editMode)
                putExtra("title", title)
            }
        )
    }

    companion object {
        const val KEY_EVENT_NOTE_SAVE = "noteContent"

        private var instance: NoteViewMessenger? = null
        /**
         * Creates the shared instance on the first call. Every call passes the owner to
         * initContext, so a save is handled only if a living owner has been passed here.
         */
        fun getInstance(context: LifecycleOwner): NoteViewMessenger {
            if (instance == null) {
                instance = NoteViewMessenger()
            }
            instance!!.initContext(context)
            return instance!!
        }

    }
}
