/*
 * Gives each activity its own DialogMgr through a static map and forwards calls to it. init must
 * come first: for an activity with no entry, every other call does nothing and isDialogShowing
 * returns false. An entry, and the activity it holds, stays in the map until release removes the
 * manager and releases it. For a FragmentActivity the manager does this itself on destroy.
 */
package com.meldarix.lib.common.proritydialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class DialogFrame {
    private static Map<Activity, DialogMgr> dialogMgrs = new HashMap();

    /**
     * Replaces any manager already mapped to the activity without releasing it.
     */
    public static void init(Activity activity, boolean supportBreakPoint) {
        dialogMgrs.put(activity, new DialogMgr(activity, supportBreakPoint));
    }

    public static void onResume(Activity activity) {
        // A FragmentActivity's manager gets lifecycle events as an observer, so forwarding here
        // too would deliver them twice.
        if (!(activity instanceof FragmentActivity) && dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).onResume();
        }
    }

    public static void onStop(Activity activity) {
        if (!(activity instanceof FragmentActivity) && dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).onStop();
        }
    }

    public static void release(Activity activity) {
        if (dialogMgrs.containsKey(activity)) {
            dialogMgrs.remove(activity).release();
        }
    }

    public static void register(Activity activity, IPriorityDialog iPriorityDialog, int priority) {
        if (dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).register(iPriorityDialog, priority);
        }
    }

    public static void preLoad(Activity activity) {
        if (dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).preLoad();
        }
    }

    public static void startShow(Activity activity) {
        if (dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).startShow();
        }
    }

    public static void showDialog(Activity activity, IPriorityDialog iPriorityDialog, boolean queueIfBusy) {
        if (dialogMgrs.containsKey(activity)) {
            dialogMgrs.get(activity).showDialog(iPriorityDialog, queueIfBusy);
        }
    }

    public static boolean isDialogShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (dialogMgrs.containsKey(activity)) {
            return dialogMgrs.get(activity).isDialogShowing();
        }
        return false;
    }

    public static void addOnShowListener(Activity activity, OnDialogShowListener onDialogShowListener) {
        if (activity != null && dialogMgrs.containsKey(activity)) {
            // Only one listener is kept per manager; a later call replaces the earlier one.
            dialogMgrs.get(activity).setOnDialogShowListener(onDialogShowListener);
        }
    }
}
