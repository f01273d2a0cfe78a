/*
 * Connects this module's data-binding layouts to their generated binding classes for the Android
 * data binding framework. A static SparseIntArray turns each R.layout id into a local constant
 * from 1 to 22. The single-view getDataBinder switches on that constant and builds the matching
 * binding, but only after checking that the root view's tag is the expected "layout/<name>_0"
 * string. getLayoutId goes the other way, turning such a tag string back into an R.layout id
 * through a HashMap, and convertBrIdToString turns binding variable ids into names.
 * collectDependencies lists four further mappers for the framework to consult alongside this one.
 */
package com.meldarix.zotero;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.meldarix.zotero.databinding.ContentDialogProgressBindingImpl;
import com.meldarix.zotero.databinding.DialogFilterMenuBindingImpl;
import com.meldarix.zotero.databinding.DialogShareItemBindingImpl;
import com.meldarix.zotero.databinding.DialogTagColorPickerBindingImpl;
import com.meldarix.zotero.databinding.FragmentCustomizedLibararyListBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemAttachmentsBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemBasicInfoBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemNoteEntryBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemNoteEntryCreateBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemNotesBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemTagsBindingImpl;
import com.meldarix.zotero.databinding.FragmentItemTextEntryBindingImpl;
import com.meldarix.zotero.databinding.FragmentLibraryHomeBindingImpl;
import com.meldarix.zotero.databinding.FragmentTagManagerBindingImpl;
import com.meldarix.zotero.databinding.ItemLibraryListBindingImpl;
import com.meldarix.zotero.databinding.LayoutContentRecyclerviewBindingImpl;
import com.meldarix.zotero.databinding.LayoutContentTabViewpagerBindingImpl;
import com.meldarix.zotero.databinding.LayoutDialogNoteEditBindingImpl;
import com.meldarix.zotero.databinding.LayoutItemBasicInfoEtcBindingImpl;
import com.meldarix.zotero.databinding.LayoutItemBasicInfoJournalPaperBindingImpl;
import com.meldarix.zotero.databinding.TagChipBindingImpl;
import com.meldarix.zotero.databinding.TagChipLargeBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in static tables that are filled when the classes load, so instances carry
 * nothing of their own and can be created freely.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * The local ids start at 1, not 0, because SparseIntArray.get returns 0 for a missing key, and
   * getDataBinder reads 0 as "not a layout of this module". Any new constant must stay positive
   * and unique.
   */
  private static final int LAYOUT_CONTENTDIALOGPROGRESS = 1;

  private static final int LAYOUT_DIALOGFILTERMENU = 2;

  private static final int LAYOUT_DIALOGSHAREITEM = 3;

  private static final int LAYOUT_DIALOGTAGCOLORPICKER = 4;

  private static final int LAYOUT_FRAGMENTCUSTOMIZEDLIBARARYLIST = 5;

  private static final int LAYOUT_FRAGMENTITEMATTACHMENTS = 6;

  private static final int LAYOUT_FRAGMENTITEMBASICINFO = 7;

  private static final int LAYOUT_FRAGMENTITEMNOTEENTRY = 8;

  private static final int LAYOUT_FRAGMENTITEMNOTEENTRYCREATE = 9;

  private static final int LAYOUT_FRAGMENTITEMNOTES = 10;

  private static final int LAYOUT_FRAGMENTITEMTAGS = 11;

  private static final int LAYOUT_FRAGMENTITEMTEXTENTRY = 12;

  private static final int LAYOUT_FRAGMENTLIBRARYHOME = 13;

  private static final int LAYOUT_FRAGMENTTAGMANAGER = 14;

  private static final int LAYOUT_ITEMLIBRARYLIST = 15;

  private static final int LAYOUT_LAYOUTCONTENTRECYCLERVIEW = 16;

  private static final int LAYOUT_LAYOUTCONTENTTABVIEWPAGER = 17;

  private static final int LAYOUT_LAYOUTDIALOGNOTEEDIT = 18;

  private static final int LAYOUT_LAYOUTITEMBASICINFOETC = 19;

  private static final int LAYOUT_LAYOUTITEMBASICINFOJOURNALPAPER = 20;

  private static final int LAYOUT_TAGCHIP = 21;

  private static final int LAYOUT_TAGCHIPLARGE = 22;

  /**
   * R.layout ids are large, arbitrary resource integers, so a sparse map is used rather than an
   * array indexed by id. The capacity of 22 matches the 22 puts below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(22);

  static {
    // Adding a layout takes four matching edits: a constant, a put here, a case in getDataBinder
    // and a tag entry in InnerLayoutIdLookup. If this put is left out, the lookup yields 0 and
    // getDataBinder silently returns null instead of a binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.content_dialog_progress, LAYOUT_CONTENTDIALOGPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_filter_menu, LAYOUT_DIALOGFILTERMENU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_share_item, LAYOUT_DIALOGSHAREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_tag_color_picker, LAYOUT_DIALOGTAGCOLORPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_customized_libarary_list, LAYOUT_FRAGMENTCUSTOMIZEDLIBARARYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_attachments, LAYOUT_FRAGMENTITEMATTACHMENTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_basic_info, LAYOUT_FRAGMENTITEMBASICINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_note_entry, LAYOUT_FRAGMENTITEMNOTEENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_note_entry_create, LAYOUT_FRAGMENTITEMNOTEENTRYCREATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_notes, LAYOUT_FRAGMENTITEMNOTES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_tags, LAYOUT_FRAGMENTITEMTAGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_item_text_entry, LAYOUT_FRAGMENTITEMTEXTENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_library_home, LAYOUT_FRAGMENTLIBRARYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_tag_manager, LAYOUT_FRAGMENTTAGMANAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_library_list, LAYOUT_ITEMLIBRARYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_content_recyclerview, LAYOUT_LAYOUTCONTENTRECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_content_tab_viewpager, LAYOUT_LAYOUTCONTENTTABVIEWPAGER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_dialog_note_edit, LAYOUT_LAYOUTDIALOGNOTEEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_basic_info_etc, LAYOUT_LAYOUTITEMBASICINFOETC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_item_basic_info_journal_paper, LAYOUT_LAYOUTITEMBASICINFOJOURNALPAPER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tag_chip, LAYOUT_TAGCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.tag_chip_large, LAYOUT_TAGCHIPLARGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.tag_chip maps to 21 here, while a layout id from a dependency module
    // gets the default 0 and falls straight through to the final return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to belong here, so an untagged view from
      // some other module's layout is never rejected by this method.
      final Object tag = view.getTag();
      // For a known layout, an untagged root is treated as an error rather than as "no binding",
      // so a caller sees the mismatch at once.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with String.equals on a literal, so a tag that is not a String,
      // or that names another variant suffix, fails the check. Only the "_0" variant is accepted
      // for any layout.
      switch(localizedLayoutId) {
        case  LAYOUT_CONTENTDIALOGPROGRESS: {
          // Worked case: a layout id of R.layout.content_dialog_progress with tag
          // "layout/content_dialog_progress_0" returns a new ContentDialogProgressBindingImpl. The
          // same id with the tag "layout/content_dialog_progress_1" reaches the throw below.
          if("layout/content_dialog_progress_0".equals(tag)) {
            return new ContentDialogProgressBindingImpl(component, view);
          }
          // Every case follows the same pattern of return-or-throw, so no known layout id can drop
          // out of the switch. The message adds the received tag through string concatenation,
          // which calls its toString.
          throw new IllegalArgumentException("The tag for content_dialog_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGFILTERMENU: {
          if("layout/dialog_filter_menu_0".equals(tag)) {
            return new DialogFilterMenuBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_filter_menu is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSHAREITEM: {
          if("layout/dialog_share_item_0".equals(tag)) {
            return new DialogShareItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_share_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGTAGCOLORPICKER: {
          if("layout/dialog_tag_color_picker_0".equals(tag)) {
            return new DialogTagColorPickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_tag_color_picker is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCUSTOMIZEDLIBARARYLIST: {
          if("layout/fragment_customized_libarary_list_0".equals(tag)) {
            return new FragmentCustomizedLibararyListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_customized_libarary_list is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMATTACHMENTS: {
          if("layout/fragment_item_attachments_0".equals(tag)) {
            return new FragmentItemAttachmentsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_attachments is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMBASICINFO: {
          if("layout/fragment_item_basic_info_0".equals(tag)) {
            return new FragmentItemBasicInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_basic_info is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMNOTEENTRY: {
          if("layout/fragment_item_note_entry_0".equals(tag)) {
            return new FragmentItemNoteEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_note_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMNOTEENTRYCREATE: {
          if("layout/fragment_item_note_entry_create_0".equals(tag)) {
            return new FragmentItemNoteEntryCreateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_note_entry_create is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMNOTES: {
          if("layout/fragment_item_notes_0".equals(tag)) {
            return new FragmentItemNotesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_notes is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMTAGS: {
          if("layout/fragment_item_tags_0".equals(tag)) {
            return new FragmentItemTagsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_tags is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTITEMTEXTENTRY: {
          if("layout/fragment_item_text_entry_0".equals(tag)) {
            return new FragmentItemTextEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_item_text_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLIBRARYHOME: {
          if("layout/fragment_library_home_0".equals(tag)) {
            return new FragmentLibraryHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_library_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTTAGMANAGER: {
          if("layout/fragment_tag_manager_0".equals(tag)) {
            return new FragmentTagManagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_tag_manager is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMLIBRARYLIST: {
          if("layout/item_library_list_0".equals(tag)) {
            return new ItemLibraryListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_library_list is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONTENTRECYCLERVIEW: {
          if("layout/layout_content_recyclerview_0".equals(tag)) {
            return new LayoutContentRecyclerviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_content_recyclerview is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCONTENTTABVIEWPAGER: {
          if("layout/layout_content_tab_viewpager_0".equals(tag)) {
            return new LayoutContentTabViewpagerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_content_tab_viewpager is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTDIALOGNOTEEDIT: {
          if("layout/layout_dialog_note_edit_0".equals(tag)) {
            return new LayoutDialogNoteEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_dialog_note_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMBASICINFOETC: {
          if("layout/layout_item_basic_info_etc_0".equals(tag)) {
            return new LayoutItemBasicInfoEtcBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_basic_info_etc is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTITEMBASICINFOJOURNALPAPER: {
          if("layout/layout_item_basic_info_journal_paper_0".equals(tag)) {
            return new LayoutItemBasicInfoJournalPaperBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_basic_info_journal_paper is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGCHIP: {
          if("layout/tag_chip_0".equals(tag)) {
            // The local ids 21 and 22 are checked against distinct tags, so a tag_chip_large view
            // passed with the tag_chip layout id is rejected rather than bound as the smaller
            // chip.
            return new TagChipBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tag_chip is invalid. Received: " + tag);
        }
        case  LAYOUT_TAGCHIPLARGE: {
          if("layout/tag_chip_large_0".equals(tag)) {
            return new TagChipLargeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for tag_chip_large is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because every one of the 22 possible positive values
    // has a case that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected. Tags on the later views are never read, so they may be
      // anything, including null.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a null key, but returning early keeps null mapped to 0 without a map
    // access.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The explicit null test is needed because unboxing a missing Integer would throw
    // NullPointerException. For example, "layout/tag_chip_0" yields R.layout.tag_chip, and
    // "layout/unknown_0" yields 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.meldarix.lib.neatui.DataBinderMapperImpl());
    result.add(new com.meldarix.module.attachmentmanager.DataBinderMapperImpl());
    result.add(new com.meldarix.modulenoteeditor.DataBinderMapperImpl());
    return result;
  }

  /**
   * Kept in a nested class so that, under Java's class-initialization rules, its table is built
   * only when convertBrIdToString first touches sKeys.
   */
  private static class InnerBrLookup {
    /**
     * Holds a single entry, so its initial capacity is 1.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Maps tag strings back to R.layout ids, again built lazily on first use by getLayoutId. Each
   * key must equal, character for character, the literal tested in the matching getDataBinder
   * case. Otherwise a tag that getLayoutId resolves would be refused by getDataBinder, or the
   * reverse.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The 22 entries match INTERNAL_LAYOUT_ID_LOOKUP one for one. The capacity is a starting size
     * only; HashMap resizes past its load factor, so it does not limit how many tags can be added.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(22);

    static {
      // Every key ends in "_0", the same single variant getDataBinder accepts, so the two methods
      // agree on which tags are valid.
      sKeys.put("layout/content_dialog_progress_0", R.layout.content_dialog_progress);
      sKeys.put("layout/dialog_filter_menu_0", R.layout.dialog_filter_menu);
      sKeys.put("layout/dialog_share_item_0", R.layout.dialog_share_item);
      sKeys.put("layout/dialog_tag_color_picker_0", R.layout.dialog_tag_color_picker);
      sKeys.put("layout/fragment_customized_libarary_list_0", R.layout.fragment_customized_libarary_list);
      sKeys.put("layout/fragment_item_attachments_0", R.layout.fragment_item_attachments);
      sKeys.put("layout/fragment_item_basic_info_0", R.layout.fragment_item_basic_info);
      sKeys.put("layout/fragment_item_note_entry_0", R.layout.fragment_item_note_entry);
      sKeys.put("layout/fragment_item_note_entry_create_0", R.layout.fragment_item_note_entry_create);
      sKeys.put("layout/fragment_item_notes_0", R.layout.fragment_item_notes);
      sKeys.put("layout/fragment_item_tags_0", R.layout.fragment_item_tags);
      sKeys.put("layout/fragment_item_text_entry_0", R.layout.fragment_item_text_entry);
      sKeys.put("layout/fragment_library_home_0", R.layout.fragment_library_home);
      sKeys.put("layout/fragment_tag_manager_0", R.layout.fragment_tag_manager);
      sKeys.put("layout/item_library_list_0", R.layout.item_library_list);
      sKeys.put("layout/layout_content_recyclerview_0", R.layout.layout_content_recyclerview);
      sKeys.put("layout/layout_content_tab_viewpager_0", R.layout.layout_content_tab_viewpager);
      sKeys.put("layout/layout_dialog_note_edit_0", R.layout.layout_dialog_note_edit);
      sKeys.put("layout/layout_item_basic_info_etc_0", R.layout.layout_item_basic_info_etc);
      sKeys.put("layout/layout_item_basic_info_journal_paper_0", R.layout.layout_item_basic_info_journal_paper);
      sKeys.put("layout/tag_chip_0", R.layout.tag_chip);
      sKeys.put("layout/tag_chip_large_0", R.layout.tag_chip_large);
    }
  }
}
