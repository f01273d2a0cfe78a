package com.brabedor.zotero.LibraryActivity.Fragments

import android.content.Context

import androidx.fragment.app.Fragment

import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.module.settings.PreferenceManager

import javax.inject.Inject

class LibraryListFragment : Fragment() {

    @Inject
    lateinit var preferenceManager: PreferenceManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context.applicationContext as AppComponentProvider).inject(this)
    }
}
