/*
 * Gives typed access to the two views of the content_dialog_progress layout, a ProgressBar and a
 * TextView, so callers never look them up by id. The static factories come in pairs: each short
 * overload adds DataBindingUtil's default component and forwards to its longer twin. The longer
 * inflate overloads pass R.layout.content_dialog_progress to ViewDataBinding.inflateInternal, and
 * the longer bind overload passes it to ViewDataBinding's protected bind. The fields are filled
 * once through the protected constructor and never change afterwards.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public abstract class ContentDialogProgressBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtContent;

  /**
   * A subclass passes in the views it found in the inflated tree, and _localFieldCount tells
   * ViewDataBinding how many observable slots to track.
   */
  protected ContentDialogProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView txtContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.txtContent = txtContent;
  }

  @NonNull
  public static ContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters for the inflated tree; with
    // true, the tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.content_dialog_progress, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContentDialogProgressBinding>inflateInternal(inflater, R.layout.content_dialog_progress, root, attachToRoot, component);
  }

  @NonNull
  public static ContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.content_dialog_progress, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false give a root view with no parent, which the caller must add to a
    // hierarchy itself.
    return ViewDataBinding.<ContentDialogProgressBinding>inflateInternal(inflater, R.layout.content_dialog_progress, null, false, component);
  }

  public static ContentDialogProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ContentDialogProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for view, and the cast narrows the
    // result to this type.
    return (ContentDialogProgressBinding)bind(component, view, R.layout.content_dialog_progress);
  }
}
