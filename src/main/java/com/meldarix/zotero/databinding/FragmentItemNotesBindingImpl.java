/*
 * Binds fragment_item_notes by letting mapBindings fill a seven-slot array. Five of those views go
 * to FragmentItemNotesBinding's fields, and the root ConstraintLayout and the included
 * note-entry-create binding are kept here. The layout holds no variables and observes no fields,
 * so state reduces to one dirty flag plus the included binding's own state. Invalidation, pending
 * checks, lifecycle owner and binding passes are all passed on to that included binding.
 */
package com.meldarix.zotero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldarix.zotero.R;

public class FragmentItemNotesBindingImpl extends FragmentItemNotesBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Worked layout: slot 0 is the root, slot 1 is lvNewNote containing the include, slot 2 is
        // the included binding, and slots 3 to 6 are the views found by ID. That makes 7 slots in
        // total, matching the count passed to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_item_note_entry_create"},
            new int[] {2},
            new int[] {R.layout.fragment_item_note_entry_create});
        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here must match a cast in the constructor. For example, rv_notes lands
        // in slot 5 and is cast to RecyclerView.
        sViewsWithIds.put(R.id.txt_None_Notes, 3);
        sViewsWithIds.put(R.id.item_fragment_scrollview_ll_notes, 4);
        sViewsWithIds.put(R.id.rv_notes, 5);
        sViewsWithIds.put(R.id.guideline10, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.meldarix.zotero.databinding.FragmentItemNoteEntryCreateBinding mboundView01;

    public FragmentItemNotesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentItemNotesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.lvNewNote.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView01 = (com.meldarix.zotero.databinding.FragmentItemNoteEntryCreateBinding) bindings[2];
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The included binding is invalidated before requestRebind, so the pass that follows
        // rebinds both bindings.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending change in the included row counts as pending here, so callers that check this
        // binding also see the row's changes.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The included binding holds the only real bindings, so running it completes this pass.
        executeBindingsOn(mboundView01);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
