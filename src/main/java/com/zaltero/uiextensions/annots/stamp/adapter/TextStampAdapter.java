/*
 * Backs a RecyclerView list of text stamps that has two modes. In normal mode one row is selected
 * and highlighted; in edit mode rows are checked for bulk deletion. Both modes share each item's
 * selected flag, so setEditMode converts between them: entering hides the single selection, and
 * leaving restores it and unticks the rest. The caller's list is held by reference and changed in
 * place. Row clicks go through the view holder, which updates the selection or checkedItems and
 * reports to the StampListener.
 */
package com.zaltero.uiextensions.annots.stamp.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.stamp.StampListener;
import com.zaltero.uiextensions.annots.stamp.StampUtil;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppResource;

import bean.StampItem;

import java.util.ArrayList;
import java.util.List;

public class TextStampAdapter extends SuperAdapter<StampItem> {

    /**
     * The caller's own list, not a copy; addItem and deleteCheckedItems change it, so the caller
     * sees every addition and removal.
     */
    private final List<StampItem> items;
    /**
     * Rows ticked in edit mode, always a subset of items; this same list object is handed to the
     * listener on each checkbox click.
     */
    private final List<StampItem> checkedItems;
    private final UIExtensionsManager uiManager;

    private boolean editMode = false;
    /**
     * The one highlighted row outside edit mode; its selected flag is true except while edit mode
     * is on, and null means nothing is selected.
     */
    private StampItem selectedItem = null;

    private StampListener stampListener;

    public TextStampAdapter(Context context, PDFViewCtrl pdfViewCtrl, List<StampItem> items) {
        super(context);
        this.items = items;
        this.uiManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        this.checkedItems = new ArrayList<>();
    }

    /**
     * Drops the selection reference first when the selected row is among those deleted, so later
     * selection calls never touch a row that is gone from items.
     */
    public void deleteCheckedItems() {
        if (checkedItems.contains(selectedItem)) {
            selectedItem = null;
        }
        items.removeAll(checkedItems);
        checkedItems.clear();
        notifyUpdateData();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    public List<StampItem> getItems() {
        return items;
    }

    public List<StampItem> getCheckedItems() {
        return checkedItems;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
     * Compares counts only, so an empty list with nothing checked counts as all checked (0 == 0).
     */
    public boolean isAllChecked() {
        return checkedItems.size() == items.size();
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fx_stamp_text_item_layout, parent, false);
        return new TextItemViewHolder(view);
    }

    /**
     * indexOf uses equals, so an item equal to one already present is not added again; the list is
     * refreshed either way.
     */
    public void addItem(StampItem item) {
        int index = items.indexOf(item);
        if (index == -1) {
            items.add(item);
        }
        notifyUpdateData();
    }

    /**
     * Passing null clears the selection. Both the old and the new row are notified, so each is
     * rebound with its new highlight.
     */
    public void selectItem(StampItem needSelectedItem) {
        if (needSelectedItem == selectedItem) return;
        if (selectedItem != null) {
            selectedItem.selected = false;
            int index = items.indexOf(selectedItem);
            notifyItemChanged(index);
            selectedItem = null;
        }
        if (needSelectedItem != null) {
            needSelectedItem.selected = true;
            int index = items.indexOf(needSelectedItem);
            notifyItemChanged(index);
            selectedItem = needSelectedItem;
        }
    }

    /**
     * Also sets every selected flag to match, since bind draws the checkbox from that flag;
     * selectedItem itself is left as it is.
     */
    public void checkAll(boolean isChecked) {
        checkedItems.clear();
        for (StampItem item : items) {
            item.selected = isChecked;
            if (isChecked) {
                checkedItems.add(item);
            }
        }
        notifyUpdateData();
    }

    /**
     * After the old row is cleared, an id of 0 or below, or one that matches no item, leaves
     * nothing selected; only the first item with that id is picked.
     */
    public void selectItemById(long itemId) {
        if (selectedItem != null) {
            if (selectedItem.id == itemId) {
                return;
            }
            selectedItem.selected = false;
            int index = items.indexOf(selectedItem);
            notifyItemChanged(index);
            selectedItem = null;
        }
        if (itemId > 0) {
            for (int i = 0; i < items.size(); i++) {
                StampItem item = items.get(i);
                if (item.id == itemId) {
                    item.selected = true;
                    notifyItemChanged(i);
                    selectedItem = item;
                    break;
                }
            }
        }
    }

    /**
     * Reselecting the current position returns early, while an out-of-range pos such as -1 just
     * clears the selection. The new row is notified only when its flag actually changes.
     */
    public void selectItemAt(int pos) {
        if (selectedItem != null) {
            int index = items.indexOf(selectedItem);
            if (pos == index) return;
            selectedItem.selected = false;
            notifyItemChanged(index);
            selectedItem = null;
        }
        if (pos >= 0 && pos < items.size()) {
            StampItem item = items.get(pos);
            if (!item.selected) {
                item.selected = true;
                notifyItemChanged(pos);
            }
            selectedItem = item;
        }
    }

    @Override
    public StampItem getDataItem(int position) {
        return items.get(position);
    }

    /**
     * Binds and handles clicks for one row, reading and writing the adapter's selection and
     * checked state directly.
     */
    class TextItemViewHolder extends SuperViewHolder implements View.OnClickListener {

        /**
         * Inside this class this field hides the holder's own itemView and holds the inner item
         * view found by id; clicks on it and on the checkbox share onClick.
         */
        private final View itemView;
        private final CheckBox checkBox;
        private final TextView descView;
        private final TextView titleView;
        private final TextView centerTitleView;
        private final RelativeLayout rootLayout;

        public TextItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView.findViewById(R.id.custom_text_item_item_view);
            this.rootLayout = itemView.findViewById(R.id.custom_text_item_rl);
            this.titleView = itemView.findViewById(R.id.custom_text_item_title);
            this.centerTitleView = itemView.findViewById(R.id.custom_text_item_center_title);
            this.descView = itemView.findViewById(R.id.custom_text_item_desc);
            this.checkBox = itemView.findViewById(R.id.custom_text_item_checkview);

            this.itemView.setOnClickListener(this);
            this.checkBox.setOnClickListener(this);
        }

        /**
         * An item shows a title plus a description line when any of author, date or time is to be
         * shown; otherwise it shows one centered title.
         */
        private boolean hasDetails(StampItem item) {
            return item.showAuthor || item.showDate || item.showTime;
        }

        @Override
        public void bind(BaseBean bean, int position) {
            StampItem item = (StampItem) bean;
            boolean hasDetails = hasDetails(item);
            if (hasDetails) {
                titleView.setVisibility(View.VISIBLE);
                descView.setVisibility(View.VISIBLE);
                centerTitleView.setVisibility(View.GONE);

                titleView.setText(item.text);
                descView.setText(StampUtil.buildDescription(uiManager.getAnnotAuthor(), item));
            } else {
                titleView.setVisibility(View.GONE);
                descView.setVisibility(View.GONE);
                centerTitleView.setVisibility(View.VISIBLE);

                centerTitleView.setText(item.text);
            }
            // Selected rows get a rounded filled background with a primary-color stroke,
            // unselected rows in edit mode get the fill only, and other rows get no background.
            if (item.selected) {
                GradientDrawable g = new GradientDrawable();
                g.setCornerRadius(AppResource.getDimensionPixelSize(TextStampAdapter.this.getContext(), R.dimen.ux_margin_4dp));
                g.setColor(ThemeConfig.getInstance(TextStampAdapter.this.getContext()).getB2());
                g.setStroke(AppResource.getDimensionPixelSize(TextStampAdapter.this.getContext(), R.dimen.ux_list_divider_height), ThemeConfig.getInstance(TextStampAdapter.this.getContext()).getPrimaryColor());
                this.itemView.setBackground(g);
            } else if (editMode) {
                GradientDrawable g = new GradientDrawable();
                g.setCornerRadius(AppResource.getDimensionPixelSize(TextStampAdapter.this.getContext(), R.dimen.ux_margin_4dp));
                g.setColor(ThemeConfig.getInstance(TextStampAdapter.this.getContext()).getB2());
                this.itemView.setBackground(g);
            } else {
                this.itemView.setBackground(null);
            }
            // Tints the background of the row's root layout with the stamp color, so the layout
            // must give that view a background or getBackground returns null here.
            rootLayout.getBackground().setColorFilter(new PorterDuffColorFilter(item.color, PorterDuff.Mode.SRC_IN));
            // In edit mode the selected flag means checked, so one flag drives both the highlight
            // and the checkbox.
            checkBox.setChecked(item.selected);
            checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the holder is no longer bound to an adapter position, for example
            // during removal.
            if (pos == RecyclerView.NO_POSITION) return;
            int id = v.getId();
            if (id == R.id.custom_text_item_item_view) {
                // In edit mode a click on the row only reports the position and item; selection
                // and checked state stay as they are.
                if (editMode) {
                    StampItem item = items.get(pos);
                    if (stampListener != null) {
                        stampListener.onItemClicked(true, pos, item);
                    }
                } else {
                    StampItem item = items.get(pos);
                    // Clicking the row that is already selected reports it again without redrawing
                    // anything.
                    if (selectedItem == item) {
                        if (stampListener != null) {
                            stampListener.onItemClicked(false, pos, item);
                        }
                        return;
                    }
                    // Unhighlights the previous row before marking the new one, so only one row
                    // stays highlighted.
                    if (selectedItem != null) {
                        selectedItem.selected = false;
                        int oldPos = items.indexOf(selectedItem);
                        notifyItemChanged(oldPos);
                    }
                    item.selected = true;
                    notifyItemChanged(pos);
                    selectedItem = item;
                    if (stampListener != null) {
                        stampListener.onItemClicked(false, pos, item);
                    }
                }
            } else if (id == R.id.custom_text_item_checkview) {
                StampItem item = items.get(pos);
                // Toggles membership in checkedItems and the selected flag together, keeping the
                // two in step for bind and isAllChecked.
                if (checkedItems.contains(item)) {
                    item.selected = false;
                    checkedItems.remove(item);
                } else {
                    item.selected = true;
                    checkedItems.add(item);
                }
                notifyItemChanged(pos);
                if (stampListener != null) {
                    stampListener.onItemChecked(pos, checkedItems);
                }
            }
        }
    }

    public void setStampListener(StampListener stampListener) {
        this.stampListener = stampListener;
    }

    /**
     * Leaving edit mode unticks every checked row except the selected one, whose flag is restored
     * so its highlight comes back. The whole list is redrawn because checkbox visibility changes
     * on every row.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            if (selectedItem != null)
                selectedItem.selected = false;
        } else {
            if (selectedItem != null)
                selectedItem.selected = true;
            if (checkedItems.size() > 0) {
                for (StampItem item : checkedItems) {
                    if (item != selectedItem) {
                        item.selected = false;
                    }
                }
                checkedItems.clear();
            }
        }
        notifyUpdateData();
    }
}
