/*
 * Handles the page-orientation dialog, and only the confirm button acts. On confirm it shows
 * support.selectedOrientation's name in the label, stores its type in the create-page config and
 * dismisses the dialog; the back and result callbacks are empty.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import com.zaltero.uiextensions.controls.dialog.MatchDialog;

class PageOrientationDialogListener implements MatchDialog.DialogListener {

    final PageOrientationClickListener clickListener;

    PageOrientationDialogListener(PageOrientationClickListener clickListener) {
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
        this.clickListener.textView.setText(this.clickListener.support.selectedOrientation.name);
        this.clickListener.support.getCreatePageConfig().setOrientation(this.clickListener.support.selectedOrientation.type);
        // Dismisses the dialog that the most recent click stored on support.
        this.clickListener.support.pageOrientationDialog.dismiss();
    }

}
