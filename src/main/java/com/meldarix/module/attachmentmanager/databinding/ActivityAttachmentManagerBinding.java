/*
 * Declares typed references to the attachment manager screen's views, along with the static ways
 * to create them. Each inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.activity_attachment_manager. bind goes through the data-binding mapper, which raises
 * IllegalArgumentException when the root view's tag does not match this layout.
 */
package com.meldarix.module.attachmentmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.module.attachmentmanager.R;

public abstract class ActivityAttachmentManagerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final TextView txtTitle;

  /**
   * The three views are handed in by the subclass and are final, so they cannot be swapped after
   * construction.
   */
  protected ActivityAttachmentManagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack, ImageButton btnMore, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnMore = btnMore;
    this.txtTitle = txtTitle;
  }

  /**
   * Uses the process-wide default component; passing a parent with attachToRoot false gives the
   * root the parent's layout params without adding it.
   */
  @NonNull
  public static ActivityAttachmentManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAttachmentManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAttachmentManagerBinding>inflateInternal(inflater, R.layout.activity_attachment_manager, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAttachmentManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAttachmentManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout_ attributes on the layout's root element are ignored by
    // LayoutInflater.
    return ViewDataBinding.<ActivityAttachmentManagerBinding>inflateInternal(inflater, R.layout.activity_attachment_manager, null, false, component);
  }

  public static ActivityAttachmentManagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAttachmentManagerBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from this layout; a view from the other layout fails
    // the mapper's tag check before the cast is reached.
    return (ActivityAttachmentManagerBinding)bind(component, view, R.layout.activity_attachment_manager);
  }
}
