/*
 * Wraps one ProgressDialog for the activity registered under a class name, looking the activity up
 * through DialogFrameRegister each time. The dialog is built lazily and made non-cancelable, then
 * shown and dismissed through AppDialogManager. Dismiss drops it so the next show builds a new
 * one.
 */
package com.zaltero.uiextensions.utils.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.zaltero.uiextensions.controls.dialog.AppDialogManager;

public class ProgressDialogMsg implements IDialogFrame {
    private String activityName;
    private String message = null;
    private ProgressDialog progressDialog;

    public ProgressDialogMsg(String str) {
        this.activityName = str;
    }

    @Override
    public void dismiss() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            // A built dialog that is not showing is kept, along with its message.
            AppDialogManager.getInstance().dismiss(this.progressDialog);
            this.progressDialog = null;
        }
    }

    public Activity getAttachedActivity() {
        DialogConfigurator configurator = DialogFrameRegister.getConfigurator(this.activityName);
        if (configurator == null) {
            return null;
        }
        return configurator.getAttachedActivity();
    }

    @Override
    public String getDialogType() {
        return BasicDialog.DIALOG_TYPE_PROGRESS_DIALOG;
    }

    @Override
    public boolean isShowing() {
        return this.progressDialog != null && this.progressDialog.isShowing();
    }

    @Override
    public int priority() {
        return 0;
    }

    public void showDialog(String str) {
        // The message is taken only when a dialog is built: calling showDialog("A") and then
        // showDialog("B") while A shows changes nothing.
        if (this.progressDialog == null && getAttachedActivity() != null) {
            this.message = str;
            this.progressDialog = new ProgressDialog(getAttachedActivity());
            this.progressDialog.setCancelable(false);
        }
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.setMessage(this.message);
            AppDialogManager.getInstance().showAllowManager(this.progressDialog, null);
        }
    }

    public void updateProgressDialogMsg(String str) {
        // Only stores the text; it reaches the dialog when showDialog next shows an existing,
        // hidden one.
        this.message = str;
    }
}
