/*
 * Concrete binding for item_library_list: it locates each view in the inflated tree, hands the
 * views to the parent constructor and tracks a single dirty flag. The layout has no bound
 * variables or expressions, so a rebind only clears the flag and changes no view.
 */
package com.meldarix.zotero.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public class ItemLibraryListBindingImpl extends ItemLibraryListBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  /**
   * Maps each view id to its slot in the bindings array. For example, R.id.imgEntryIcon maps to 2,
   * so the view with that id is cast to ShapeableImageView and passed on as imgEntryIcon. Slot 0
   * holds the root.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.container_item_icon, 1);
    sViewsWithIds.put(R.id.imgEntryIcon, 2);
    sViewsWithIds.put(R.id.txtEntryTitle, 3);
    sViewsWithIds.put(R.id.txtEntryAuthor, 4);
    sViewsWithIds.put(R.id.imgOpenAttachment, 5);
    sViewsWithIds.put(R.id.lv_progress_containter, 6);
    sViewsWithIds.put(R.id.progress_download, 7);
    sViewsWithIds.put(R.id.btn_more, 8);
    sViewsWithIds.put(R.id.tagsContainer, 9);
  }

  /**
   * Starts with every bit set, so hasPendingBindings reports true until the first executeBindings
   * clears it.
   */
  private long mDirtyFlags = -1L;

  public ItemLibraryListBindingImpl(@NonNull DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Ten slots cover the root at 0 and the nine id-mapped views at 1 through 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private ItemLibraryListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.ImageButton) bindings[8]
        , (android.widget.LinearLayout) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (com.google.android.material.imageview.ShapeableImageView) bindings[2]
        , (android.widget.ImageButton) bindings[5]
        , (android.widget.LinearLayout) bindings[6]
        , (com.meldarix.lib.neatui.progressbar.NeatCircleProgressBar) bindings[7]
        , (com.google.android.material.chip.ChipGroup) bindings[9]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        );
    // Clears the plain tag on the root, which held the layout marker used while mapping.
    // setRootTag then stores this binding under a keyed tag on root.
    this.containerItemLibraryEntry.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // The flag is written under the binding's lock; requestRebind then schedules executeBindings
    // for the next frame.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable object is ever registered, since the constructor passes zero local fields, so
    // no change is reported.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Only clears the flag, because there are no expressions to evaluate and no view to update.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
