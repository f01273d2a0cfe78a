/*
 * Shows one dialog at a time for an activity, drawing on two sources: dialogs registered with a
 * priority before preLoad, and dialogs requested later through showDialog. checkNext takes one
 * candidate at a time, registered ones first in ascending priority. It drops a candidate on a
 * conflict and otherwise runs its asynchronous checkShow, and dialogs that pass wait in a ready
 * queue. showNextDialog pops that queue once startShow has run, the page is not paused and nothing
 * is showing, and each dismiss triggers the next. Nothing is checked before preLoad and nothing is
 * shown before startShow; after release both stop.
 */
package com.meldarix.lib.common.proritydialog;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DialogMgr implements LifecycleObserver {
    /**
     * True while a candidate's checkShow has not answered, and checkNext does nothing meanwhile.
     * Each checkShow must therefore end in show or next, or checking stalls.
     */
    private boolean mCheckingDialog;
    private Activity mContext;
    /**
     * Dialog on screen; set just before show and cleared by its dismiss callback.
     */
    private IPriorityDialog mCurrentDialog;
    /**
     * Set on the first stop and never cleared; from then on, unless breakpoints are supported,
     * only dialogs in mBreakedDialogs may be shown.
     */
    private boolean mHasBreak;
    private AtomicBoolean mHasRelease = new AtomicBoolean(false);
    private AtomicBoolean mHasStartShow = new AtomicBoolean(false);
    /**
     * Every dialog passed to showDialog, kept only so release can release each one.
     */
    private List<IPriorityDialog> mImmediatelyDialogList;
    private ConcurrentLinkedQueue<IPriorityDialog> mImmediatelyDialogQueue;
    private OnDialogShowListener mOnDialogShowListener;
    /**
     * Blocks showNextDialog between pause and resume; dialogs that pass checks meanwhile wait in
     * the ready queue.
     */
    private boolean mPagePause;
    private AtomicBoolean mPreLoaded = new AtomicBoolean(false);
    private Map<IPriorityDialog, Integer> mReigiterDialogMap;
    /**
     * Registered dialogs still to be checked, sorted by preLoad; checkNext polls from its head.
     */
    private LinkedList<IPriorityDialog> mReigiterDialogList;
    /**
     * Priorities of registered dialogs that passed their check. They are never removed, so
     * conflicts count every accepted dialog, even one already dismissed.
     */
    private List<Integer> mReadDialogPrioritys;
    private ConcurrentLinkedQueue<IPriorityDialog> mReadyToShowDialogs;
    private boolean mSupportBreakPoint;
    /**
     * Dialogs queued through showDialog after a stop; these may show after resume even when
     * breakpoints are not supported.
     */
    private List<IPriorityDialog> mBreakedDialogs;

    public DialogMgr(Activity activity, boolean supportBreakPoint) {
        this.mSupportBreakPoint = supportBreakPoint;
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(this);
        }
        this.mContext = activity;
        this.mReigiterDialogMap = new HashMap<>();
        this.mReigiterDialogList = new LinkedList<>();
        this.mReadyToShowDialogs = new ConcurrentLinkedQueue<>();
        this.mReadDialogPrioritys = new ArrayList<>();
        this.mBreakedDialogs = new ArrayList<>();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        if (this.mContext instanceof FragmentActivity) {
            ((FragmentActivity) this.mContext).getLifecycle().removeObserver(this);
        }
        // DialogFrame.release removes this manager's entry and calls release on it.
        DialogFrame.release(this.mContext);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        this.mHasBreak = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        this.mPagePause = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        this.mPagePause = false;
        // Without breakpoint support, resuming only goes on if something was queued after the
        // stop; showNextDialog still needs startShow to have run.
        if (this.mPreLoaded.get() && !this.mHasRelease.get() && (this.mSupportBreakPoint || !this.mBreakedDialogs.isEmpty())) {
            showNextDialog();
        }
    }

    public void register(IPriorityDialog iPriorityDialog, int priority) {
        // Registrations after preLoad are ignored. Registering the same dialog twice keeps the
        // later priority but queues it twice, so it is checked twice.
        if (!this.mPreLoaded.get()) {
            this.mReigiterDialogMap.put(iPriorityDialog, Integer.valueOf(priority));
            this.mReigiterDialogList.offer(iPriorityDialog);
        }
    }

    public void preLoad() {
        if (this.mPreLoaded.compareAndSet(false, true)) {
            // Registered dialogs are sorted by ascending priority value
            Collections.sort(this.mReigiterDialogList, new Comparator<IPriorityDialog>() {
                @Override
                public int compare(IPriorityDialog iPriorityDialog, IPriorityDialog iPriorityDialog2) {
                    int priority1;
                    int priority2 = 0;
                    if (DialogMgr.this.mReigiterDialogMap.containsKey(iPriorityDialog)) {
                        priority1 = DialogMgr.this.mReigiterDialogMap.get(iPriorityDialog).intValue();
                    } else {
                        priority1 = 0;
                    }
                    if (DialogMgr.this.mReigiterDialogMap.containsKey(iPriorityDialog2)) {
                        priority2 = DialogMgr.this.mReigiterDialogMap.get(iPriorityDialog2).intValue();
                    }
                    if (priority1 < priority2) {
                        return -1;
                    }
                    // Collections.sort is stable, so equal priorities keep registration order:
                    // A=3, B=1, C=1 sorts to B, C, A, and B is checked first.
                    return priority1 > priority2 ? 1 : 0;
                }
            });
            checkNext();
        }
    }

    public void startShow() {
        if (this.mHasStartShow.compareAndSet(false, true)) {
            // preLoad is a no-op if it already ran; showNextDialog then shows anything that passed
            // its check before startShow.
            preLoad();
            showNextDialog();
        }
    }

    public synchronized void showDialog(IPriorityDialog iPriorityDialog, boolean queueIfBusy) {
        // Unless queueIfBusy is true, the request is dropped when a dialog is showing, a check is
        // pending, or anything is still queued. With queueIfBusy true, it waits behind any remaining
        // registered dialogs.
        if (!queueIfBusy && (this.mCurrentDialog != null || this.mCheckingDialog || ((this.mImmediatelyDialogQueue != null && !this.mImmediatelyDialogQueue.isEmpty()) || ((this.mReigiterDialogList != null && !this.mReigiterDialogList.isEmpty()) || (this.mReadyToShowDialogs != null && !this.mReadyToShowDialogs.isEmpty()))))) {
            return;
        }
        if (this.mImmediatelyDialogQueue == null) {
            this.mImmediatelyDialogQueue = new ConcurrentLinkedQueue<>();
        }
        if (this.mImmediatelyDialogList == null) {
            this.mImmediatelyDialogList = new ArrayList<>();
        }
        // Marks dialogs requested after a stop so showNextDialog lets them through after resume.
        if (this.mHasBreak) {
            this.mBreakedDialogs.add(iPriorityDialog);
        }
        this.mImmediatelyDialogList.add(iPriorityDialog);
        this.mImmediatelyDialogQueue.offer(iPriorityDialog);
        checkNext();
    }

    public synchronized void checkNext() {
        if (this.mPreLoaded.get()) {
            if (!this.mHasRelease.get()) {
                if (!this.mContext.isFinishing() && !this.mContext.isDestroyed()) {
                    if (!this.mCheckingDialog) {
                        IPriorityDialog iPriorityDialog = null;
                        // Registered dialogs always go before showDialog ones, whatever order they
                        // arrived in.
                        if (this.mReigiterDialogList != null && !this.mReigiterDialogList.isEmpty()) {
                            iPriorityDialog = this.mReigiterDialogList.poll();
                        } else if (this.mImmediatelyDialogQueue != null && !this.mImmediatelyDialogQueue.isEmpty()) {
                            iPriorityDialog = this.mImmediatelyDialogQueue.poll();
                        }
                        if (iPriorityDialog != null) {
                            // Conflict rules apply only once some registered dialog has passed its
                            // check. A skipped dialog is dropped and never checked, and the
                            // recursion moves on to the next candidate.
                            if (!this.mReadDialogPrioritys.isEmpty()) {
                                if (iPriorityDialog.conflictHightPriorityDialog()) {
                                    checkNext();
                                    return;
                                } else if (iPriorityDialog.conflictDialogs() != null && iPriorityDialog.conflictDialogs().length > 0) {
                                    int[] conflictDialogs = iPriorityDialog.conflictDialogs();
                                    int length = conflictDialogs.length;
                                    int i = 0;
                                    while (i < length) {
                                        // Example: with accepted priorities [1, 4] and
                                        // conflictDialogs {2, 4}, 2 is absent but 4 matches, so
                                        // the dialog is skipped.
                                        if (!this.mReadDialogPrioritys.contains(Integer.valueOf(conflictDialogs[i]))) {
                                            i++;
                                        } else {
                                            checkNext();
                                            return;
                                        }
                                    }
                                }
                            }
                            checkDialogShow(iPriorityDialog);
                        }
                    }
                }
            }
        }
    }

    private void checkDialogShow(final IPriorityDialog iPriorityDialog) {
        // Set before checkShow because a synchronous answer clears it inside the call; setting it
        // afterwards would leave it true and stall the queue.
        this.mCheckingDialog = true;
        iPriorityDialog.checkShow(new CheckShowCallback() {
            @Override
            public void show() {
                DialogMgr.this.mReadyToShowDialogs.offer(iPriorityDialog);
                if (DialogMgr.this.mReigiterDialogMap.containsKey(iPriorityDialog)) {
                    // Only registered dialogs add a priority, so showDialog dialogs never cause
                    // conflicts for others.
                    DialogMgr.this.mReadDialogPrioritys.add(DialogMgr.this.mReigiterDialogMap.get(iPriorityDialog));
                }
                // Shows this dialog now if nothing else is on screen and the page allows it.
                DialogMgr.this.showNextDialog();
                // Must be cleared before checkNext, which otherwise returns at once.
                DialogMgr.this.mCheckingDialog = false;
                DialogMgr.this.checkNext();
            }

            @Override
            public void next() {
                DialogMgr.this.mCheckingDialog = false;
                DialogMgr.this.checkNext();
            }
        });
    }

    private synchronized void showNextDialog() {
        if (this.mCurrentDialog == null) {
            if (this.mHasStartShow.get()) {
                if (!this.mHasRelease.get()) {
                    if (!this.mPagePause) {
                        if (!this.mContext.isFinishing() && !this.mContext.isDestroyed()) {
                            if (this.mReadyToShowDialogs != null) {
                                if (!this.mReadyToShowDialogs.isEmpty()) {
                                    IPriorityDialog nextDialog = this.mReadyToShowDialogs.poll();
                                    // The polled dialog leaves the queue either way: when it fails
                                    // this test it is dropped for good.
                                    if (this.mSupportBreakPoint || !this.mHasBreak || this.mBreakedDialogs.contains(nextDialog)) {
                                        // Once a breaked dialog is shown it no longer counts as
                                        // queued after the stop.
                                        this.mBreakedDialogs.remove(nextDialog);
                                        this.mCurrentDialog = nextDialog;
                                        if (this.mOnDialogShowListener != null) {
                                            this.mOnDialogShowListener.onDialogShow();
                                        }
                                        nextDialog.show(new OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                DialogMgr.this.mCurrentDialog = null;
                                                DialogMgr.this.showNextDialog();
                                            }
                                        });
                                    } else if (!this.mBreakedDialogs.isEmpty()) {
                                        // Example without breakpoint support: with ready [A, B]
                                        // and only B queued after the stop, A is dropped here and
                                        // the recursion shows B. With no breaked dialogs left, the
                                        // rest stay queued.
                                        showNextDialog();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public void release() {
        // Set first so checkNext, showNextDialog and onResume stop doing anything.
        this.mHasRelease.set(true);
        Set<IPriorityDialog> keySet = this.mReigiterDialogMap.keySet();
        if (keySet != null && !keySet.isEmpty()) {
            // Each registered dialog is released once, whether it was shown, skipped or never
            // checked.
            for (IPriorityDialog dialog : keySet) {
                dialog.release();
            }
        }
        if (this.mImmediatelyDialogList != null) {
            for (IPriorityDialog dialog : this.mImmediatelyDialogList) {
                dialog.release();
            }
        }
    }

    public boolean isDialogShowing() {
        // True from just before a dialog's show until its dismiss callback runs.
        return this.mCurrentDialog != null;
    }

    public void setOnDialogShowListener(OnDialogShowListener onDialogShowListener) {
        this.mOnDialogShowListener = onDialogShowListener;
    }
}
