/*
 * Maps this module's two data-binding layouts to their binding classes. A layout resource id is
 * first turned into a small local constant. getDataBinder then checks the root view's tag string
 * against the value expected for that layout before it constructs the binding. getLayoutId works
 * the other way, from a tag string to a layout id, and collectDependencies names the mappers of
 * two other libraries so their layouts can be resolved as well.
 */
package com.meldarix.module.attachmentmanager;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldarix.module.attachmentmanager.databinding.ActivityAttachmentManagerBindingImpl;
import com.meldarix.module.attachmentmanager.databinding.ItemAttachmentInfoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYATTACHMENTMANAGER = 1;

  private static final int LAYOUT_ITEMATTACHMENTINFO = 2;

  /**
   * Keys are layout resource ids and values are the local constants; both constants are above
   * zero, so a stored entry can never be mistaken for the 0 that SparseIntArray returns for a
   * missing key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_attachment_manager, LAYOUT_ACTIVITYATTACHMENTMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_attachment_info, LAYOUT_ITEMATTACHMENTINFO);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A layout that does not belong to this module gets 0 here and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYATTACHMENTMANAGER: {
          // A view whose tag names the other layout, or holds any other value, gets an
          // IllegalArgumentException instead of a binding of the wrong type.
          if ("layout/activity_attachment_manager_0".equals(tag)) {
            return new ActivityAttachmentManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_attachment_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMATTACHMENTINFO: {
          if ("layout/item_attachment_info_0".equals(tag)) {
            return new ItemAttachmentInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_attachment_info is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // For a known layout this only checks that the first view has a tag; every path that does not
    // throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // A null tag and an unknown tag both give 0, the same no-layout value the lookup above uses.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.meldarix.lib.neatui.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Only id 0 is mapped, to "_all"; convertBrIdToString returns null for any other id.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_attachment_manager_0", R.layout.activity_attachment_manager);
      sKeys.put("layout/item_attachment_info_0", R.layout.item_attachment_info);
    }
  }
}
