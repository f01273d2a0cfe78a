/*
 * Opens a page-size picker dialog on each click, with content from support.createPageSizeView()
 * and a centered title. The dialog is stored in support.pageSizeDialog. PageSizeDialogListener
 * receives this object, so on confirm it can reach support and textView and then dismiss the
 * dialog.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.view.View;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

class PageSizeClickListener implements View.OnClickListener {

    final ThumbnailSupport support;

    /**
     * Label that the dialog listener updates with the confirmed page-size name.
     */
    final TextView textView;

    PageSizeClickListener(ThumbnailSupport support, TextView textView) {
        this.support = support;
        this.textView = textView;
    }

    @Override
    public void onClick(View view) {
        // Each click builds a fresh dialog, and the previous reference on support is overwritten.
        this.support.pageSizeDialog = new UIMatchDialog(this.support.activity);
        this.support.pageSizeDialog.setContentView(this.support.createPageSizeView());
        this.support.pageSizeDialog.setTitle(AppResource.getString(this.support.context, R.string.createpdf_new_pagesize));
        this.support.pageSizeDialog.setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        this.support.pageSizeDialog.setRightButtonVisible(View.VISIBLE);
        this.support.pageSizeDialog.setStyle(1);
        this.support.pageSizeDialog.setBackButtonTintList(ThemeUtil.getItemIconColor(this.support.context));
        this.support.pageSizeDialog.setListener(new PageSizeDialogListener(this));
        this.support.pageSizeDialog.showDialog();
    }

}
