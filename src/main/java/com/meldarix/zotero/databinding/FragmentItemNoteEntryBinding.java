/*
 * Holds the three views of one note row from fragment_item_note_entry: a ConstraintLayout, an
 * ImageView icon and a TextView. The binding is obtained either by inflating that layout or by
 * binding a view that was already inflated from it. The overloads without a component pass
 * DataBindingUtil's default one to the deprecated overloads, which call inflateInternal or bind.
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

public abstract class FragmentItemNoteEntryBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutNotesEntry;

  @NonNull
  public final ImageView imageViewNoteIcon;

  @NonNull
  public final TextView textViewNote;

  /**
   * A subclass locates the three views and passes them in, and the superclass keeps the root and
   * the number of observed local fields.
   */
  protected FragmentItemNoteEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutNotesEntry, ImageView imageViewNoteIcon,
      TextView textViewNote) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutNotesEntry = constraintLayoutNotesEntry;
    this.imageViewNoteIcon = imageViewNoteIcon;
    this.textViewNote = textViewNote;
  }

  @NonNull
  public static FragmentItemNoteEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false the new row is not added to root, which then only supplies layout
    // parameters, so a list adapter can attach the row itself later.
    return ViewDataBinding.<FragmentItemNoteEntryBinding>inflateInternal(inflater, R.layout.fragment_item_note_entry, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemNoteEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNoteEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentItemNoteEntryBinding>inflateInternal(inflater, R.layout.fragment_item_note_entry, null, false, component);
  }

  public static FragmentItemNoteEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemNoteEntryBinding bind(@NonNull View view, @Nullable Object component) {
    // Only a view inflated from fragment_item_note_entry yields a binding of this type, so the
    // cast expects such a view.
    return (FragmentItemNoteEntryBinding)bind(component, view, R.layout.fragment_item_note_entry);
  }
}
