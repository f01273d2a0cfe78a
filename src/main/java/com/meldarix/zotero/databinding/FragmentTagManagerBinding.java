/*
 * Holds typed references to the three views of the fragment_tag_manager layout and offers static
 * factories that either inflate that layout or adopt a view already inflated from it. Every
 * factory ends in ViewDataBinding's inflateInternal or bind with R.layout.fragment_tag_manager.
 * The data binding library then constructs the concrete subclass, which fills the final fields
 * through the protected constructor.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meldarix.zotero.R;

public abstract class FragmentTagManagerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout containerTags;

  @NonNull
  public final TextView layoutEmptyView;

  @NonNull
  public final RecyclerView rvTags;

  /**
   * Subclasses pass the views already cast from their mapped slots. _localFieldCount is forwarded
   * to ViewDataBinding, which sizes its table of observed fields from it.
   */
  protected FragmentTagManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout containerTags, TextView layoutEmptyView, RecyclerView rvTags) {
    super(_bindingComponent, _root, _localFieldCount);
    this.containerTags = containerTags;
    this.layoutEmptyView = layoutEmptyView;
    this.rvTags = rvTags;
  }

  /**
   * root supplies layout parameters for the inflated view, which is also added to root only when
   * attachToRoot is true. The binding component is DataBindingUtil's default.
   */
  @NonNull
  public static FragmentTagManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component, which may be null, and is marked deprecated; the other
   * overloads supply the default component instead.
   */
  @NonNull
  @Deprecated
  public static FragmentTagManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTagManagerBinding>inflateInternal(inflater, R.layout.fragment_tag_manager, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root view gets layout parameters only
   * when a container adds it later.
   */
  @NonNull
  public static FragmentTagManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTagManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentTagManagerBinding>inflateInternal(inflater, R.layout.fragment_tag_manager, null, false, component);
  }

  /**
   * view must be the root of a fragment_tag_manager layout; the returned binding reads its
   * existing children rather than inflating new ones.
   */
  public static FragmentTagManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTagManagerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentTagManagerBinding)bind(component, view, R.layout.fragment_tag_manager);
  }
}
