/*
 * Wraps the layout_content_recyclerview layout, exposing as final public fields a list inside a
 * swipe-to-refresh container, a floating action button and an empty-state view. The inflate
 * overloads build the layout from R.layout.layout_content_recyclerview, and the bind overloads
 * attach to a view already inflated from it. All paths go through ViewDataBinding, which creates
 * the concrete subclass that fills the fields.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.meldarix.lib.neatui.refreshlayout.ZTSwipeRefreshLayout;
import com.meldarix.zotero.R;

public abstract class LayoutContentRecyclerviewBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabMore;

  @NonNull
  public final LinearLayout listEmptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ZTSwipeRefreshLayout swipeRefreshLibrary;

  /**
   * The subclass passes views cast from their mapped slots. Argument order is alphabetical by
   * field name rather than by slot; for example, fabMore comes from slot 2 and listEmptyView from
   * slot 1.
   */
  protected LayoutContentRecyclerviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fabMore, LinearLayout listEmptyView,
      RecyclerView recyclerView, ZTSwipeRefreshLayout swipeRefreshLibrary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMore = fabMore;
    this.listEmptyView = listEmptyView;
    this.recyclerView = recyclerView;
    this.swipeRefreshLibrary = swipeRefreshLibrary;
  }

  /**
   * The result is added to root only when attachToRoot is true; either way, root, if given,
   * supplies the layout parameters.
   */
  @NonNull
  public static LayoutContentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit, possibly null binding component and is marked deprecated; the other
   * overloads use DataBindingUtil's default component.
   */
  @NonNull
  @Deprecated
  public static LayoutContentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContentRecyclerviewBinding>inflateInternal(inflater, R.layout.layout_content_recyclerview, root, attachToRoot, component);
  }

  /**
   * Parentless inflation: the root view receives layout parameters only when a container adds it
   * later.
   */
  @NonNull
  public static LayoutContentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContentRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutContentRecyclerviewBinding>inflateInternal(inflater, R.layout.layout_content_recyclerview, null, false, component);
  }

  /**
   * view must be the root of a layout_content_recyclerview layout. Its existing children are read
   * into the fields, and nothing is inflated.
   */
  public static LayoutContentRecyclerviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Accepts an explicit binding component that may be null; marked deprecated in favour of the
   * default-component overload.
   */
  @Deprecated
  public static LayoutContentRecyclerviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutContentRecyclerviewBinding)bind(component, view, R.layout.layout_content_recyclerview);
  }
}
