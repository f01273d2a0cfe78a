/*
 * Binds the layout_dialog_note_edit layout, whose one exposed view is an EditText held in edtNote.
 * The inflate overloads create the layout from R.layout.layout_dialog_note_edit, and the bind
 * overloads wrap an existing root view. All of them go through ViewDataBinding, which builds the
 * concrete subclass that sets edtNote through the protected constructor.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public abstract class LayoutDialogNoteEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText edtNote;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it.
   */
  protected LayoutDialogNoteEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtNote = edtNote;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller adds the view
   * itself.
   */
  @NonNull
  public static LayoutDialogNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDialogNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutDialogNoteEditBinding>inflateInternal(inflater, R.layout.layout_dialog_note_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the view gets layout parameters only when it is later added to a
   * container.
   */
  @NonNull
  public static LayoutDialogNoteEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutDialogNoteEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutDialogNoteEditBinding>inflateInternal(inflater, R.layout.layout_dialog_note_edit, null, false, component);
  }

  /**
   * view must be the root of a layout_dialog_note_edit layout; the existing EditText is read
   * rather than inflated anew.
   */
  public static LayoutDialogNoteEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutDialogNoteEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutDialogNoteEditBinding)bind(component, view, R.layout.layout_dialog_note_edit);
  }
}
