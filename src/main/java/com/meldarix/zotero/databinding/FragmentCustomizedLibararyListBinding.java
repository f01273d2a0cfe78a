/*
 * Gives typed access to the fragment_customized_libarary_list layout, whose only field is the
 * binding of an included layout_content_recyclerview. Callers reach the included views through
 * that nested binding rather than through direct view fields. The static factories pair up: short
 * overloads add DataBindingUtil's default component, and long ones pass
 * R.layout.fragment_customized_libarary_list to ViewDataBinding.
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

public abstract class FragmentCustomizedLibararyListBinding extends ViewDataBinding {
  /**
   * This field holds a whole child binding, not a view, so its own fields expose the included
   * layout's views.
   */
  @NonNull
  public final LayoutContentRecyclerviewBinding list;

  /**
   * _localFieldCount is given as 1 by FragmentCustomizedLibararyListBindingImpl, which reserves
   * local field 0 for this child binding.
   */
  protected FragmentCustomizedLibararyListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LayoutContentRecyclerviewBinding list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  @NonNull
  public static FragmentCustomizedLibararyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only lends layout parameters; with true, the inflated tree is
    // also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_customized_libarary_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomizedLibararyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCustomizedLibararyListBinding>inflateInternal(inflater, R.layout.fragment_customized_libarary_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCustomizedLibararyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_customized_libarary_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentCustomizedLibararyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root stays detached until the caller adds it.
    return ViewDataBinding.<FragmentCustomizedLibararyListBinding>inflateInternal(inflater, R.layout.fragment_customized_libarary_list, null, false, component);
  }

  public static FragmentCustomizedLibararyListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentCustomizedLibararyListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id picks the binding the library creates for view, and the cast narrows it to
    // this type.
    return (FragmentCustomizedLibararyListBinding)bind(component, view, R.layout.fragment_customized_libarary_list);
  }
}
