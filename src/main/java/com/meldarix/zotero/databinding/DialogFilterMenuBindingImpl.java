/*
 * Finds every view of dialog_filter_menu once, at construction, and keeps a dirty-flag word for
 * the binding refresh cycle. The public constructor has mapBindings walk the tree into a nine-slot
 * array, with slot 0 for the root LinearLayout and slots 1 to 8 for the ids listed in
 * sViewsWithIds. The private constructor then casts those slots into the parent's fields. The
 * layout binds no variables or observables, so executeBindings only clears the flags.
 */
package com.meldarix.zotero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldarix.zotero.R;

public class DialogFilterMenuBindingImpl extends DialogFilterMenuBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the bindings array, so every slot number must stay below the
        // size of 9 given to mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView_label_sortingmethod, 1);
        sViewsWithIds.put(R.id.spinner_sort_by, 2);
        sViewsWithIds.put(R.id.button_sort_order, 3);
        sViewsWithIds.put(R.id.checkBox_show_only_pdf, 4);
        sViewsWithIds.put(R.id.checkBox_show_only_notes, 5);
        sViewsWithIds.put(R.id.lv_tag_filter, 6);
        sViewsWithIds.put(R.id.btn_clear_filters, 7);
        sViewsWithIds.put(R.id.tagsContainer, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootView;

    public DialogFilterMenuBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The size 9 is one root slot plus eight id-mapped views. sIncludes is null because the
        // layout includes no other layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private DialogFilterMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields or included bindings are tracked, so onFieldChange has
        // nothing to handle.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[2]
            , (com.google.android.material.chip.ChipGroup) bindings[8]
            , (android.widget.TextView) bindings[1]
            );
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // setRootTag stores this binding on root, so a later bind(view) on the same root finds
        // this object instead of building a new one.
        this.rootView.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value with one pending rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used, and requestRebind schedules the pass that ends in
                // executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The result is true from invalidateAll until the next executeBindings clears the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any variable id is reported as set and its value is ignored, because the layout declares
        // no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to write into views, so clearing the flags is the whole
            // rebind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
