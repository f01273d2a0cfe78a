/*
 * Hosts a PDFViewCtrl inside a container supplied by the caller and registers itself as that
 * view's UI extensions manager. Construction adds the PDF view to the container and then an empty
 * RelativeLayout, which comes after it in child order. When the SDK asks, it hands over the
 * document manager, the root container and that layout as the frame content view. Every gesture
 * and drawing callback returns false or does nothing, so each event is reported as not handled.
 * loadAllModules builds a TextSelectorTool for the same PDF view.
 */
package com.meldarix.module.utils

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.zaltero.sdk.PDFViewCtrl
import com.zaltero.sdk.pdf.annots.Annot
import com.zaltero.uiextensions.DocumentManager
import com.zaltero.uiextensions.IPermissionProvider
import com.zaltero.uiextensions.IUIExtensionManager
import com.zaltero.uiextensions.pdfreader.impl.MainFrame
import com.zaltero.uiextensions.utils.AppDisplay
import com.meldarix.module.utils.tools.TextSelectorTool

@Deprecated("")
class PdfExtensionManager(
    activity: Activity,
    private val containerView: ViewGroup,
    private val pdfViewCtrl: PDFViewCtrl,
) : PDFViewCtrl.UIExtensionsManager, IUIExtensionManager {

    /**
     * Read from the container on each access rather than stored, so it matches the context the
     * frame layout was built with.
     */
    private val context: Context
        get() {
            return containerView.context
        }

    private var mPermissionProvider: IPermissionProvider? = null

    /**
     * Built on first use and tied to the same PDFViewCtrl that this manager is registered on.
     */
    private val mDocumentManager: DocumentManager by lazy { DocumentManager(pdfViewCtrl) }

    private val frameContentView: ViewGroup = RelativeLayout(containerView.context)


    /**
     * AppDisplay is set up with the activity before any view is attached. The PDF view is added
     * and given this manager before the frame layout is added, so the layout is drawn above the
     * PDF view.
     */
    init {
        AppDisplay.Instance(activity)
        containerView.addView(pdfViewCtrl)
        pdfViewCtrl.setUIExtensionsManager(this)
        containerView.addView(frameContentView)
    }

    override fun getFocusAnnot(): Annot {
        return Annot()
    }

    override fun getRootView(): ViewGroup {
        return containerView
    }

    override fun getDocumentManager(): DocumentManager {
        // on(pdfViewCtrl) runs on every request, always with the view passed to the constructor.
        return mDocumentManager.on(pdfViewCtrl)
    }

    /**Not implemented*/
    override fun getPermissionProvider(): IPermissionProvider? {
        return mPermissionProvider
    }

    /**Not implemented*/
    override fun getMainFrame(): MainFrame {
        TODO("Not yet implemented")
    }

    override fun getMainFrameContentView(): ViewGroup? {
        return frameContentView
    }

    fun loadAllModules(){
        // Uses the container's context and the shared PDF view, and no field keeps a reference to
        // the tool.
        TextSelectorTool(context, pdfViewCtrl)
    }

    fun getAttachedActivity(): Activity? {
        return null
    }

    override fun onTouchEvent(pageIndex: Int, motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onDraw(pageIndex: Int, canvas: Canvas) {

    }

    override fun shouldViewCtrlDraw(annot: Annot): Boolean {
        return false
    }

    override fun onDown(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onLongPress(motionEvent: MotionEvent) {

    }

    override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {

    }

    override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onDoubleTapEvent(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
        return false
    }

    override fun onShowPress(motionEvent: MotionEvent) {

    }

    override fun onFling(motionEvent: MotionEvent, e1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return false
    }

    override fun onScroll(e1: MotionEvent, e2: MotionEvent, v: Float, v1: Float): Boolean {
        return false
    }

}
