/*
 * Opens one attachment from its route extras. The key, path and type are read, the path is turned
 * into a file uri, and all of them go to a new reader fragment placed in a frame built in code.
 * The options menu has a single item, which asks that reader for its view configuration dialog.
 */
package com.meldarix.module.pdfviewer

import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.router.RouterPath
import java.io.File

/**
 * 附件阅读页：读取 attachment_key、attachment_path、attachment_type，在 NewPDFReaderFragment 中打开文件。
 */
@Route(path = RouterPath.PAGE_ATTACHMENT)
class AttachmentViewerActivity : AppCompatActivity() {

    private lateinit var reader: NewPDFReaderFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val attachmentKey = intent.getStringExtra("attachment_key")
        val attachmentPath = intent.getStringExtra("attachment_path")
        val attachmentType = intent.getStringExtra("attachment_type")
        MyLog.d("AttachmentViewerActivity", "open $attachmentKey ($attachmentType): $attachmentPath")
        // An absent or empty path gives a null uri, but the reader still gets the raw path and the
        // key.
        val pdfUri = if (attachmentPath.isNullOrEmpty()) null else Uri.fromFile(File(attachmentPath))
        reader = NewPDFReaderFragment(pdfUri, attachmentPath, attachmentKey)
        // a container of its own, so the reader's floating button is shown over it
        setContentView(FrameLayout(this).apply { id = R.id.attachment_viewer_container })
        // commitNow adds the reader synchronously, before onCreate returns, rather than on a later
        // pass of the main loop.
        supportFragmentManager.beginTransaction().replace(R.id.attachment_viewer_container, reader).commitNow()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.menu_item_pdf_layout, Menu.NONE, R.string.menu_item_pdf_layout)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Other items fall through to the default handling.
        if (item.itemId != R.id.menu_item_pdf_layout) return super.onOptionsItemSelected(item)
        reader.showPdfViewConfigDialog()
        return true
    }
}
