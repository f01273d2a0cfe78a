/*
 * Supplies inflate and bind entry points for R.layout.tag_chip_large. Every overload routes to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with that id. The non-deprecated forms
 * pass DataBindingUtil.getDefaultComponent() as the component. Callers thus only choose whether to
 * inflate into a parent, inflate detached, or wrap an existing view.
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
 * Binding for R.layout.tag_chip_large, whose root is the chip itself.
 */
public abstract class TagChipLargeBinding extends ViewDataBinding {
  protected TagChipLargeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static TagChipLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent, if given, decides the root's layout parameters, and attachToRoot decides whether
    // the chip is added to it now.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TagChipLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TagChipLargeBinding>inflateInternal(inflater, R.layout.tag_chip_large, root, attachToRoot, component);
  }

  @NonNull
  public static TagChipLargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TagChipLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TagChipLargeBinding>inflateInternal(inflater, R.layout.tag_chip_large, null, false, component);
  }

  public static TagChipLargeBinding bind(@NonNull View view) {
    // The view is expected to be the root of a tag_chip_large inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TagChipLargeBinding bind(@NonNull View view, @Nullable Object component) {
    return (TagChipLargeBinding)bind(component, view, R.layout.tag_chip_large);
  }
}
