/*
 * Hosts a PDF viewer for one attachment: the SDK's UI extensions manager is built around a lazily
 * created view control, and its content view is placed in the layout before the file at
 * attachmentPath is opened. State lives in an activity-scoped PdfViewerModel, so other fragments
 * of the same activity get the same instance. LiveData from that model drives night mode, scroll
 * layout and page jumps on the control, and page changes are written back to it. Once a document
 * opens, the model's annotations are drawn onto it. The fragment's lifecycle calls and back
 * presses are passed on to the manager.
 */
package com.meldarix.module.pdfviewer

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.zaltero.sdk.PDFViewCtrl
import com.zaltero.sdk.common.Constants
import com.zaltero.sdk.pdf.PDFDoc
import com.zaltero.uiextensions.UIExtensionsManager
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.meldarix.zaltero_pdf_reader.ZalteroPDFView
import com.meldarix.lib.common.adapter.ItemPageAdapter
import com.meldarix.lib.common.fragment.BaseFragment
import com.meldarix.lib.log.MyLog
import com.meldarix.lib.neatui.bottomsheet.TabBottomSheetHelper
import com.meldarix.lib.neatui.dialog.MaterialDialogHelper
import com.meldarix.module.model.PdfAnnotation
import com.meldarix.module.pdfviewer.databinding.FragmentMyPdfReaderBinding
import com.meldarix.module.tools.ZoteroAnnotationRender
import java.io.File
import java.io.IOException

/**
 * attachmentPath decides what is opened when the view is built; pdfUri and attachmentKey are only
 * handed to the view model and logged here.
 */
class NewPDFReaderFragment(
    private val pdfUri: Uri?,
    private val attachmentPath: String? = "",
    private val attachmentKey: String?
) : BaseFragment() {

    /**
     * The framework recreates fragments through this no-argument constructor; with an empty path
     * and null key, initData then opens nothing.
     */
    constructor() : this(null, "", null)

    private val TAG = "NewPDFReaderFragment"


    /**
     * Lazy and built from requireContext(), so it must not be read before the fragment is
     * attached; initPDFView is its first user.
     */
    private val pdfViewerCtrl: ZalteroPDFView by lazy {
        ZalteroPDFView(requireContext())
    }

    private lateinit var mBinding: FragmentMyPdfReaderBinding
    private var mUiExtensionsManager: UIExtensionsManager? = null
    private lateinit var viewModel: PdfViewerModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onCreate runs before onCreateView, so the model is ready before initPDFView asks it for
        // the SDK config.
        viewModel = ViewModelProvider(requireActivity()).get(PdfViewerModel::class.java)
        viewModel.initParams(attachmentKey, pdfUri)
        // The load starts before any view exists; onDocOpened observes the result, so it is drawn
        // whether it arrives before or after the document opens.
        viewModel.loadAttachmentAnnotations()


        // 创建自定义的 OnBackPressedCallback
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                this@NewPDFReaderFragment.onBackPressed()
            }
        }

        // 注册 OnBackPressedCallback
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mBinding = FragmentMyPdfReaderBinding.inflate(inflater, container, false)

        // Must come before initData: opening goes through mUiExtensionsManager, and while it is
        // still null the safe call would skip the open without any error.
        val pdfView = initPDFView()
        mBinding.containerPdfView.addView(pdfView)

        initData()
        initFloatingView()
        initPdfView2()
        initListeners()
        return mBinding.root
    }

    private fun initPdfView2() {
    }

    private fun initData() {
        MyLog.d(TAG, "getData: $pdfUri \nfile path: $attachmentPath")
        // A null or empty path opens nothing and leaves the viewer empty.
        if (!attachmentPath.isNullOrEmpty()) {
            loadPDFFromFile(File(attachmentPath))
        }
    }

    private fun initPDFView(): View {
        val config = viewModel.getPdfSdkConfig()

        // Both listeners are registered before the manager is attached and created, so the first
        // open of a document is already observed.
        mUiExtensionsManager = UIExtensionsManager(requireContext(), pdfViewerCtrl, config)
        pdfViewerCtrl.registerPageEventListener(pageChangedListener)
        pdfViewerCtrl.registerDocEventListener(docEventListener)

        mUiExtensionsManager?.let { uiManager ->
            uiManager.enableModification(true)
            uiManager.setAttachedActivity(requireActivity())
        }

        pdfViewerCtrl.setUIExtensionsManager(mUiExtensionsManager)
        mUiExtensionsManager?.onCreate(requireActivity(), pdfViewerCtrl, null)

        // The manager was assigned above, so it is non-null here; its content view, not the
        // control itself, is what goes into the container.
        return mUiExtensionsManager!!.contentView
    }


    private fun initListeners() {
        // Observers are bound to the view's lifecycle, so they are dropped when the view is
        // destroyed and added again on the next onCreateView.
        viewModel.showTools.observe(viewLifecycleOwner) { show->
            if (show) showTools() else hideTools()
        }
        viewModel.nightMode.observe(viewLifecycleOwner) { nightMode->
            pdfViewerCtrl.setNightMode(nightMode)
        }

        viewModel.scrollHorizontal.observe(viewLifecycleOwner) { isHorizontal ->
            setScrollHorizontally(isHorizontal)
        }

        // jumpToPageObserver is a separate LiveData from curPageIndex, so a page change written
        // back in onPageChanged does not trigger another jump.
        viewModel.jumpToPageObserver.observe(viewLifecycleOwner) { pageIndex ->
            pdfViewerCtrl.jumpTo(pageIndex, true)
        }

        viewModel.curPageIndex.observe(viewLifecycleOwner) {
        }
    }

    private fun hideTools() {
    }

    private fun showTools() {
    }

    private fun showPdfInfo() {
    }

    @Throws(IOException::class)
    private fun loadPDFFromURI(pdfUri: Uri) {
        // The view model turns the URI into a file; a null result opens nothing.
        val file = viewModel.getFileFromUri(requireContext(), pdfUri)
        MyLog.d(TAG, "loadPDFFromURI: $pdfUri \nfile path: ${file?.path}")
        file?.let {
            loadPDFFromFile(it)
        }
    }

    private fun loadPDFFromFile(file: File) {
        // The file is recorded in the model even when the manager is null and nothing is opened.
        viewModel.curPdfFile = file

        MyLog.d(TAG, "loadPDFFromFile: ${file.path}")
        mUiExtensionsManager?.openDocument(file.path, null)
    }

    fun showPdfViewConfigDialog() {
        val title = getString(R.string.dialog_title_view)
        // One tab holding PdfViewOperateFragment; the tab strip is hidden, so the dialog looks
        // like a single page.
        val pdfConfigItem = ItemPageAdapter.TabItem(title, PdfViewOperateFragment())
        val helper = MaterialDialogHelper.get(this, listOf(pdfConfigItem));
        helper.setTitle(getString(R.string.menu_item_pdf_layout))
        helper.setTabVisibility(false)

        helper.create().show()
    }

    private fun openPdfInOtherApp() {
        val intent: Intent = Intent(Intent.ACTION_VIEW)
        val pdfUri = viewModel.pdfUri
        // On API 24 and later, a plain VIEW intent with only the URI and read/write grants is
        // sent. Older builds set the PDF type and NO_HISTORY, then wrap the intent in a chooser
        // started as a new task.
        val chooser = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent(Intent.ACTION_VIEW).apply {
                setData(pdfUri)
                setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            }
        }
        else {
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Intent.createChooser(intent, "Open File").apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

        startActivity(chooser)
    }

    fun showPdfContents() {
        // Single tab listing annotations, shown in a bottom sheet titled with a fixed string.
        val args = arrayListOf(
            ItemPageAdapter.TabItem(getString(R.string.tab_title_annotation), PdfAnnotationsFragment())
        )
        val builder  = TabBottomSheetHelper.get(this, args)
        builder.setTitle("工具")
        builder.create().show()
    }

    private fun setScrollHorizontally(isHorizontal:Boolean) {
        // Horizontal scrolling maps to isContinuous = false and vertical to true; for example,
        // scrollHorizontal = true sets isContinuous to false.
        if (isHorizontal) {
            pdfViewerCtrl.isContinuous = false
        } else {
            pdfViewerCtrl.isContinuous = true
        }
    }

    /**
     * Only the open event does work; the other callbacks are required by the interface and left
     * empty.
     */
    private val docEventListener = object : PDFViewCtrl.IDocEventListener {

        override fun onDocWillOpen() {
            MyLog.d(TAG, "NewPDFReaderFragment =====  onDocWillOpen: ")
        }
        override fun onDocOpened(doc: PDFDoc?, errCode: Int) {
            // A document that failed to open gets no annotations and is not bound.
            if (doc == null || errCode != Constants.e_ErrSuccess) return
            // Annotations are drawn once onto the open document, whether they loaded before it
            // opened or arrive later; an empty or null list draws nothing.
            val render = ZoteroAnnotationRender(pdfViewerCtrl)
            viewModel.pdfAnnotations.observe(viewLifecycleOwner) { source ->
                if (!source.isNullOrEmpty()) render.renderAnnotations(source)
            }

            // The document is bound to the model only after the annotation observer is set up.
            viewModel.bindPdfDoc(doc)
        }

        override fun onDocWillClose(doc: PDFDoc?) {
        }

        override fun onDocClosed(doc: PDFDoc?, errCode: Int) {
        }

        override fun onDocWillSave(doc: PDFDoc?) {
        }

        override fun onDocSaved(doc: PDFDoc?, errCode: Int) {
        }

        override fun onDocLoading(doc: PDFDoc?, progress: Int) {
        }
    }

    /**
     * Only onPageChanged does work; the other page events are left empty.
     */
    private val pageChangedListener = object : PDFViewCtrl.IPageEventListener {
        override fun onPagesWillInsert(p0: Int, p1: IntArray?) {
        }

        override fun onPagesInserted(p0: Boolean, p1: Int, p2: IntArray?) {
        }

        override fun onPagesWillRemove(p0: IntArray?) {
        }

        override fun onPagesRemoved(p0: Boolean, p1: IntArray?) {
        }

        override fun onPageWillMove(p0: Int, p1: Int) {
        }

        override fun onPageMoved(p0: Boolean, p1: Int, p2: Int) {
        }

        override fun onPagesWillRotate(p0: IntArray?, p1: Int) {
        }

        override fun onPagesRotated(p0: Boolean, p1: IntArray?, p2: Int) {
        }

        override fun onPageVisible(p0: Int) {
        }

        override fun onPageInvisible(p0: Int) {
        }

        override fun onPageChanged(oldIndex: Int, newIndex: Int) {
            // curPageIndex is written only here in this class, and it gets the new index, e.g. 4
            // after a move from page 3 to page 4.
            viewModel.curPageIndex.value = newIndex
        }

        override fun onPageJumped() {
        }

        override fun onPageSwiped(p0: Int, p1: Int) {
        }

    }

    override fun onStart() {
        super.onStart()
        mUiExtensionsManager?.onStart(requireActivity())
    }

    /**
     * The back listener is cleared before the manager is destroyed, so no back event reaches it
     * during teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        mUiExtensionsManager?.setBackEventListener(null)
        mUiExtensionsManager?.onDestroy(requireActivity())
    }

    override fun onResume() {
        super.onResume()
        mUiExtensionsManager?.onResume(requireActivity())
    }

    override fun onPause() {
        super.onPause()
        mUiExtensionsManager?.onPause(requireActivity())
    }

    /**
     * Handles back presses routed from the callback registered in onCreate and passes them to the
     * manager.
     */
    override fun onBackPressed() {
        MyLog.d(TAG, "onBackPressed")
        mUiExtensionsManager?.backToPrevActivity()
    }


    /**
     * Builds a draggable floating button, shown only in the current activity, that snaps to a
     * horizontal edge after a drag. It starts at the top end, 300 pixels down, under the tag
     * "zotero". Tapping it opens the annotations sheet via showPdfContents.
     */
    private fun initFloatingView() {
        val builder = EasyFloat.with(requireActivity())

        builder.setLayout(R.layout.floating_window) { view ->
        }
            .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
            .setTag("zotero")
            .setDragEnable(true)
            .hasEditText(false)
            .setGravity(Gravity.END or Gravity.TOP, 0, 300)
            .setLayoutChangedGravity(Gravity.END)
            .setMatchParent(widthMatch = false, heightMatch = false)
            .setAnimator(DefaultAnimator())
            .registerCallback {
                // 悬浮窗创建后，点击打开工具面板
                createResult { isCreated, _, view ->
                    if (isCreated) view?.setOnClickListener { showPdfContents() }
                }
            }
            .show()
    }

}
