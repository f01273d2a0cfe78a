// Stand-in for the PDF SDK's UI library manager (com.zaltero.uiextensions.UIExtensionsManager): the
// frame around a PDFViewCtrl, without the library's toolbars, panels and editing tools. It opens
// documents in its view, closes the document when the host is destroyed and leaves the attached
// activity on back. The configuration is not read. See README, "Stand-ins".
package com.zaltero.uiextensions;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltero.sdk.PDFViewCtrl;

public class UIExtensionsManager {

    /** Asked first on back; true means it handled back. */
    public interface BackEventListener {
        boolean onBack();
    }

    private final PDFViewCtrl pdfViewCtrl;
    private final FrameLayout contentView;
    private Activity attachedActivity;
    private BackEventListener backEventListener;

    public UIExtensionsManager(Context context, PDFViewCtrl pdfViewCtrl, Object config) {
        this.pdfViewCtrl = pdfViewCtrl;
        contentView = new FrameLayout(context);
        contentView.addView(pdfViewCtrl, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The library's editing tools are not in the stand-in; the app adds annotations through PDFPage. */
    public void enableModification(boolean enable) {
    }

    public void setAttachedActivity(Activity activity) {
        attachedActivity = activity;
    }

    public void onCreate(Activity activity, PDFViewCtrl pdfViewCtrl, Bundle savedInstanceState) {
        if (attachedActivity == null) attachedActivity = activity;
    }

    public View getContentView() {
        return contentView;
    }

    public void openDocument(String path, byte[] password) {
        pdfViewCtrl.openDoc(path, password);
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        pdfViewCtrl.closeDoc();
    }

    public void setBackEventListener(BackEventListener listener) {
        backEventListener = listener;
    }

    /** Back: the listener's turn first, else the attached activity finishes. */
    public boolean backToPrevActivity() {
        if (backEventListener != null && backEventListener.onBack()) return true;
        if (attachedActivity == null) return false;
        attachedActivity.finish();
        return true;
    }
}
