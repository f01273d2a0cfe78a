/*
 * Exposes three views of fragment_item_tags: a ChipGroup, a Guideline and a TextView. The binding
 * is built by inflating that layout or by binding a view already inflated from it. Overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads, which
 * call inflateInternal or bind with R.layout.fragment_item_tags.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.meldarix.zotero.R;

public abstract class FragmentItemTagsBinding extends ViewDataBinding {
  @NonNull
  public final ChipGroup ChipsItemTags;

  @NonNull
  public final Guideline guideline11;

  @NonNull
  public final TextView txtNoneTags;

  /**
   * A subclass hands over the views it has already found, and the superclass records the root and
   * the count of observed local fields.
   */
  protected FragmentItemTagsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChipGroup ChipsItemTags, Guideline guideline11, TextView txtNoneTags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ChipsItemTags = ChipsItemTags;
    this.guideline11 = guideline11;
    this.txtNoneTags = txtNoneTags;
  }

  @NonNull
  public static FragmentItemTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemTagsBinding>inflateInternal(inflater, R.layout.fragment_item_tags, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The inflated root is returned detached because root is null and attachToRoot is false.
    return ViewDataBinding.<FragmentItemTagsBinding>inflateInternal(inflater, R.layout.fragment_item_tags, null, false, component);
  }

  public static FragmentItemTagsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemTagsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from fragment_item_tags for the returned binding to cast to this type.
    return (FragmentItemTagsBinding)bind(component, view, R.layout.fragment_item_tags);
  }
}
