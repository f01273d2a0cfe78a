/*
 * Opens a page-color picker dialog each time the bound view is clicked, built from the shared
 * ThumbnailSupport: the content view comes from support.createPageColorView() and the title from a
 * string resource. Confirmation is handled by a PageColorDialogListener, which reads this object's
 * support and imageView fields when confirm is pressed, so both must stay set while the dialog is
 * open.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import android.view.View;
import android.widget.ImageView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;

/**
 * Each click creates a new dialog and replaces support.pageColorDialog, which the confirm handler
 * dismisses. The confirmed color becomes imageView's color filter.
 */
class PageColorClickListener implements View.OnClickListener {

    /**
     * Shared state holder; it supplies the activity, context and content view, and it receives the
     * new dialog reference.
     */
    final ThumbnailSupport support;

    final ImageView imageView;

    PageColorClickListener(ThumbnailSupport support, ImageView imageView) {
        this.support = support;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // Kept on support rather than in a local variable so that PageColorDialogListener can
        // reach the dialog and dismiss it.
        this.support.pageColorDialog = new UIMatchDialog(this.support.activity);
        this.support.pageColorDialog.setContentView(this.support.createPageColorView());
        this.support.pageColorDialog.setTitle(AppResource.getString(this.support.context, R.string.createpdf_new_pagecolor));
        this.support.pageColorDialog.setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        this.support.pageColorDialog.setRightButtonVisible(View.VISIBLE);
        this.support.pageColorDialog.setStyle(1);
        this.support.pageColorDialog.setBackButtonTintList(ThemeUtil.getItemIconColor(this.support.context));
        this.support.pageColorDialog.setListener(new PageColorDialogListener(this));
        this.support.pageColorDialog.showDialog();
    }

}
