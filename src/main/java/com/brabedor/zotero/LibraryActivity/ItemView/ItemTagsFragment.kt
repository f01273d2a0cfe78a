/*
 * Fills a chip group with one chip per tag of the item that newInstance stored; with no stored
 * item it shows the no-tags text, as for an item without tags.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.material.chip.Chip
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.databinding.FragmentItemTagsBinding
import com.meldarix.zotero.databinding.TagChipLargeBinding

/**
 * The item's tags as chips; the "no tags" text when it has none.
 */
class ItemTagsFragment : Fragment() {
    private var item: Item? = null

    companion object {
        @JvmStatic
        fun newInstance(item: Item): ItemTagsFragment = ItemTagsFragment().also { it.item = item }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentItemTagsBinding.inflate(inflater, container, false)
        val tags = item?.tags ?: emptyList()
        for (tag in tags) {
            // Inflated against the group for its layout params but not attached, so addView adds
            // each chip once; the layout root must be a Chip or the cast fails.
            val chip = TagChipLargeBinding.inflate(inflater, binding.ChipsItemTags, false).root as Chip
            chip.text = tag
            binding.ChipsItemTags.addView(chip)
        }
        binding.txtNoneTags.visibility = if (tags.isEmpty()) View.VISIBLE else View.GONE
        return binding.root
    }
}
