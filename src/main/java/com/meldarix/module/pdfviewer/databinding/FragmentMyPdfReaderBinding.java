/*
 * Inflates fragment_my_pdf_reader and holds its root frame and its container_pdf_view frame. Both
 * inflate overloads end in bind, which looks the container up by id and fails at once when it is
 * absent.
 */
package com.meldarix.module.pdfviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.meldarix.module.pdfviewer.R;

/**
 * View binding for R.layout.fragment_my_pdf_reader: the frame that the PDF view goes into.
 */
public final class FragmentMyPdfReaderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout containerPdfView;

  private FragmentMyPdfReaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout containerPdfView) {
    this.rootView = rootView;
    this.containerPdfView = containerPdfView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMyPdfReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyPdfReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so attaching is decided by
    // attachToParent alone.
    View root = inflater.inflate(R.layout.fragment_my_pdf_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyPdfReaderBinding bind(@NonNull View rootView) {
    int id = R.id.container_pdf_view;
    // The id is searched in the whole subtree below the root.
    FrameLayout containerPdfView = rootView.findViewById(id);
    if (containerPdfView == null) {
      // The exception names the missing view by its full resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must itself be a FrameLayout, or this cast throws ClassCastException.
    return new FragmentMyPdfReaderBinding((FrameLayout) rootView, containerPdfView);
  }
}
