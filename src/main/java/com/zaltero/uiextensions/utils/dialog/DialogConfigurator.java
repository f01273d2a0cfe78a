/*
 * Holds an activity and its dialog messages, keyed by dialog type. The constructor adds one
 * ProgressDialogMsg under the progress type, carrying the activity's class name. Show and dismiss
 * look that message up and do nothing once release has removed it, and the showing query then
 * reports false.
 */
package com.zaltero.uiextensions.utils.dialog;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class DialogConfigurator {
    private Activity activity;
    private final Map dialogMsgs = new HashMap();

    public DialogConfigurator(Activity activity) {
        this.activity = activity;
        // The message stores only the class name and finds this configurator again through
        // DialogFrameRegister by it.
        addDialogMsg(activity.getClass().getName());
    }

    private void addDialogMsg(String str) {
        ProgressDialogMsg progressDialogMsg = new ProgressDialogMsg(str);
        this.dialogMsgs.put(progressDialogMsg.getDialogType(), progressDialogMsg);
    }

    public void dismissProgressDialog() {
        ProgressDialogMsg progressDialogMsg = (ProgressDialogMsg) this.dialogMsgs.get(BasicDialog.DIALOG_TYPE_PROGRESS_DIALOG);
        if (progressDialogMsg != null) {
            progressDialogMsg.dismiss();
        }
    }

    public Activity getAttachedActivity() {
        return this.activity;
    }

    public boolean isProgressDialogShowing() {
        ProgressDialogMsg progressDialogMsg = (ProgressDialogMsg) this.dialogMsgs.get(BasicDialog.DIALOG_TYPE_PROGRESS_DIALOG);
        if (progressDialogMsg != null) {
            return progressDialogMsg.isShowing();
        }
        return false;
    }

    /**
     * Dismisses a showing dialog, then drops the message.
     */
    public void release() {
        // Must run before the remove, since dismiss finds the message by its key.
        dismissProgressDialog();
        this.activity = null;
        this.dialogMsgs.remove(BasicDialog.DIALOG_TYPE_PROGRESS_DIALOG);
    }

    public void showProgressDialog(String str) {
        ProgressDialogMsg progressDialogMsg = (ProgressDialogMsg) this.dialogMsgs.get(BasicDialog.DIALOG_TYPE_PROGRESS_DIALOG);
        if (progressDialogMsg != null) {
            progressDialogMsg.showDialog(str);
        }
    }
}
