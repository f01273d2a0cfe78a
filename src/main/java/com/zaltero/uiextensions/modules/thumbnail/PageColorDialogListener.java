/*
 * Handles the page-color dialog, and only its title's right (confirm) button does anything; the
 * back and result callbacks are empty. On confirm it copies support.selectedPageColor to the
 * preview image tint and to the create-page config, then dismisses the dialog.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import com.zaltero.uiextensions.controls.dialog.MatchDialog;

class PageColorDialogListener implements MatchDialog.DialogListener {

    final PageColorClickListener clickListener;

    PageColorDialogListener(PageColorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(long btType) {

    }

    @Override
    public void onBackClick() {

    }

    @Override
    public void onTitleRightButtonClick() {
        this.clickListener.imageView.setColorFilter(this.clickListener.support.selectedPageColor);
        this.clickListener.support.getCreatePageConfig().setColor(this.clickListener.support.selectedPageColor);
        // Dismisses the dialog that support currently references, which is the one opened by the
        // most recent click.
        this.clickListener.support.pageColorDialog.dismiss();
    }

}
