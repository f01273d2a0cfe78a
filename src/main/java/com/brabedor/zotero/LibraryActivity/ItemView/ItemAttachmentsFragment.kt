/*
 * Lists an item's attachments in a RecyclerView whose adapter is built inline in onCreateView.
 * Each row reuses the label/value layout of the item-info pages, with the attachment's title as
 * the label.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.databinding.FragmentItemAttachmentsBinding
import com.meldarix.zotero.databinding.FragmentItemTextEntryBinding

/**
 * The item's attachments, one row each (title, file name or content type); the "no attachments"
 * text when it has none.
 */
class ItemAttachmentsFragment(private val item: Item) : Fragment() {

    private class Holder(val binding: FragmentItemTextEntryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentItemAttachmentsBinding.inflate(inflater, container, false)
        /**
         * Read once; the adapter's count, its rows and the empty-text check all use this same
         * list.
         */
        val attachments = item.attachments
        binding.rvAttachments.layoutManager = LinearLayoutManager(requireContext())
        binding.rvAttachments.adapter = object : RecyclerView.Adapter<Holder>() {
            // Rows are inflated with the fragment's inflater and not attached, as RecyclerView
            // adds them itself.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(FragmentItemTextEntryBinding.inflate(inflater, parent, false))

            override fun getItemCount() = attachments.size

            override fun onBindViewHolder(holder: Holder, position: Int) {
                val attachment = attachments[position]
                holder.binding.textViewLabel.text = attachment.title
                // filename wins over contentType, and with neither the value is empty; data
                // holding only contentType application/pdf shows application/pdf.
                holder.binding.textViewItemInfo.text =
                    attachment.data["filename"] ?: attachment.data["contentType"] ?: ""
            }
        }
        binding.txtNoneAttahcments.visibility = if (attachments.isEmpty()) View.VISIBLE else View.GONE
        return binding.root
    }
}
