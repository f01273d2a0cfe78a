/*
 * Shows the notes attached to one library item in a list and lets the user create, view, edit or
 * delete them. The item passed to newInstance goes to ItemNotesViewModel once the view is built,
 * and the view model's noteList LiveData feeds ItemNotesAdapter. A tap on a note opens it for
 * editing, and a long press offers view, edit or delete. Viewing goes through NoteViewMessenger,
 * while creating, editing and removing notes are left to the view model.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.meldarix.lib.common.extensions.toast
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.modulenoteeditor.NoteViewMessenger
import com.meldarix.modulenoteeditor.model.RichNote
import com.meldarix.zotero.R
import com.meldarix.zotero.databinding.FragmentItemNotesBinding

class ItemNotesFragment : Fragment() {
    private val TAG = "ItemNotesFragment"
    private lateinit var mBinding: FragmentItemNotesBinding
    /**
     * Set only by newInstance; initNoteList reads it to seed the view model, and when it is null
     * initWithItem is not called.
     */
    private var item: Item? = null
    private val viewModel: ItemNotesViewModel by viewModels()
    private lateinit var adapter: ItemNotesAdapter

    companion object {
        @JvmStatic
        fun newInstance(item: Item): ItemNotesFragment {
            val f = ItemNotesFragment()
            f.item = item
            return f
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentItemNotesBinding.inflate(inflater)

        // This must run after mBinding is assigned, because it configures rvNotes through the
        // binding.
        initNoteList()
        mBinding.lvNewNote.setOnClickListener {
            createNote()
        }
        return mBinding.root
    }


    private fun createNote() {
        // This checks the view model's item, not the field above; when that is null the user gets
        // a toast and no note is created.
        if (viewModel.item == null) {
            this.toast(getString(R.string.no_parent_item_is_specified))
            MyLog.d(TAG, "No parent item is specified, can not create a note for it.")
            return
        }
        viewModel.performNewNote(requireActivity(), viewModel.item!!)
    }

    private fun initNoteList() {
        adapter = ItemNotesAdapter(requireContext())
        mBinding.rvNotes.layoutManager = LinearLayoutManager(requireContext())
        mBinding.rvNotes.adapter = adapter
        adapter.setClickListener(object : ItemNotesAdapter.ClickCallBack {
            override fun onClick(index: Int, note: Note?) {
                // Taps that carry a null note are ignored; a non-null note opens straight in the
                // editor.
                if (note != null) {
                    this@ItemNotesFragment.editItemNote(index, note)
                }
            }
        })
        adapter.setLongClickListener(object : ItemNotesAdapter.LongClickCallBack {
            override fun onLongClick(index: Int, note: Note?): Boolean {
                if (note != null) {
                    showNoteOperateDialog(index, note)
                }
                return false
            }
        })
        // Each emission replaces the adapter's whole data set; the loop only logs each note.
        viewModel.noteList.observe(viewLifecycleOwner) { notes ->
            adapter.setData(notes)
            for (n in notes) {
                MyLog.d(TAG, "note key: ${n.key}, parent key: ${n.parentKey} title: ${n.content}")
            }
        }

        item?.let {
            viewModel.initWithItem(it)
        }

    }

    private fun previewItemNote(note: Note) {
        // The viewer gets only the note's key and its note text.
        val richNote = RichNote(
            key = note.key, content = note.note
        )
        val messenger = NoteViewMessenger.getInstance(requireActivity())
        // Load the (rich) note in the viewer
        messenger.show(
            requireContext(), note = richNote,
            title = viewModel.itemTitle ?: ""
        )
    }

    private fun showNoteOperateDialog(index: Int, note: Note) {
        // The array positions are the values of which below, so reordering the options means
        // reordering the when branches too.
        val options = arrayOf(
            getString(R.string.view_note),
            getString(R.string.edit_note),
            getString(R.string.delete_note)
        )
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.note))
            .setItems(options) { dialog, which ->
                when (which) {
                    0 -> previewItemNote(note)
                    1 -> editItemNote(index, note)
                    // The note is removed as soon as the option is picked, with no confirmation.
                    2 -> viewModel.performRemoveNote(note)
                }
            }
            .show()
    }

    private fun editItemNote(index: Int, note: Note) {
        // Both a tap and the dialog's edit option reach this method, passing the note's list index
        // along.
        viewModel.modifyNote(requireContext(), index, note)
    }
}
