/*
 * Holds the eight views of the tab and pager layout that have ids, as public final fields filled
 * once by the generated subclass's constructor. Every inflate and bind overload resolves to
 * ViewDataBinding's inflateInternal or bind with this layout's id. The overloads without a
 * component argument pass DataBindingUtil's default component. Callers set the title, hook the
 * buttons and pair tabLayout with viewPager through these fields.
 */
package com.meldarix.lib.neatui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.meldarix.lib.neatui.R;

/**
 * Binding for R.layout.neatui_layout_content_tab_viewpager: a title bar with close, extra and more buttons over tabs and their pager.
 */
public abstract class NeatuiLayoutContentTabViewpagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvContainer;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbarSheet;

  @NonNull
  public final TextView txtDialogTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The parameters follow the fields' alphabetical order, not their order in the layout. The
   * subclass passes its mapBindings slots in this order, for example slot 2 first for btnClose and
   * slot 1 sixth for toolbarSheet.
   */
  protected NeatuiLayoutContentTabViewpagerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton btnClose, ImageButton btnMore, LinearLayout lvButtons, LinearLayout lvContainer, TabLayout tabLayout, Toolbar toolbarSheet, TextView txtDialogTitle, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClose = btnClose;
    this.btnMore = btnMore;
    this.lvButtons = lvButtons;
    this.lvContainer = lvContainer;
    this.tabLayout = tabLayout;
    this.toolbarSheet = toolbarSheet;
    this.txtDialogTitle = txtDialogTitle;
    this.viewPager = viewPager;
  }

  @NonNull
  public static NeatuiLayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters for the inflated root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NeatuiLayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NeatuiLayoutContentTabViewpagerBinding>inflateInternal(inflater, R.layout.neatui_layout_content_tab_viewpager, root, attachToRoot, component);
  }

  @NonNull
  public static NeatuiLayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NeatuiLayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout attributes become layout parameters only once a
    // caller adds it to a container.
    return ViewDataBinding.<NeatuiLayoutContentTabViewpagerBinding>inflateInternal(inflater, R.layout.neatui_layout_content_tab_viewpager, null, false, component);
  }

  public static NeatuiLayoutContentTabViewpagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NeatuiLayoutContentTabViewpagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns the binding it maps to this layout id, so the cast matches when view is
    // this layout's root.
    return (NeatuiLayoutContentTabViewpagerBinding)bind(component, view, R.layout.neatui_layout_content_tab_viewpager);
  }
}
