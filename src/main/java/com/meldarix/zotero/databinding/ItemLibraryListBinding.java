/*
 * Exposes the ten views of one item_library_list row as final public fields, typed as buttons,
 * image views, text views, a progress bar and a chip group. The static inflate overloads build a
 * new row from R.layout.item_library_list, and the bind overloads wrap a row view that already
 * exists. Both routes go through ViewDataBinding, which creates the concrete subclass that fills
 * every field through the protected constructor.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.imageview.ShapeableImageView;
import com.meldarix.lib.neatui.progressbar.NeatCircleProgressBar;
import com.meldarix.zotero.R;

public abstract class ItemLibraryListBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final LinearLayout containerItemIcon;

  @NonNull
  public final ConstraintLayout containerItemLibraryEntry;

  @NonNull
  public final ShapeableImageView imgEntryIcon;

  @NonNull
  public final ImageButton imgOpenAttachment;

  @NonNull
  public final LinearLayout lvProgressContainter;

  @NonNull
  public final NeatCircleProgressBar progressDownload;

  @NonNull
  public final ChipGroup tagsContainer;

  @NonNull
  public final TextView txtEntryAuthor;

  @NonNull
  public final TextView txtEntryTitle;

  /**
   * Arguments arrive in alphabetical order of field name, not in layout order. The subclass casts
   * each one from its slot in the mapped view array; for example, tagsContainer comes from slot 9.
   */
  protected ItemLibraryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnMore, LinearLayout containerItemIcon,
      ConstraintLayout containerItemLibraryEntry, ShapeableImageView imgEntryIcon,
      ImageButton imgOpenAttachment, LinearLayout lvProgressContainter,
      NeatCircleProgressBar progressDownload, ChipGroup tagsContainer, TextView txtEntryAuthor,
      TextView txtEntryTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnMore = btnMore;
    this.containerItemIcon = containerItemIcon;
    this.containerItemLibraryEntry = containerItemLibraryEntry;
    this.imgEntryIcon = imgEntryIcon;
    this.imgOpenAttachment = imgOpenAttachment;
    this.lvProgressContainter = lvProgressContainter;
    this.progressDownload = progressDownload;
    this.tagsContainer = tagsContainer;
    this.txtEntryAuthor = txtEntryAuthor;
    this.txtEntryTitle = txtEntryTitle;
  }

  /**
   * Passing the parent with attachToRoot false gives the row the parent's layout parameters
   * without adding it, so the container performs the addition itself. The binding component is
   * DataBindingUtil's default.
   */
  @NonNull
  public static ItemLibraryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit, possibly null binding component and is marked deprecated; the other
   * overloads supply DataBindingUtil's default component.
   */
  @NonNull
  @Deprecated
  public static ItemLibraryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLibraryListBinding>inflateInternal(inflater, R.layout.item_library_list, root, attachToRoot, component);
  }

  /**
   * Inflates detached and with no parent, so the row's layout parameters come only from its own
   * root element until a container adds it.
   */
  @NonNull
  public static ItemLibraryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemLibraryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLibraryListBinding>inflateInternal(inflater, R.layout.item_library_list, null, false, component);
  }

  /**
   * view must be the root of an item_library_list layout. No new views are inflated; the existing
   * children are read into the fields.
   */
  public static ItemLibraryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLibraryListBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLibraryListBinding)bind(component, view, R.layout.item_library_list);
  }
}
