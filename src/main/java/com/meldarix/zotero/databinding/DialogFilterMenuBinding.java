/*
 * Gives typed access to the eight views of the dialog_filter_menu layout as final fields. The
 * views are a sort label, a sort spinner, a sort-order button, two show-only checkboxes, a tag
 * filter layout, a clear button and a chip group. DialogFilterMenuBindingImpl extends this class
 * and fills the fields from its id-to-slot table. The inflate and bind factories take two routes.
 * Short overloads supply DataBindingUtil's default component and forward. Long overloads pass
 * R.layout.dialog_filter_menu to ViewDataBinding.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.meldarix.zotero.R;

public abstract class DialogFilterMenuBinding extends ViewDataBinding {
  @NonNull
  public final Button btnClearFilters;

  @NonNull
  public final ImageButton buttonSortOrder;

  @NonNull
  public final CheckBox checkBoxShowOnlyNotes;

  @NonNull
  public final CheckBox checkBoxShowOnlyPdf;

  @NonNull
  public final LinearLayout lvTagFilter;

  @NonNull
  public final AppCompatSpinner spinnerSortBy;

  @NonNull
  public final ChipGroup tagsContainer;

  @NonNull
  public final TextView textViewLabelSortingmethod;

  /**
   * DialogFilterMenuBindingImpl passes binding slots 7, 3, 5, 4, 6, 2, 8 and 1 in exactly this
   * parameter order. Reordering the parameters without changing that call would put views into the
   * wrong fields, or fail its casts.
   */
  protected DialogFilterMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnClearFilters, ImageButton buttonSortOrder, CheckBox checkBoxShowOnlyNotes,
      CheckBox checkBoxShowOnlyPdf, LinearLayout lvTagFilter, AppCompatSpinner spinnerSortBy,
      ChipGroup tagsContainer, TextView textViewLabelSortingmethod) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClearFilters = btnClearFilters;
    this.buttonSortOrder = buttonSortOrder;
    this.checkBoxShowOnlyNotes = checkBoxShowOnlyNotes;
    this.checkBoxShowOnlyPdf = checkBoxShowOnlyPdf;
    this.lvTagFilter = lvTagFilter;
    this.spinnerSortBy = spinnerSortBy;
    this.tagsContainer = tagsContainer;
    this.textViewLabelSortingmethod = textViewLabelSortingmethod;
  }

  @NonNull
  public static DialogFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Root and attachToRoot act as in LayoutInflater.inflate: with false, root lends only layout
    // parameters; with true, the inflated tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_filter_menu, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root, cast to
    // this type by the type argument.
    return ViewDataBinding.<DialogFilterMenuBinding>inflateInternal(inflater, R.layout.dialog_filter_menu, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFilterMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_filter_menu, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogFilterMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the returned root view is detached, and the caller must add it to a
    // hierarchy.
    return ViewDataBinding.<DialogFilterMenuBinding>inflateInternal(inflater, R.layout.dialog_filter_menu, null, false, component);
  }

  public static DialogFilterMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogFilterMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding to create for view, and the cast narrows it to this type.
    return (DialogFilterMenuBinding)bind(component, view, R.layout.dialog_filter_menu);
  }
}
