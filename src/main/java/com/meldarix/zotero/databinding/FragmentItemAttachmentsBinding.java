/*
 * Gives typed access to five views of the fragment_item_attachments layout. These are a Guideline,
 * two LinearLayouts, a RecyclerView for attachment rows and a TextView. The fields are set once
 * through the protected constructor. The factory overloads pair up: short ones add
 * DataBindingUtil's default component and forward, and long ones hand
 * R.layout.fragment_item_attachments to ViewDataBinding's inflateInternal or bind.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.meldarix.zotero.R;

public abstract class FragmentItemAttachmentsBinding extends ViewDataBinding {
  /**
   * A Guideline only positions ConstraintLayout children and draws nothing itself.
   */
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final LinearLayout itemFragmentScrollviewLlAttachments;

  @NonNull
  public final LinearLayout lvNewNote;

  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final TextView txtNoneAttahcments;

  /**
   * A subclass passes the views it located in the inflated tree in this parameter order;
   * _localFieldCount is the number of observable slots ViewDataBinding tracks.
   */
  protected FragmentItemAttachmentsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Guideline guideline10, LinearLayout itemFragmentScrollviewLlAttachments,
      LinearLayout lvNewNote, RecyclerView rvAttachments, TextView txtNoneAttahcments) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline10 = guideline10;
    this.itemFragmentScrollviewLlAttachments = itemFragmentScrollviewLlAttachments;
    this.lvNewNote = lvNewNote;
    this.rvAttachments = rvAttachments;
    this.txtNoneAttahcments = txtNoneAttahcments;
  }

  @NonNull
  public static FragmentItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated tree
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_item_attachments, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root as this
    // type.
    return ViewDataBinding.<FragmentItemAttachmentsBinding>inflateInternal(inflater, R.layout.fragment_item_attachments, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_item_attachments, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the inflated root detached for the caller to add.
    return ViewDataBinding.<FragmentItemAttachmentsBinding>inflateInternal(inflater, R.layout.fragment_item_attachments, null, false, component);
  }

  public static FragmentItemAttachmentsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentItemAttachmentsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks which binding the library creates for view, and the cast narrows it to
    // this type.
    return (FragmentItemAttachmentsBinding)bind(component, view, R.layout.fragment_item_attachments);
  }
}
