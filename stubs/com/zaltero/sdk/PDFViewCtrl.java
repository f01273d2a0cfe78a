// Stand-in for the PDF SDK's document view (com.zaltero.sdk.PDFViewCtrl): a renderer, not rebuilt.
// It opens a PDF file into a PDFDoc (page count, pages that hold annotations), keeps the current
// page, night mode and continuous layout, tells its listeners as the SDK's view does, and shows
// one line of text ("Page 1 / 3, 2 annotations") in place of the rendered page.
// See README, "Stand-ins".
package com.zaltero.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.UIExtensionsManager;

import java.util.ArrayList;
import java.util.List;

public class PDFViewCtrl extends FrameLayout {

    public interface IDocEventListener {
        void onDocWillOpen();
        void onDocOpened(PDFDoc doc, int errCode);
        void onDocWillClose(PDFDoc doc);
        void onDocClosed(PDFDoc doc, int errCode);
        void onDocWillSave(PDFDoc doc);
        void onDocSaved(PDFDoc doc, int errCode);
        void onDocLoading(PDFDoc doc, int progress);
    }

    public interface IPageEventListener {
        void onPagesWillInsert(int dstIndex, int[] range);
        void onPagesInserted(boolean success, int dstIndex, int[] range);
        void onPagesWillRemove(int[] pageIndexes);
        void onPagesRemoved(boolean success, int[] pageIndexes);
        void onPageWillMove(int index, int dstIndex);
        void onPageMoved(boolean success, int index, int dstIndex);
        void onPagesWillRotate(int[] pageIndexes, int rotation);
        void onPagesRotated(boolean success, int[] pageIndexes, int rotation);
        void onPageVisible(int index);
        void onPageInvisible(int index);
        void onPageChanged(int oldPageIndex, int curPageIndex);
        void onPageJumped();
        void onPageSwiped(int oldPageIndex, int curPageIndex);
    }

    private final List<IDocEventListener> docListeners = new ArrayList<>();
    private final List<IPageEventListener> pageListeners = new ArrayList<>();
    private final TextView pageText;
    private PDFDoc doc;
    private int currentPage;
    private boolean nightMode;
    private boolean continuous = true;
    private UIExtensionsManager uiExtensionsManager;

    public PDFViewCtrl(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageText = new TextView(context);
        pageText.setGravity(Gravity.CENTER);
        addView(pageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setNightMode(false);
    }

    public void registerDocEventListener(IDocEventListener listener) {
        docListeners.add(listener);
    }

    public void registerPageEventListener(IPageEventListener listener) {
        pageListeners.add(listener);
    }

    public void setUIExtensionsManager(UIExtensionsManager manager) {
        uiExtensionsManager = manager;
    }

    /**
     * Opens the file. As the SDK's view does, the document is read and onDocOpened is told on a
     * later turn of the main thread (with a null document and the error code if it cannot open).
     */
    public void openDoc(String path, byte[] password) {
        for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocWillOpen();
        new Handler(Looper.getMainLooper()).post(() -> {
            PDFDoc opened = new PDFDoc(path);
            int errCode = opened.load(password);
            doc = errCode == Constants.e_ErrSuccess ? opened : null;
            currentPage = 0;
            for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocOpened(doc, errCode);
            showPage();
        });
    }

    public void closeDoc() {
        if (doc == null) return;
        PDFDoc closing = doc;
        for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocWillClose(closing);
        doc = null;
        for (IDocEventListener l : new ArrayList<>(docListeners)) l.onDocClosed(closing, Constants.e_ErrSuccess);
        showPage();
    }

    public PDFDoc getDoc() {
        return doc;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Goes to the zero-based page; false (and no move) for a page outside the document. */
    public boolean gotoPage(int pageIndex) {
        if (doc == null || pageIndex < 0 || pageIndex >= doc.getPageCount()) return false;
        int old = currentPage;
        currentPage = pageIndex;
        for (IPageEventListener l : new ArrayList<>(pageListeners)) {
            l.onPageChanged(old, pageIndex);
            l.onPageJumped();
        }
        showPage();
        return true;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        pageText.setTextColor(nightMode ? Color.LTGRAY : Color.DKGRAY);
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public boolean isContinuous() {
        return continuous;
    }

    private void showPage() {
        if (doc == null) {
            pageText.setText("");
            return;
        }
        int annots = doc.getPageCount() == 0 ? 0 : doc.getPage(currentPage).getAnnotCount();
        pageText.setText("Page " + (currentPage + 1) + " / " + doc.getPageCount() + ", " + annots + " annotations");
    }
}
