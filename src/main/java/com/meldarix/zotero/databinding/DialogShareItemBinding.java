/*
 * Gives typed access to the two views of the dialog_share_item layout: a NeatEditText from the
 * neatui library and a GridView. Short factory overloads add DataBindingUtil's default component
 * and forward to their longer twins. The longer inflate overloads pass R.layout.dialog_share_item
 * to ViewDataBinding.inflateInternal, and the longer bind overload passes it to ViewDataBinding's
 * bind.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.lib.neatui.edittext.NeatEditText;
import com.meldarix.zotero.R;

public abstract class DialogShareItemBinding extends ViewDataBinding {
  @NonNull
  public final NeatEditText edittextSharePreview;

  /**
   * Despite the field name, this view is a GridView.
   */
  @NonNull
  public final GridView linearlayoutCheckbox;

  /**
   * A subclass supplies the views it found in the inflated tree; _localFieldCount is the number of
   * observable slots ViewDataBinding tracks.
   */
  protected DialogShareItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      NeatEditText edittextSharePreview, GridView linearlayoutCheckbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edittextSharePreview = edittextSharePreview;
    this.linearlayoutCheckbox = linearlayoutCheckbox;
  }

  @NonNull
  public static DialogShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters; with true, the inflated tree is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_share_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogShareItemBinding>inflateInternal(inflater, R.layout.dialog_share_item, root, attachToRoot, component);
  }

  @NonNull
  public static DialogShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_share_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root is detached until the caller adds it to a hierarchy.
    return ViewDataBinding.<DialogShareItemBinding>inflateInternal(inflater, R.layout.dialog_share_item, null, false, component);
  }

  public static DialogShareItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogShareItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding the library creates for view, and the cast narrows it to
    // this type.
    return (DialogShareItemBinding)bind(component, view, R.layout.dialog_share_item);
  }
}
