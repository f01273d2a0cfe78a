/*
 * Prints the app's answers to Dart-side calls in two runs, without asserting them. run reads the
 * credentials over the app channel and points the API base-URL preference at a local ApiServer
 * that knows one key. It then opens SyncSetupView and sends syncWithApiKey with no key, a wrong
 * key and the known key, idling the main looper for the toast and for the screen to finish.
 * Finally it reads the credentials again to show what sign-in stored. pdfReader builds a
 * three-page PDF, answers the reader's annotation request as Dart would, and prints which
 * annotations landed on which page.
 */
package com.meldarix.zotpaper

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import apiserver.ApiServer
import com.idlefish.flutterboost.FlutterBoost
import com.meldarix.zaltero_pdf_reader.ZalteroPDFView
import com.zaltero.sdk.pdf.annots.Annot
import com.meldarix.module.settings.PreferenceManager
import com.meldarix.module.syncsetup.SyncSetupView
import com.meldarix.service.user.Zotero.ZoteroAPI
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The README's example: plays the Dart side through the Flutter stand-in and prints the app's
 * answers. Not a test (Surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner::class)
class DartSideExample {
    @Test
    fun run() {
        val app = DartCall(FlutterBoost.instance().engine, "com.meldarix.zotpaper/app")
        println("getUserName -> '${app.call("getUserName").value}'")
        println("getLocalCredentialV1 -> ${app.call("getLocalCredentialV1").value}")

        // The web API replacement (stubs/apiserver) knows one key; the API address setting points at it.
        val server = ApiServer().addKey("K1", 42, "ada").start(0)
        PreferenceManager.getInStance(RuntimeEnvironment.getApplication())
            .setString(ZoteroAPI.PREF_API_BASE_URL, server.baseUrl())
        println("API server replacement at ${server.baseUrl()}, knows key K1 (user 42, ada)")
        // setup() takes the screen through create, start and resume. Idling the main looper then
        // runs what it posted meanwhile, before its channel is called.
        val screen = Robolectric.buildActivity(SyncSetupView::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val page = DartCall(FlutterBoost.instance().engine, "com.meldarix/syncsetup")
        // This call has no apiKey argument at all. Only the error code is printed, since DartCall
        // keeps nothing else of an error.
        println("syncSetupPage: syncWithApiKey {} -> error ${page.call("syncWithApiKey", emptyMap<String, Any>()).errorCode}")
        println("syncSetupPage: syncWithApiKey {apiKey: WRONG} -> ${page.call("syncWithApiKey", mapOf("apiKey" to "WRONG")).value}")
        // The wrong key's rejection shows up later as a toast, once work off the main thread posts
        // back, so the looper is idled until a toast exists.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        println("  toast: ${ShadowToast.getTextOfLatestToast()}")
        println("syncSetupPage: syncWithApiKey {apiKey: K1} -> ${page.call("syncWithApiKey", mapOf("apiKey" to "K1")).value}")
        println("  progress dialog showing: ${ShadowDialog.getLatestDialog()?.isShowing}")
        // The known key counts as accepted when the screen finishes. idleUntil gives up after its
        // five-second default, so a slow sign-in prints false instead of hanging.
        idleUntil { screen.isFinishing }
        println("  sync setup screen finished: ${screen.isFinishing}")
        // The server can stop here: the credential reads that follow use what sign-in stored
        // locally.
        server.close()

        println("after sign-in, getUserName -> '${app.call("getUserName").value}'")
        println("getLocalCredentialV1 -> ${app.call("getLocalCredentialV1").value}")
        println("getAppChannel -> ${app.call("getAppChannel").value}")
        println("unknown -> notImplemented: ${app.call("unknown").notImplemented}")
    }

    /** The PDF channel: the Dart side opens a PDF file in the reader and answers getPdfAnnotations. */
    @Test
    fun pdfReader() {
        val app = RuntimeEnvironment.getApplication()
        // ARouter keeps the first Application of this JVM in a static field (a process has one)
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
            .apply { isAccessible = true }.set(null, app)
        val engine = FlutterBoost.instance().engine
        val pdf = File(app.cacheDir, "paper.pdf")
        // Three blank pages give both page index 0 and page index 2 a page to land on.
        PDDocument().use { doc -> repeat(3) { doc.addPage(PDPage()) }; doc.save(pdf) }
        // The key is "A" plus the page index plus the type, for example A0highlight. pageLabel is
        // the index plus one, and position is a JSON string whose pageIndex holds the 0-based
        // page.
        fun annotation(type: String, page: Int, color: String, position: String) = mapOf("key" to "A$page$type",
            "parentItemKey" to "PDF1", "pageLabel" to page + 1, "color" to color, "type" to type,
            "text" to "", "position" to """{"pageIndex":$page,$position}""")
        // This handler is set before openPdfViewer is sent, so a call the app makes back on this
        // channel finds it. The answer is posted to show it still arrives when it comes late.
        engine.dartExecutor.setDartHandler("com.meldarix/pdf_native_channel") { call, result ->
            println("app asks the Dart side: ${call.method}(${call.arguments})")
            Handler(Looper.getMainLooper()).post {  // Dart answers on a later turn of the main thread
                result.success(listOf(annotation("highlight", 0, "#ffd400", """"rects":[[10,20,110,32]]"""),
                    annotation("note", 0, "#2ea8e5", """"rects":[[50,60,72,82]]"""),
                    annotation("ink", 2, "#5fb236", """"paths":[[1,2,3,4]]""")))
            }
        }
        val open = DartCall(engine, "com.meldarix/pdf_native_channel").call("openPdfViewer",
            mapOf("attachment_key" to "PDF1", "attachment_path" to pdf.path, "attachment_type" to "application/pdf"))
        println("openPdfViewer {PDF1, ${pdf.name}} -> ${open.value}")
        // openPdfViewer leaves the reader as a recorded start intent, so the activity is built
        // here from that intent. Idling lets the late annotation answer arrive before the views
        // are searched.
        val intent = shadowOf(app).nextStartedActivity
        val reader = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        StartApp.printScreen(reader)
        // Depth-first search, children in order, for the first ZalteroPDFView under a view.
        fun find(v: View): ZalteroPDFView? = v as? ZalteroPDFView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        val doc = find(reader.window.decorView)!!.doc
        println("document: ${doc.pageCount} pages")
        // A type outside these three prints as "null".
        val names = mapOf(Annot.e_Highlight to "highlight", Annot.e_Note to "note", Annot.e_Ink to "ink")
        for (i in 0 until doc.pageCount) {
            val page = doc.getPage(i)
            // Masking keeps only the low 24 bits, so #%06x prints exactly six hex digits; for
            // example 0xffffd400 prints as #ffd400.
            println("  page ${i + 1}: " + (0 until page.annotCount).map { page.getAnnot(it) }
                .joinToString { "${names[it.type]} colour #%06x".format(it.borderColor and 0xffffff) })
        }
    }
}
