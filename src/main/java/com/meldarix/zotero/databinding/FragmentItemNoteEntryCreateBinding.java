/*
 * Holds the ConstraintLayout, ImageView and TextView of the fragment_item_note_entry_create row.
 * The attachments and notes binding implementations keep this type as their included binding in
 * slot 2. They forward invalidation, lifecycle owner and binding passes to it, and it can also be
 * inflated or bound on its own. Overloads without a component use DataBindingUtil's default and
 * delegate to the deprecated ones.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;

public abstract class FragmentItemNoteEntryCreateBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutNotesEntry;

  @NonNull
  public final ImageView imageViewNoteIcon;

  @NonNull
  public final TextView textViewNote;

  /**
   * When this binding is included, the views come from the including layout's mapBindings pass, so
   * no lookup happens in this constructor.
   */
  protected FragmentItemNoteEntryCreateBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutNotesEntry, ImageView imageViewNoteIcon,
      TextView textViewNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutNotesEntry = constraintLayoutNotesEntry;
    this.imageViewNoteIcon = imageViewNoteIcon;
    this.textViewNote = textViewNote;
  }

  @NonNull
  public static FragmentItemNoteEntryCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteEntryCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemNoteEntryCreateBinding>inflateInternal(inflater, R.layout.fragment_item_note_entry_create, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemNoteEntryCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteEntryCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null root and attachToRoot false, so the returned root has no parent until
    // the caller adds it.
    return ViewDataBinding.<FragmentItemNoteEntryCreateBinding>inflateInternal(inflater, R.layout.fragment_item_note_entry_create, null, false, component);
  }

  public static FragmentItemNoteEntryCreateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemNoteEntryCreateBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout ID given to bind must be fragment_item_note_entry_create, or the binding returned
    // will not cast to this type.
    return (FragmentItemNoteEntryCreateBinding)bind(component, view, R.layout.fragment_item_note_entry_create);
  }
}
