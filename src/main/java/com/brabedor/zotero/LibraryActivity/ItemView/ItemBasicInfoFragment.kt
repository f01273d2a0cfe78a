/*
 * Builds the item's info rows by hand into one of two inflated containers instead of a list view.
 * newInstance stores the item and onCreateView reads it: type and title first, then one row per
 * creator, then the data fields. Labels go through the camel-case splitter in ZoteroUtils, and
 * blank values are dropped, so an empty field never gets a row.
 */
package com.brabedor.zotero.LibraryActivity.ItemView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.brabedor.zotero.utils.ZoteroUtils
import com.meldarix.lib.zoterostorage.Database.Item
import com.meldarix.zotero.databinding.FragmentItemBasicInfoBinding
import com.meldarix.zotero.databinding.FragmentItemTextEntryBinding
import com.meldarix.zotero.databinding.LayoutItemBasicInfoEtcBinding
import com.meldarix.zotero.databinding.LayoutItemBasicInfoJournalPaperBinding

/**
 * The item's fields, one label/value row each: a journal article in the journal-paper layout
 * (its fields in citation order), anything else in the etc layout (every filled field).
 */
class ItemBasicInfoFragment : Fragment() {
    private var item: Item? = null

    companion object {
        /**
         * The list order is the row order; a journal article shows only these keys, so other keys
         * in its data get no row.
         */
        private val JOURNAL_FIELDS = listOf(
            "publicationTitle", "volume", "issue", "pages", "date", "journalAbbreviation",
            "DOI", "ISSN", "url", "language", "abstractNote", "extra"
        )
        // Kept out of the etc layout: the title and type have their own rows, the rest is bookkeeping.
        private val HIDDEN_FIELDS = setOf("title", "itemType", "key", "version", "parentItem", "relations", "collections", "tags")

        @JvmStatic
        fun newInstance(item: Item): ItemBasicInfoFragment = ItemBasicInfoFragment().also { it.item = item }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentItemBasicInfoBinding.inflate(inflater, container, false)
        // With no item set, the empty container is returned with no rows.
        val item = this.item ?: return binding.root
        val journal = item.itemType == "journalArticle"
        // Inflated attached to binding.content; the layout's root must be a ViewGroup for rows to
        // be added to it, or the cast fails.
        val rows = (if (journal) LayoutItemBasicInfoJournalPaperBinding.inflate(inflater, binding.content, true).root
            else LayoutItemBasicInfoEtcBinding.inflate(inflater, binding.content, true).root) as ViewGroup

        fun addRow(label: String, value: String) {
            if (value.isBlank()) return
            FragmentItemTextEntryBinding.inflate(inflater, rows, true).apply {
                textViewLabel.text = label
                textViewItemInfo.text = value
            }
        }

        val context = requireContext()
        addRow(human("itemType"), ZoteroUtils.getItemTypeHumanReadableString(item.itemType, context))
        addRow(human("title"), item.title)
        for (creator in item.creators) {
            // Labelled by creatorType, falling back to creator, so author becomes Author; the
            // value is lastName, firstName, or just the non-empty one, and both empty drops the
            // row.
            addRow(human(creator.creatorType.ifEmpty { "creator" }),
                listOf(creator.lastName, creator.firstName).filter { it.isNotEmpty() }.joinToString(", "))
        }
        // Other types follow the key order of item.data, minus HIDDEN_FIELDS.
        val fields = if (journal) JOURNAL_FIELDS else item.data.keys.filterNot { it in HIDDEN_FIELDS }
        // A key missing from data yields an empty string and therefore no row.
        for (field in fields) addRow(human(field), item.data[field] ?: "")
        return binding.root
    }

    /** "publicationTitle" -> "Publication Title". */
    private fun human(field: String) = ZoteroUtils.getItemTypeHumanReadableString(field, requireContext())
}
