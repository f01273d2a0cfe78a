/*
 * Gives typed access to the two views of the progress dialog's content layout, a spinner and a
 * message text. Every inflate and bind overload ends in ViewDataBinding's inflateInternal or bind
 * with this layout's id. The data binding library then creates the concrete subclass, which passes
 * the views it found to the protected constructor. The overloads without a component argument pass
 * DataBindingUtil's default component on to the deprecated ones.
 */
package com.meldarix.lib.neatui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.lib.neatui.R;

/**
 * Binding for R.layout.neatui_content_dialog_progress: the spinner and the message of a progress dialog.
 */
public abstract class NeatuiContentDialogProgressBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtContent;

  protected NeatuiContentDialogProgressBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar, TextView txtContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.txtContent = txtContent;
  }

  @NonNull
  public static NeatuiContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters for the inflated root view and
    // the tree is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NeatuiContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NeatuiContentDialogProgressBinding>inflateInternal(inflater, R.layout.neatui_content_dialog_progress, root, attachToRoot, component);
  }

  @NonNull
  public static NeatuiContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NeatuiContentDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout attributes are not turned into layout parameters
    // until a caller adds it to a container.
    return ViewDataBinding.<NeatuiContentDialogProgressBinding>inflateInternal(inflater, R.layout.neatui_content_dialog_progress, null, false, component);
  }

  public static NeatuiContentDialogProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NeatuiContentDialogProgressBinding bind(@NonNull View view, @Nullable Object component) {
    // The library returns the binding it maps to this layout id, so the cast matches; view is
    // expected to be the root of this layout.
    return (NeatuiContentDialogProgressBinding)bind(component, view, R.layout.neatui_content_dialog_progress);
  }
}
