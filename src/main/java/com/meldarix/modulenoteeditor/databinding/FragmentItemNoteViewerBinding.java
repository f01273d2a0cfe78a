/*
 * Gives typed access to the views of the fragment_item_note_viewer layout through three final
 * fields, which the protected constructor sets once. The inflate methods build the view tree from
 * the layout and return its binding. The bind methods wrap a tree that already exists. Each
 * overload without a component passes DataBindingUtil's default component to the deprecated
 * overload of the same shape, and that overload does the work through ViewDataBinding.
 */
package com.meldarix.modulenoteeditor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.modulenoteeditor.R;

/**
 * Binding for R.layout.fragment_item_note_viewer: the note's title, its text and the done button.
 */
public abstract class FragmentItemNoteViewerBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDone;

  @NonNull
  public final EditText txtNoteContent;

  @NonNull
  public final TextView txtTitle;

  /**
   * The three views arrive already found. _localFieldCount goes straight to ViewDataBinding as the
   * number of observed fields, and the subclass in this package passes 0.
   */
  protected FragmentItemNoteViewerBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btnDone, EditText txtNoteContent, TextView txtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDone = btnDone;
    this.txtNoteContent = txtNoteContent;
    this.txtTitle = txtTitle;
  }

  @NonNull
  public static FragmentItemNoteViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemNoteViewerBinding>inflateInternal(inflater, R.layout.fragment_item_note_viewer, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemNoteViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is inflated unattached and layout parameters that need a
    // parent are not applied.
    return ViewDataBinding.<FragmentItemNoteViewerBinding>inflateInternal(inflater, R.layout.fragment_item_note_viewer, null, false, component);
  }

  public static FragmentItemNoteViewerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemNoteViewerBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentItemNoteViewerBinding)bind(component, view, R.layout.fragment_item_note_viewer);
  }
}
