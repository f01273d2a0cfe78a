/*
 * Sets up process-wide services at app start: it builds the Dagger application component, starts
 * logging, analytics, crash reporting, routing and debug tools, then the Flutter engine manager
 * and PDF support, and last subscribes to note events. The component built in onCreate is kept for
 * inject, which passes a fixed set of types to their matching component methods. Each Flutter
 * engine gets its native channels through the handler set in initFlutter. Note events from the
 * event bus are written to, or deleted from, the local database on the IO scheduler.
 */
package com.meldarix.zotpaper

import android.app.Application
import android.content.Context
import androidx.lifecycle.Observer
import androidx.multidex.MultiDex
import com.brabedor.zotero.LibraryActivity.Fragments.LibraryListFragment
import com.brabedor.zotero.LibraryActivity.LibraryActivityModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.meldarix.debugkit.DebugKit
import com.meldarix.lib.common.di.AppComponentProvider
import com.meldarix.lib.log.DebugLog
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.modelcommon.Model.Note
import com.meldarix.lib.router.MRouter
import com.meldarix.lib.zoterostorage.ZoteroDB.ZoteroDB
import com.meldarix.lib.zoterostorage.ZoteroDatabase
import com.meldarix.module.attachmentmanager.AttachmentManagerModel
import com.meldarix.module.channel.PdfChannel
import com.meldarix.module.init.PDFInitializer
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.service.storage.manager.AttachmentStorageManager
import com.meldarix.zotpaper.channel.ZoteroChannel
import com.meldarix.zotpaper.crash.CrashSDK
import com.meldarix.zotpaper.di.component.ApplicationComponent
import com.meldarix.zotpaper.di.component.DaggerApplicationComponent
import com.meldarix.zotpaper.di.module.ApplicationModule
import com.meldarix.zotpaper.init.UmengHelper
import com.meldarix.zotpaperflutter.flutter.ZTFlutterEngineManager
import io.flutter.embedding.engine.FlutterEngine
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

class ZTApplication : Application(), AppComponentProvider{
    /**
     * Declared lateinit, so calling inject before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appComponent: ApplicationComponent

    override fun onCreate() {
        super.onCreate()
        // Built first, so any later step in onCreate that calls inject finds the component already
        // set.
        appComponent = DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
        MyLog.init()
        DebugLog.init()
        // Only pre-initialises analytics here; the full init waits on a privacy flag that is
        // polled on the main looper.
        UmengHelper.init(this)
        CrashSDK.init(this)
        MRouter.init(this)
        DebugKit.init(this)
        initFlutter()
        PDFInitializer.initialize()
        // The observers are added with observeForever and are never removed, so they stay active
        // for the life of the process.
        observeNoteEvents()
    }
    /**
     * The item panel posts the notes it creates, changes and deletes; they are stored in the
     * current library of the local database.
     */
    private fun observeNoteEvents() {
        // The database is built by lazy on the first note event, not at startup, and all three
        // observers capture and share this one instance.
        val database by lazy { ZoteroDatabase(this) }
        // This is a function, not a value, so each event reads the group that is current when the
        // note arrives, not when the observer was registered.
        val group = { ZoteroDBManager.getInstance(this).getCurrentGroupId() }
        // The Completable is built on the observer's thread, and its work is subscribed on the IO
        // scheduler. Errors are logged, not rethrown, and the Disposable is not kept.
        fun store(write: (Note) -> Completable) = Observer<Note> { note ->
            write(note).subscribeOn(Schedulers.io()).subscribe({}, { MyLog.e("ZTApplication", "Note not stored: $it") })
        }
        // Create and modify share the same writeNote path. Delete passes only the note's key.
        LiveEventBus.get("key_create_note", Note::class.java).observeForever(store { database.writeNote(group(), it) })
        LiveEventBus.get("key_modify_note", Note::class.java).observeForever(store { database.writeNote(group(), it) })
        LiveEventBus.get("key_delete_note", Note::class.java).observeForever(store { database.deleteNote(group(), it.key) })
    }
    private fun initFlutter(){
        ZTFlutterEngineManager.getInstance().apply {
            // The handler runs for each engine the manager supplies, so every engine gets the same
            // native channels. It is set before init, which hands over FlutterBoost's engine at once.
            setFlutterEngineHandler { engine ->
                this@ZTApplication.configureFlutterEngine(engine)
            }
            init(this@ZTApplication)
        }
    }
    /**
     * Called once for each engine. The ZoteroChannel constructor attaches itself to the engine's
     * Dart executor, and the PDF channel is registered on the same executor.
     */
    private fun configureFlutterEngine(engine: FlutterEngine?) {
        // 在这里执行所有引擎相关初始化
        ZoteroChannel(engine!!.dartExecutor, this)
        PdfChannel.registerPdfChannel(engine.dartExecutor)
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // attachBaseContext runs before onCreate, so classes from secondary dex files can already
        // be loaded when onCreate starts.
        MultiDex.install(this)
    }
    override fun inject(obj: Any) {
        // The when has no else branch, so an object of any type not listed is not injected and
        // gets no error.
        when (obj) {
            is LibraryListFragment -> appComponent.inject(obj)
            is LibraryActivityModel -> appComponent.inject(obj)
            is ZoteroDB -> appComponent.inject(obj)
            is AttachmentStorageManager -> appComponent.inject(obj)
            is AttachmentManagerModel -> appComponent.inject(obj)
        }
    }
}
