/*
 * Declares typed references to the nine views of one attachment row, along with the static ways to
 * create them. The inflate overloads go through ViewDataBinding.inflateInternal with
 * R.layout.item_attachment_info. bind goes through the data-binding mapper, which rejects a view
 * whose tag does not match this layout. ItemAttachmentInfoBindingImpl supplies all the views from
 * a single pass over the hierarchy.
 */
package com.meldarix.module.attachmentmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.meldarix.module.attachmentmanager.R;

public abstract class ItemAttachmentInfoBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout containerItemIcon;

  /**
   * This is the row's root view; the subclass fills it from slot 0 of the mapped views.
   */
  @NonNull
  public final ConstraintLayout containerItemLibraryEntry;

  @NonNull
  public final ImageButton imgDownloadState;

  @NonNull
  public final ShapeableImageView imgEntryIcon;

  @NonNull
  public final ProgressBar progressDownload;

  @NonNull
  public final ChipGroup tagsContainer;

  @NonNull
  public final TextView txtDescpription;

  @NonNull
  public final TextView txtTitle;

  /**
   * The argument order decides which mapped slot ends up in which field, so any change here must
   * be mirrored in the subclass's super call; all nine fields are final and set only here.
   */
  protected ItemAttachmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnMore, LinearLayout containerItemIcon, ConstraintLayout containerItemLibraryEntry,
      ImageButton imgDownloadState, ShapeableImageView imgEntryIcon, ProgressBar progressDownload,
      ChipGroup tagsContainer, TextView txtDescpription, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMore = btnMore;
    this.containerItemIcon = containerItemIcon;
    this.containerItemLibraryEntry = containerItemLibraryEntry;
    this.imgDownloadState = imgDownloadState;
    this.imgEntryIcon = imgEntryIcon;
    this.progressDownload = progressDownload;
    this.tagsContainer = tagsContainer;
    this.txtDescpription = txtDescpription;
    this.txtTitle = txtTitle;
  }

  /**
   * Uses the default component; passing the list's parent with attachToRoot false gives the row
   * the parent's layout params without adding it.
   */
  @NonNull
  public static ItemAttachmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttachmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemAttachmentInfoBinding>inflateInternal(inflater, R.layout.item_attachment_info, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAttachmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAttachmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, layout_ attributes on the row's root element are ignored by LayoutInflater.
    return ViewDataBinding.<ItemAttachmentInfoBinding>inflateInternal(inflater, R.layout.item_attachment_info, null, false, component);
  }

  public static ItemAttachmentInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAttachmentInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from item_attachment_info; for any other tag the mapper
    // throws before the cast is reached.
    return (ItemAttachmentInfoBinding)bind(component, view, R.layout.item_attachment_info);
  }
}
