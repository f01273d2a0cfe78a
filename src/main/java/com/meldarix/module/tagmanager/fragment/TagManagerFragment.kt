/*
 * Shows every tag of the current group's items and their attachments as coloured chips. When the
 * view is created, it reads the items from the activity's LibraryActivityModel. It then collects
 * the tags and styles them with TagStyler off the main thread, and hands the list to a private
 * adapter on the main thread. The subscription lives with the view and is disposed in
 * onDestroyView.
 */
package com.meldarix.module.tagmanager.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brabedor.zotero.LibraryActivity.LibraryActivityModel
import com.google.android.material.chip.Chip
import com.meldarix.lib.log.MyLog
import com.meldarix.module.tagmanager.TagStyler
import com.meldarix.module.tagmanager.adapter.TagWrapper
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.module.zoterodb.ZoteroSettingManager
import com.meldarix.zotero.databinding.FragmentTagManagerBinding
import com.meldarix.zotero.databinding.TagChipLargeBinding

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The current library's tags (its items' and their attachments'), each in its colour from the
 * tag colour setting.
 */
class TagManagerFragment : Fragment() {
    private var disposable: Disposable? = null

    companion object {
        fun newInstance(): TagManagerFragment = TagManagerFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTagManagerBinding.inflate(inflater, container, false)
        val adapter = TagAdapter()
        binding.rvTags.layoutManager = LinearLayoutManager(context)
        binding.rvTags.adapter = adapter
        val context = requireContext()
        // Initialised before the query below, whose mapping step calls loadSettingsSync.
        ZoteroSettingManager.init(context)
        val activity = requireActivity()
        // The model is scoped to the activity with an application factory, so this is the same
        // instance that the activity gets for that owner.
        val model = ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory(activity.application))[LibraryActivityModel::class.java]
        // The tags are flattened with their duplicates, which TagStyler removes. A missing setting
        // leaves every chip uncoloured.
        disposable = model.zoteroDatabase.getItemsForGroup(ZoteroDBManager.getInstance(context).getCurrentGroupId())
            .map { items ->
                val tags = items.flatMap { item -> item.tags + item.attachments.flatMap { it.tags } }
                TagStyler.style(tags, ZoteroSettingManager.loadSettingsSync()?.tagColors).map { TagWrapper.convert(it) }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ tags ->
                adapter.tags = tags
                // binding is captured from onCreateView; disposing in onDestroyView keeps this
                // from running once the view is gone.
                binding.layoutEmptyView.visibility = if (tags.isEmpty()) View.VISIBLE else View.GONE
            }, { MyLog.e("TagManagerFragment", "cannot read the tags: $it") })
        return binding.root
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    private class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var tags: List<TagWrapper> = emptyList()
            set(value) {
                field = value
                // Every assignment rebinds the whole list.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TagChipLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}

        override fun getItemCount() = tags.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val tag = tags[position]
            // The chip layout's root is the Chip itself, so the item view is cast directly.
            val chip = holder.itemView as Chip
            chip.text = tag.tag
            // a tag without a colour is light grey; dark text on light colours, white on dark ones
            val colour = if (tag.color.isNotEmpty()) Color.parseColor(tag.color) else Color.LTGRAY
            chip.chipBackgroundColor = ColorStateList.valueOf(colour)
            // calculateLuminance gives a value from 0 to 1. Light grey 0xCCCCCC gives about 0.6,
            // so its text is black, while #1565C0 gives about 0.13 and gets white text.
            chip.setTextColor(if (ColorUtils.calculateLuminance(colour) > 0.5) Color.BLACK else Color.WHITE)
        }
    }
}
