/*
 * Gives callers two ways into the etc info layout: inflating it fresh, or binding a view already
 * inflated from it. Every overload ends in ViewDataBinding.inflateInternal or bind with
 * R.layout.layout_item_basic_info_etc. The overloads without a component argument supply
 * DataBindingUtil.getDefaultComponent(). The concrete binding comes back from those calls and is
 * typed or cast to this class.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

/**
 * Binding for R.layout.layout_item_basic_info_etc. The layout names no views, so only the root is held.
 */
public abstract class LayoutItemBasicInfoEtcBinding extends ViewDataBinding {
  /**
   * The local field count is passed through so the base class knows how many observed fields to
   * track.
   */
  protected LayoutItemBasicInfoEtcBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static LayoutItemBasicInfoEtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemBasicInfoEtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutItemBasicInfoEtcBinding>inflateInternal(inflater, R.layout.layout_item_basic_info_etc, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutItemBasicInfoEtcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds the root to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutItemBasicInfoEtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutItemBasicInfoEtcBinding>inflateInternal(inflater, R.layout.layout_item_basic_info_etc, null, false, component);
  }

  public static LayoutItemBasicInfoEtcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutItemBasicInfoEtcBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from this layout.
    return (LayoutItemBasicInfoEtcBinding)bind(component, view, R.layout.layout_item_basic_info_etc);
  }
}
