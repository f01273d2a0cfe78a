/*
 * Exposes the two TextViews of fragment_item_text_entry and builds the binding by inflating that
 * layout or by binding a view already inflated from it. The overloads without a component fill in
 * DataBindingUtil's default component and forward to the deprecated overloads, which do the
 * inflating or binding.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public abstract class FragmentItemTextEntryBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewItemInfo;

  @NonNull
  public final TextView textViewLabel;

  /**
   * Both TextViews arrive already located, and the superclass keeps the root and the number of
   * observed local fields.
   */
  protected FragmentItemTextEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView textViewItemInfo, TextView textViewLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewItemInfo = textViewItemInfo;
    this.textViewLabel = textViewLabel;
  }

  @NonNull
  public static FragmentItemTextEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemTextEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemTextEntryBinding>inflateInternal(inflater, R.layout.fragment_item_text_entry, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemTextEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemTextEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the new view is inflated without being attached, and the caller places it.
    return ViewDataBinding.<FragmentItemTextEntryBinding>inflateInternal(inflater, R.layout.fragment_item_text_entry, null, false, component);
  }

  public static FragmentItemTextEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemTextEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a view inflated from fragment_item_text_entry produces a binding that survives this
    // cast.
    return (FragmentItemTextEntryBinding)bind(component, view, R.layout.fragment_item_text_entry);
  }
}
