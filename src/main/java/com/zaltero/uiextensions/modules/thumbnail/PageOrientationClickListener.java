/*
 * Opens a page-orientation picker dialog on each click, built from ThumbnailSupport's activity,
 * its context and createPageOrientationView(). The new dialog replaces
 * support.pageOrientationDialog. PageOrientationDialogListener later dismisses that dialog after
 * writing the chosen orientation into textView and into the create-page config.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.view.View;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

class PageOrientationClickListener implements View.OnClickListener {

    final ThumbnailSupport support;

    /**
     * Label that shows the name of the confirmed orientation; the dialog listener writes it, not
     * this class.
     */
    final TextView textView;

    PageOrientationClickListener(ThumbnailSupport support, TextView textView) {
        this.support = support;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        this.support.pageOrientationDialog = new UIMatchDialog(this.support.activity);
        this.support.pageOrientationDialog.setContentView(this.support.createPageOrientationView());
        this.support.pageOrientationDialog.setTitle(AppResource.getString(this.support.context, com.zaltero.uiextensions.R.string.createpdf_new_pageorientation));
        this.support.pageOrientationDialog.setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        this.support.pageOrientationDialog.setRightButtonVisible(View.VISIBLE);
        this.support.pageOrientationDialog.setBackButtonTintList(ThemeUtil.getItemIconColor(this.support.context));
        this.support.pageOrientationDialog.setStyle(1);
        // The listener receives this object so that it can reach both support and textView when
        // confirm is pressed.
        this.support.pageOrientationDialog.setListener(new PageOrientationDialogListener(this));
        this.support.pageOrientationDialog.showDialog();
    }

}
