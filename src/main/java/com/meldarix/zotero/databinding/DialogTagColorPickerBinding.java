/*
 * Gives typed access to the four views of the dialog_tag_color_picker layout. These are a skydoves
 * ColorPickerView, a preview LinearLayout, a hex-entry EditText and a Guideline.
 * DialogTagColorPickerBindingImpl extends this class and fills the fields at construction. The
 * static inflate and bind factories work in pairs: a short overload adds DataBindingUtil's default
 * component and forwards to a long one, which passes R.layout.dialog_tag_color_picker to
 * ViewDataBinding.
 */
package com.meldarix.zotero.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.R;
import com.skydoves.colorpickerview.ColorPickerView;

public abstract class DialogTagColorPickerBinding extends ViewDataBinding {
  @NonNull
  public final ColorPickerView colorPicker;

  @NonNull
  public final LinearLayout colorPreview;

  @NonNull
  public final EditText edtColorHex;

  /**
   * A Guideline only positions other ConstraintLayout children and draws nothing itself.
   */
  @NonNull
  public final Guideline guideline4;

  /**
   * DialogTagColorPickerBindingImpl passes binding slots 2, 3, 4 and 1 in this parameter order, so
   * the two must change together or views land in the wrong fields.
   */
  protected DialogTagColorPickerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ColorPickerView colorPicker, LinearLayout colorPreview, EditText edtColorHex,
      Guideline guideline4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.colorPicker = colorPicker;
    this.colorPreview = colorPreview;
    this.edtColorHex = edtColorHex;
    this.guideline4 = guideline4;
  }

  @NonNull
  public static DialogTagColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters; with true, the inflated tree
    // is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_tag_color_picker, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogTagColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root as this
    // type.
    return ViewDataBinding.<DialogTagColorPickerBinding>inflateInternal(inflater, R.layout.dialog_tag_color_picker, root, attachToRoot, component);
  }

  @NonNull
  public static DialogTagColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_tag_color_picker, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogTagColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent leaves the inflated root detached for the caller to place.
    return ViewDataBinding.<DialogTagColorPickerBinding>inflateInternal(inflater, R.layout.dialog_tag_color_picker, null, false, component);
  }

  public static DialogTagColorPickerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogTagColorPickerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id picks the binding the library creates for view, and the cast narrows it to
    // this type.
    return (DialogTagColorPickerBinding)bind(component, view, R.layout.dialog_tag_color_picker);
  }
}
