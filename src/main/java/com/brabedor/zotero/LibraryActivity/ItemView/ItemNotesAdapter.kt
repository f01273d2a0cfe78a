/*
 * Binds NoteItem entries to note rows and forwards taps to two optional callbacks the owner sets.
 * setData replaces the whole list; each bind renders the entry's HTML to plain text and attaches
 * fresh click handlers.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.zotero.databinding.FragmentItemNoteEntryBinding

/**
 * The notes of an item, one row each with the note's text; the index handed to the callbacks is
 * the row's position in the list given to setData.
 */
class ItemNotesAdapter(private val context: Context) : RecyclerView.Adapter<ItemNotesAdapter.ViewHolder>() {

    /**
     * The note handed on is the entry's note as captured at bind time and may be null.
     */
    interface ClickCallBack {
        fun onClick(index: Int, note: Note?)
    }

    interface LongClickCallBack {
        fun onLongClick(index: Int, note: Note?): Boolean
    }

    class ViewHolder(val binding: FragmentItemNoteEntryBinding) : RecyclerView.ViewHolder(binding.root)

    private var data: List<NoteItem> = emptyList()
    private var clickListener: ClickCallBack? = null
    private var longClickListener: LongClickCallBack? = null

    /**
     * Replaces the list and rebinds every row, with no diffing.
     */
    fun setData(notes: List<NoteItem>) {
        data = notes
        notifyDataSetChanged()
    }

    fun setClickListener(listener: ClickCallBack) {
        clickListener = listener
    }

    fun setLongClickListener(listener: LongClickCallBack) {
        longClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(FragmentItemNoteEntryBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Compact mode puts single newlines between block elements, so two HTML paragraphs show as
        // two lines, and trim removes leading and trailing whitespace.
        val entry = data[position]
        // Notes are HTML: the row shows their text.
        holder.binding.textViewNote.text =
            HtmlCompat.fromHtml(entry.content, HtmlCompat.FROM_HTML_MODE_COMPACT).toString().trim()
        // The index is read at click time, so a row that has moved reports its current position,
        // and NO_POSITION (-1) once it is no longer bound.
        holder.binding.root.setOnClickListener { clickListener?.onClick(holder.bindingAdapterPosition, entry.note) }
        holder.binding.root.setOnLongClickListener {
            // With no long-click callback set the press is not consumed.
            longClickListener?.onLongClick(holder.bindingAdapterPosition, entry.note) ?: false
        }
    }
}
