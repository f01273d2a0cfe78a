/*
 * Binds the attachments screen by having mapBindings sort the layout's views into a seven-slot
 * array. Five of those views go to the superclass, and the root ConstraintLayout and the included
 * note-entry-create binding stay here. No variables or observable fields are declared, so a
 * binding pass only clears mDirtyFlags and runs the included binding. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings all reach that included binding as
 * well.
 */
package com.meldarix.zotero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldarix.zotero.R;

public class FragmentItemAttachmentsBindingImpl extends FragmentItemAttachmentsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are seven slots: 0 is the root, 1 the view holding the include, 2 the included
        // binding, and 3 to 6 the views found by ID. setIncludes records that slot 1 holds one
        // fragment_item_note_entry_create include whose binding lands in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"fragment_item_note_entry_create"},
            new int[] {2},
            new int[] {R.layout.fragment_item_note_entry_create});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.txt_None_Attahcments, 3);
        sViewsWithIds.put(R.id.item_fragment_scrollview_ll_attachments, 4);
        sViewsWithIds.put(R.id.rv_attachments, 5);
        sViewsWithIds.put(R.id.guideline10, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final com.meldarix.zotero.databinding.FragmentItemNoteEntryCreateBinding mboundView01;

    public FragmentItemAttachmentsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentItemAttachmentsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // lvNewNote is not in sViewsWithIds, so mapBindings found it by its tag, and that tag is
        // cleared once the view has been placed.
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
        // Flags are cleared under the lock before the included binding runs, so an invalidateAll
        // that arrives during the run sets them again instead of being lost.
        executeBindingsOn(mboundView01);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
