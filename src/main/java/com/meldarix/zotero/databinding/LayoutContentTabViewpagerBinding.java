/*
 * Gives typed access to the layout_content_tab_viewpager layout: a toolbar holding close and more
 * buttons and a title, plus a tab strip and a ViewPager2 inside a container. The inflate overloads
 * create the tree from R.layout.layout_content_tab_viewpager, and the bind overloads adopt one
 * already inflated. Each ends in ViewDataBinding, which constructs the concrete subclass that sets
 * every final field through the protected constructor.
 */
package com.meldarix.zotero.databinding;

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
import com.meldarix.zotero.R;

public abstract class LayoutContentTabViewpagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout lvButtons;

  @NonNull
  public final LinearLayout lvContainer;

  /**
   * The tabs and the pager are separate fields, and nothing in this class links one to the other.
   */
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbarSheet;

  @NonNull
  public final TextView txtDialogTitle;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Eight views arrive in alphabetical order of field name. The subclass supplies each one from
   * its slot in the mapped array; for example, toolbarSheet comes from slot 1 and viewPager from
   * slot 8.
   */
  protected LayoutContentTabViewpagerBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton btnClose, ImageButton btnMore, LinearLayout lvButtons,
      LinearLayout lvContainer, TabLayout tabLayout, Toolbar toolbarSheet, TextView txtDialogTitle,
      ViewPager2 viewPager) {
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

  /**
   * root supplies layout parameters, and the inflated tree is added to it only when attachToRoot
   * is true.
   */
  @NonNull
  public static LayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant taking an explicit binding component, which may be null; it is marked deprecated.
   */
  @NonNull
  @Deprecated
  public static LayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutContentTabViewpagerBinding>inflateInternal(inflater, R.layout.layout_content_tab_viewpager, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent and without attaching, so layout parameters come only when a
   * container adds the view.
   */
  @NonNull
  public static LayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutContentTabViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutContentTabViewpagerBinding>inflateInternal(inflater, R.layout.layout_content_tab_viewpager, null, false, component);
  }

  /**
   * view must be the root of a layout_content_tab_viewpager layout; its existing children fill the
   * fields.
   */
  public static LayoutContentTabViewpagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutContentTabViewpagerBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (LayoutContentTabViewpagerBinding)bind(component, view, R.layout.layout_content_tab_viewpager);
  }
}
