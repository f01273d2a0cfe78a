/*
 * Exposes the FloatingActionButton, TabLayout and ViewPager2 of fragment_library_home. The binding
 * is created by inflating that layout or by binding a view already inflated from it. The shorter
 * overloads supply DataBindingUtil's default component and delegate to the deprecated overloads,
 * which call inflateInternal or bind with R.layout.fragment_library_home.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.meldarix.zotero.R;

public abstract class FragmentLibraryHomeBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabMore;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * A subclass passes in the three views it found, and the superclass keeps the root and the
   * number of observed local fields.
   */
  protected FragmentLibraryHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabMore, TabLayout tabLayout, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabMore = fabMore;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static FragmentLibraryHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing attachToRoot as true adds the inflated layout to root at once, while false leaves
    // the caller to attach it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLibraryHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLibraryHomeBinding>inflateInternal(inflater, R.layout.fragment_library_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLibraryHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLibraryHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLibraryHomeBinding>inflateInternal(inflater, R.layout.fragment_library_home, null, false, component);
  }

  public static FragmentLibraryHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLibraryHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast expects the view to be inflated from fragment_library_home, since bind returns the
    // binding for that layout.
    return (FragmentLibraryHomeBinding)bind(component, view, R.layout.fragment_library_home);
  }
}
