/*
 * Exposes five views of fragment_item_notes: a Guideline, two LinearLayouts, the notes
 * RecyclerView and a TextView. The binding is built by inflating the layout or by binding a view
 * that already exists. FragmentItemNotesBindingImpl provides the concrete constructor, finding
 * these views through mapBindings and passing them in the parameter order below. The shorter
 * overloads add DataBindingUtil's default component and delegate to the deprecated ones.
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

public abstract class FragmentItemNotesBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline10;

  @NonNull
  public final LinearLayout itemFragmentScrollviewLlNotes;

  /**
   * In FragmentItemNotesBindingImpl this LinearLayout holds the included note-entry-create row,
   * and its lookup tag is cleared after construction.
   */
  @NonNull
  public final LinearLayout lvNewNote;

  @NonNull
  public final RecyclerView rvNotes;

  @NonNull
  public final TextView txtNoneNotes;

  /**
   * The parameter order must match the casts in FragmentItemNotesBindingImpl, which pass slots 6,
   * 4, 1, 5 and 3. Swapping the two LinearLayout parameters would still compile but would wire
   * each field to the other's view.
   */
  protected FragmentItemNotesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline10, LinearLayout itemFragmentScrollviewLlNotes, LinearLayout lvNewNote,
      RecyclerView rvNotes, TextView txtNoneNotes) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline10 = guideline10;
    this.itemFragmentScrollviewLlNotes = itemFragmentScrollviewLlNotes;
    this.lvNewNote = lvNewNote;
    this.rvNotes = rvNotes;
    this.txtNoneNotes = txtNoneNotes;
  }

  @NonNull
  public static FragmentItemNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentItemNotesBinding>inflateInternal(inflater, R.layout.fragment_item_notes, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentItemNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentItemNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentItemNotesBinding>inflateInternal(inflater, R.layout.fragment_item_notes, null, false, component);
  }

  public static FragmentItemNotesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentItemNotesBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentItemNotesBinding)bind(component, view, R.layout.fragment_item_notes);
  }
}
