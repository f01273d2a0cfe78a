/*
 * Builds the binding for fragment_customized_libarary_list and ties the included
 * layout_content_recyclerview binding into its lifecycle. mapBindings fills two slots, the root
 * ConstraintLayout in slot 0 and the child binding in slot 1, as described by sIncludes. The child
 * is registered as a contained binding at local field 0. invalidateAll, hasPendingBindings,
 * setLifecycleOwner and executeBindings each pass their work on to it. Dirty bit 0x1 marks a
 * change reported by the child, and bit 0x2 marks a full invalidation of this binding.
 */
package com.meldarix.zotero.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meldarix.zotero.BR;
import com.meldarix.zotero.R;

public class FragmentCustomizedLibararyListBindingImpl extends FragmentCustomizedLibararyListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The IncludedLayouts size of 2 matches the bindings array size given to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(2);
        // Index 0 says the include sits inside the root view. Its tag, slot 1 and layout id tell
        // mapBindings where to put the child binding and which layout it binds.
        sIncludes.setIncludes(0, 
            new String[] {"layout_content_recyclerview"},
            new int[] {1},
            new int[] {R.layout.layout_content_recyclerview});
        // There are no id-mapped views; only the root and the include fill the array.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootView;

    public FragmentCustomizedLibararyListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private FragmentCustomizedLibararyListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves local field 0 for the child binding, which onFieldChange checks for.
        super(bindingComponent, root, 1
            , (com.meldarix.zotero.databinding.LayoutContentRecyclerviewBinding) bindings[1]
            );
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        // Registering the child means its change notifications reach onFieldChange and its
        // bindings run under this binding's control.
        setContainedBinding(this.list);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is this binding's own invalidation flag. Assigning it also clears any
                // pending child bit 0x1.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full refresh covers the included views.
        list.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child also counts, so this returns true while either binding is
        // dirty.
        if (list.hasPendingBindings()) {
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
        // The child gets the same owner, so the included layout observes LiveData with this
        // binding's lifecycle.
        list.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the child binding; no other local field exists, so other ids report no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangeList((com.meldarix.zotero.databinding.LayoutContentRecyclerviewBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeList(com.meldarix.zotero.databinding.LayoutContentRecyclerviewBinding List, int fieldId) {
        // Only a whole-object change of the child sets bit 0x1; a single field id returns false
        // and marks nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // After the flags are cleared, the child's pending bindings run in the same pass.
        executeBindingsOn(list);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
