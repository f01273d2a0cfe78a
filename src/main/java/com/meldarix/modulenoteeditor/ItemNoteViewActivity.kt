package com.meldarix.modulenoteeditor

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.meldarix.lib.common.activity.BaseActivity
import com.meldarix.modulenoteeditor.fragment.ItemNoteViewerFragment
import com.meldarix.modulenoteeditor.viewmodel.NoteViewModel

/**
 * 笔记查看页面
 */
class ItemNoteViewActivity: BaseActivity() {

    private val viewModel by lazy {
        ViewModelProvider(this).get(NoteViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_item_note_view)

        // A missing key becomes an empty string, and the note is only initialised when a text
        // extra is present. These extra names must match those written in launchNoteActivity.
        // A recreated screen (after a rotation) keeps its note and its restored fragment.
        val noteKey = intent.getStringExtra("note_key") ?: ""
        if (viewModel.noteMutable.value == null) intent.getStringExtra("item_note")?.let { viewModel.initNote(noteKey, it) }
        viewModel.editable.value = intent.getBooleanExtra("editable", false)
        viewModel.title.value = intent.getStringExtra("title")

        // The viewer fragment takes its data from this activity's view model, which is filled
        // above.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .replace(R.id.content_item_note, ItemNoteViewerFragment())
            .commit()
    }
}
