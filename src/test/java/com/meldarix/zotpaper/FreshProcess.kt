/*
 * Resets static state that a real process would start without, because Robolectric tests share one
 * JVM. It clears the cached singletons of five app classes and ARouter's context and provider
 * cache. Call it with the current test's Application before anything reaches those singletons or
 * ARouter.
 */
package com.meldarix.zotpaper

import android.app.Application
import com.alibaba.android.arouter.core.LogisticsCenter
import com.meldarix.module.attachment.AttachmentOpenHelper
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.webdavsetup.utils.WebDAVStorageHelper
import com.meldarix.module.zoterodb.ZoteroDBManager
import com.meldarix.service.storage.manager.AttachmentStorageManager
import org.robolectric.util.ReflectionHelpers

/** As a fresh process: the attachment singletons and ARouter's context and providers from an earlier test go. */
fun asFreshProcess(app: Application) {
    // Each of these classes keeps its singleton in a static field named "instance". Setting it to
    // null drops the one bound to an earlier test's Application.
    listOf(AttachmentOpenHelper::class.java, AttachmentStorageManager::class.java, PreferenceManager::class.java,
        ZoteroDBManager::class.java, WebDAVStorageHelper::class.java)
        .forEach { ReflectionHelpers.setStaticField(it, "instance", null) }
    ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", app)
    ReflectionHelpers.setStaticField(LogisticsCenter::class.java, "mContext", app)
    // Clearing the providers map means no provider made in an earlier test is handed out again.
    ReflectionHelpers.getStaticField<MutableMap<*, *>>(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "providers").clear()
}
