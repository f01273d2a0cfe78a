/*
 * On confirm of the page-size dialog, shows support.selectedPageSize's name and writes its width,
 * height and size type into the create-page config, then dismisses the dialog; the back and result
 * callbacks do nothing.
 */
package com.zaltero.uiextensions.modules.thumbnail;

import com.zaltero.uiextensions.controls.dialog.MatchDialog;

class PageSizeDialogListener implements MatchDialog.DialogListener {

    final PageSizeClickListener clickListener;

    PageSizeDialogListener(PageSizeClickListener clickListener) {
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
        this.clickListener.textView.setText(this.clickListener.support.selectedPageSize.name);
        // Both dimensions come from PageSizeTable, looked up by the same selected type, so the
        // width, height and page size type in the config describe one size.
        float width = PageSizeTable.PageSizeGroup.PageSize.fromType(this.clickListener.support.selectedPageSize.type).getWidth();
        float height = PageSizeTable.PageSizeGroup.PageSize.fromType(this.clickListener.support.selectedPageSize.type).getHeight();
        this.clickListener.support.getCreatePageConfig().setWidth(width);
        this.clickListener.support.getCreatePageConfig().setHeight(height);
        this.clickListener.support.getCreatePageConfig().setPageSize(this.clickListener.support.selectedPageSize.type);
        this.clickListener.support.pageSizeDialog.dismiss();
    }

}
