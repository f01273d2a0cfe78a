/*
 * Exposes the single FrameLayout of fragment_item_basic_info and builds the binding either by
 * inflating that layout or by attaching to a view already inflated from it. The shorter inflate
 * and bind overloads fill in DataBindingUtil's default component and delegate to the deprecated
 * overloads, which do the actual work through inflateInternal or bind.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public abstract class FragmentItemBasicInfoBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout content;

  protected FragmentItemBasicInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout content) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
  }

  @NonNull
  public static FragmentItemBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemBasicInfoBinding>inflateInternal(inflater, R.layout.fragment_item_basic_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the view is inflated detached and the caller must add the root to a
    // hierarchy itself.
    return ViewDataBinding.<FragmentItemBasicInfoBinding>inflateInternal(inflater, R.layout.fragment_item_basic_info, null, false, component);
  }

  public static FragmentItemBasicInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemBasicInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a view already inflated from fragment_item_basic_info, and
    // the cast expects that binding to be of this type.
    return (FragmentItemBasicInfoBinding)bind(component, view, R.layout.fragment_item_basic_info);
  }
}
