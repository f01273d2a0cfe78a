/*
 * Shows the library list that LibraryActivityPresenter writes into the LibraryListViewModel. The
 * view model is taken from the activity, not the fragment, so both share one entries LiveData.
 * Each new list replaces the adapter's list whole and toggles the empty view. Rows are drawn by
 * ListEntryViewHolder, and only collection rows get a click, which goes back to the host activity.
 */
package com.brabedor.zotero.LibraryActivity.Fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brabedor.zotero.LibraryActivity.Adapter.LibraryListInteractionListener
import com.brabedor.zotero.LibraryActivity.ListEntry
import com.brabedor.zotero.LibraryActivity.ViewHolder.ListEntryViewHolder
import com.brabedor.zotero.LibraryActivity.ViewModels.LibraryListViewModel
import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.zotero.R
import com.meldarix.zotero.databinding.FragmentCustomizedLibararyListBinding

import javax.inject.Inject

class LibraryListFragment : Fragment() {

    @Inject
    lateinit var preferenceManager: PreferenceManager

    /**
     * The application must implement AppComponentProvider, or this cast throws at attach;
     * injection happens before onCreateView runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as AppComponentProvider).inject(this)
    }

    /**
     * Shows the activity's LibraryListViewModel entries in item_library_list rows; a collection
     * tap goes to the activity when it is a LibraryListInteractionListener.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentCustomizedLibararyListBinding.inflate(inflater, container, false)
        val list = binding.list
        // When the host activity is not a LibraryListInteractionListener the listener is null, and
        // collection taps do nothing.
        val adapter = ListEntryAdapter(activity as? LibraryListInteractionListener)
        list.recyclerView.layoutManager = LinearLayoutManager(context)
        list.recyclerView.adapter = adapter
        list.fabMore.visibility = View.GONE
        // Observed with the view's lifecycle, so the observer goes away with the view, and a new
        // view gets the latest list as soon as it starts.
        ViewModelProvider(requireActivity())[LibraryListViewModel::class.java].entries
            .observe(viewLifecycleOwner) {
                adapter.entries = it
                list.listEmptyView.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
            }
        return binding.root
    }

    private class ListEntryAdapter(private val listener: LibraryListInteractionListener?) :
        RecyclerView.Adapter<ListEntryViewHolder>() {
        /**
         * Each assignment rebinds every row through notifyDataSetChanged, with no diffing between
         * the old and new lists.
         */
        var entries: List<ListEntry> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ListEntryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_library_list, parent, false)
        )

        override fun getItemCount() = entries.size

        override fun onBindViewHolder(holder: ListEntryViewHolder, position: Int) {
            val entry = entries[position]
            holder.convert(position, entry)
            // Set on every bind because holders are reused: an item row bound into a holder that
            // last showed a collection must lose that click, hence the null.
            holder.layout.setOnClickListener(
                if (entry.isCollection) View.OnClickListener { listener?.onCollectionOpen(entry.collection) } else null
            )
        }
    }
}
