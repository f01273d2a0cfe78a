/*
 * Hosts the library list and its drawer and wires both to one LibraryActivityPresenter. onCreate
 * builds two activity-scoped view models, hands the presenter and list model to the
 * LibraryListDisplayManager singleton, and starts loading the current group. The list fragment
 * observes the same LibraryListViewModel. Collection taps and the drawer's My Library entry both
 * end in presenter.openCollection. curPage in LibraryActivityModel works as a one-shot request to
 * open the tag manager.
 */
package com.brabedor.zotero.LibraryActivity

import android.os.Bundle

import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.ViewModelProvider

import com.alibaba.android.arouter.facade.annotation.Route
import com.brabedor.zotero.LibraryActivity.Adapter.LibraryListInteractionListener
import com.brabedor.zotero.LibraryActivity.Enum.AvailableScreens
import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment
import com.brabedor.zotero.LibraryActivity.ViewModels.LibraryListViewModel
import com.meldarix.lib.common.activity.BaseActivity
import com.meldarix.lib.router.RouterPath
import com.meldarix.lib.zoterostorage.Database.Collection
import com.meldarix.module.library.util.LibraryListDisplayManager
import com.meldarix.module.library.view.DrawerFooterView
import com.meldarix.module.library.view.DrawerNavPanel
import com.meldarix.module.tagmanager.dialog.TagManagerDialog
import com.meldarix.module.user.AuthenticationStorage
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.zotero.R

/**
 * The library screen: the list of the current collection, and the drawer (user, library menu,
 * tags, settings, attachments).
 */
@Route(path = RouterPath.PAGE_LIBRARY)
class LibraryActivity : BaseActivity(), LibraryListInteractionListener {
    lateinit var presenter: LibraryActivityPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_library)
        // a factory of its own for this application (the shared AndroidViewModelFactory keeps the first one it saw)
        val model = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))[LibraryActivityModel::class.java]
        // Same owner as the fragment's ViewModelProvider(requireActivity()), so both get one
        // instance and the presenter's entries reach the list.
        val listModel = ViewModelProvider(this)[LibraryListViewModel::class.java]
        // A new presenter each onCreate: the view models outlive rotation, but the loaded lists
        // and the current collection do not. So loadLibrary below reads the group again and the
        // list starts from the library root.
        presenter = LibraryActivityPresenter(model, listModel)
        LibraryListDisplayManager.getInstance().apply {
            withPresenter(presenter)
            withLibraryListModel(listModel)
        }

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        findViewById<DrawerNavPanel>(R.id.drawer_nav_panel).apply {
            setUserName(AuthenticationStorage(this@LibraryActivity).getUsername())
            setNavigationItemSelectedListener { menuItem ->
                if (menuItem.itemId == R.id.nav_my_library) presenter.openCollection(null)
                drawer.closeDrawers()
                true
            }
        }
        findViewById<DrawerFooterView>(R.id.drawer_footer).setModel(model)
        model.curPage.observe(this) {
            if (it == AvailableScreens.TAG_MANAGER) {
                drawer.closeDrawers()
                TagManagerDialog.getInstance().show(this)
                // Shown once per request, so a rebuilt screen's new observer does not show it again.
                model.curPage.value = null
            }
        }

        // Only on first creation; after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second list in library_content.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.library_content, LibraryListFragment()).commit()
        }
        // Results arrive later on the main thread; until then the list keeps the list model's
        // current entries.
        presenter.loadLibrary(ZoteroDBManager.getInstance(this).getCurrentGroupId())
    }

    override fun onCollectionOpen(collection: Collection) {
        presenter.openCollection(collection)
    }
}
