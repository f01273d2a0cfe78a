/*
 * Feeds a RecyclerView with a two-section tool menu (tools shown on the tab, then more tools),
 * flattened into one list of section titles, empty-section tips and tool rows. setData builds that
 * list from the two caller lists, and from then on the index of the second title marks the
 * boundary between the sections. While a finger moves, drag callbacks from TabMenuItemTouchHelper
 * swap rows. When the drag ends, onDragEnded rebuilds both section lists from the rows on each
 * side of that title, adds or drops tip rows and reports the change to a TabMenuChangeListener.
 * Taps on tool rows go to a TabMenuItemCallback: a tool above the title is reported as a removal,
 * and one below it asks the callback whether it may be added.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TabMenuAdapter extends SuperAdapter implements TabMenuItemTouchHelper.TabDragListener {
    /**
     * Tools in the first section. The list passed in is kept by reference and drag handling clears
     * and refills it, so the caller's list changes too; the same holds for moreToolItems.
     */
    private List onToolItems;
    private List moreToolItems;
    /**
     * What the RecyclerView shows, in order: on-tools title, on tools or the add-on tip,
     * moreTitleItem, then more tools or the add-more tip.
     */
    private List displayItems;
    /**
     * Tip rows are created once and reused, so contains, indexOf and remove find the same instance
     * that was inserted.
     */
    private TabMenuItem addOnItem;
    private TabMenuItem addMoreItem;
    /**
     * Title of the more-tools section. Its index is the boundary between the two sections in every
     * drag and click calculation.
     */
    private TabMenuItem moreTitleItem;
    /**
     * Adapter position where the current drag began. onDragEnded compares it with the title
     * position to tell which section the tool came from, then resets it to 0.
     */
    private int dragStartPosition;
    private TabMenuChangeListener changeListener;
    private  TabMenuItemCallback itemCallback;
    /**
     * False while a finger is down on a title or tip row, so a long press there cannot start a
     * drag. TabMenuItemTouchHelper reads it.
     */
    private boolean dragEnabled = true;


    public TabMenuAdapter(Context context, List onToolItems, List moreToolItems) {
        super(context);
        setData(onToolItems, moreToolItems);
    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        TabMenuItem item = (TabMenuItem) displayItems.get(position);
        // The row type doubles as the view type, so onCreateViewHolder picks the layout from it.
        return item.type;
    }

    /**
     * A full refresh, needed after setData, which rebuilds the list without notifying.
     */
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    private TabMenuItem createAddMoreItem() {
        if (addMoreItem == null) {
            addMoreItem = new TabMenuItem();
            addMoreItem.type = 2;
            addMoreItem.title = AppResource.getString(getContext(), R.string.top_tab_menu_add_more_tools_tips);
        }
        return addMoreItem;
    }

    private TabMenuItem createAddOnItem() {
        if (addOnItem == null) {
            addOnItem = new TabMenuItem();
            addOnItem.type = 1;
            addOnItem.title = AppResource.getString(getContext(), R.string.top_tab_menu_add_on_tools_tips);
        }
        return addOnItem;
    }

    public List getDisplayItems() {
        return displayItems;
    }

    public List getMoreTools() {
        return moreToolItems;
    }

    public List getOnTools() {
        return onToolItems;
    }

    @Override
    public TabMenuItem getDataItem(int i) {
        return (TabMenuItem) displayItems.get(i);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tips (1 and 2) share the header layout, titles (0) get the title layout, and any other
        // type, such as tool rows (3), gets the content layout.
        if (viewType == 1 || viewType == 2) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.top_bar_tab_menu_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == 0) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.top_bar_tab_menu_title, parent, false);
            return new TitleViewHolder(view);
        }
        View view = LayoutInflater.from(getContext()).inflate(R.layout.top_bar_tab_menu_content, parent, false);
        return new ContentViewHolder(view);
    }

    /**
     * Builds a fresh displayItems and sends no change notification, so callers must refresh
     * afterwards. An empty section gets its tip row instead of tools: for example, an empty
     * onToolItems and moreToolItems [A] give [on title, add-on tip, more title, A].
     */
    public void setData(List onToolItems, List moreToolItems) {
        this.onToolItems = onToolItems;
        this.moreToolItems = moreToolItems;
        displayItems = new ArrayList();

        TabMenuItem item = new TabMenuItem();
        item.type = 0;
        item.title = AppResource.getString(getContext(), R.string.top_tab_menu_on_tools_title);
        displayItems.add(item); //on tools title

        if (onToolItems.size() == 0) {
            displayItems.add(createAddOnItem());
        } else {
            displayItems.addAll(onToolItems);
        }
        moreTitleItem = new TabMenuItem();
        moreTitleItem.type = 0;
        moreTitleItem.title = AppResource.getString(getContext(), R.string.top_tab_menu_more_tools_title);
        displayItems.add(moreTitleItem); //more tools title

        if (moreToolItems.size() == 0) {
            displayItems.add(createAddMoreItem());
        } else {
            displayItems.addAll(moreToolItems);
        }
    }

    /**
     * Removes the first tool row whose item tag matches, from the display list and from both
     * section lists, and notifies only that position. Nothing happens when no row matches.
     */
    public void removeItemByTag(int itemTag) {
        for (int i = 0; i < displayItems.size(); i++) {
            TabMenuItem tabMenuItem = (TabMenuItem) displayItems.get(i);
            // The type is checked first, so getTag is never called on title or tip rows, which
            // carry no item in this adapter.
            if (tabMenuItem.type != 3 || tabMenuItem.item.getTag() != itemTag) {
                continue;
            }
            displayItems.remove(tabMenuItem);
            moreToolItems.remove(tabMenuItem);
            onToolItems.remove(tabMenuItem);
            notifyItemRemoved(i);
            break;
        }
    }

    @Override
    public void onDragStarted(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.05f);
        viewHolder.itemView.setScaleY(1.05f);
        dragStartPosition = viewHolder.getAdapterPosition();
    }

    /**
     * Moves the more-tools title to pos and re-sorts the tool rows: tools before pos become on
     * tools and the rest become more tools, in display order. For example, [T0, A, B, T1, C] with
     * pos 2 becomes [T0, A, T1, B, C], giving on [A] and more [B, C]. The add-more tip is dropped,
     * and no add-on tip is added here.
     */
    public void moveMoreTitle(int pos) {
        int moreTitlePos = displayItems.indexOf(moreTitleItem);
        if (moreTitlePos == pos) {
            return;
        }

        // pos refers to the list after the title is removed, because the title is re-inserted only
        // after the removal.
        displayItems.remove(moreTitleItem);
        notifyItemRemoved(moreTitlePos);

        displayItems.add(pos, moreTitleItem);
        notifyItemInserted(pos);

        if (displayItems.contains(createAddMoreItem())) {
            int removePos = displayItems.indexOf(createAddMoreItem());
            displayItems.remove(createAddMoreItem());
            notifyItemRemoved(removePos);
        }

        // Both loops skip non-tool rows, so titles and tips inside either range are never copied
        // into the section lists.
        onToolItems.clear();
        for (int i = 0; i < pos; i++) {
            TabMenuItem tabMenuItem = (TabMenuItem) displayItems.get(i);
            if (tabMenuItem.type != 3) {
                continue;
            }
            onToolItems.add(tabMenuItem);
        }

        moreToolItems.clear();
        for (int i = pos; i < displayItems.size(); i++) {
            TabMenuItem tabMenuItem = (TabMenuItem) displayItems.get(i);
            if (tabMenuItem.type != 3) {
                continue;
            }
            moreToolItems.add(tabMenuItem);
        }
    }

    @Override
    public boolean isDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean onItemMove(RecyclerView.ViewHolder source, int fromPos, int toPos) {
        // Position 0 is the first section title, so nothing may be placed above it. An accepted
        // move only swaps rows in displayItems; the section lists are reconciled once, in
        // onDragEnded.
        if (toPos == 0) {
            return false;
        }
        Collections.swap(displayItems, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public void onDragEnded(RecyclerView.ViewHolder viewHolder) {
        viewHolder.itemView.setScaleX(1.0f);
        viewHolder.itemView.setScaleY(1.0f);
        // NO_POSITION means the holder is no longer bound to a row, so there is nothing to
        // reconcile.
        int endDragPos = viewHolder.getAdapterPosition();
        if (endDragPos == RecyclerView.NO_POSITION) {
            return;
        }

        // A drag that ends where it started changes neither section.
        if (dragStartPosition == endDragPos) {
            dragStartPosition = 0;
            return;
        }

        // Read after the drag, so this is the title's current index. The side of the title the
        // dragged row ended on decides the branch below.
        int moreTitlePos = displayItems.indexOf(moreTitleItem);
        TabMenuItem draggedItem = (TabMenuItem) displayItems.get(endDragPos);
        if (endDragPos > moreTitlePos) { // Moved tabTool to more tools
            if (displayItems.contains(createAddMoreItem())) {
                int removePos = displayItems.indexOf(createAddMoreItem());
                displayItems.remove(createAddMoreItem());
                notifyItemRemoved(removePos);
            }

            // A title directly after the first title means the on section is now empty, so its tip
            // is inserted there.
            if (moreTitlePos == 1) {
                displayItems.add(1, createAddOnItem());
                notifyItemInserted(1);
            }

            moreToolItems.clear();
            // The more list is rebuilt from every row after the title, in display order.
            for (int i = displayItems.indexOf(moreTitleItem) + 1; i < displayItems.size(); i++) {
                moreToolItems.add((TabMenuItem) displayItems.get(i));
            }

            // A start at or before the title's current index means the row came from the on
            // section. For example, [T0, A, B, T1, C] with A dragged below the title leaves the
            // title at 2 and the end at 3; start 1 is at most 2, so A is reported removed at its
            // old index 0.
            if (dragStartPosition <= moreTitlePos) { // Removed from tabTool
                int removePosition = onToolItems.indexOf(draggedItem);
                onToolItems.remove(draggedItem);
                if (changeListener != null) {
                    changeListener.onToolRemoved(removePosition, draggedItem);
                }
            }
        } else {
            // A title in the last row means the more section was emptied, so its tip is appended.
            if (moreTitlePos == displayItems.size() - 1) {
                displayItems.add(createAddMoreItem());
                notifyItemInserted(displayItems.size() - 1);
            }
            if (displayItems.contains(createAddOnItem())) {
                int removePos = displayItems.indexOf(createAddOnItem());
                displayItems.remove(createAddOnItem());
                notifyItemRemoved(removePos);
            }

            onToolItems.clear();
            // Once the add-on tip is gone, the rows between the two titles form the new on
            // section.
            final int newMoreTitlePos = displayItems.indexOf(moreTitleItem);
            for (int i = 1; i < newMoreTitlePos; i++) {
                onToolItems.add((TabMenuItem) displayItems.get(i));
            }

            // For example, with [T0, A, T1, C], dragging C up one row leaves the title at 3 and
            // start 3 is at least 3, so C counts as added. The more section is now empty, so the
            // tip is appended, onToolItems becomes [A, C] and onToolAdded receives index 1.
            if (dragStartPosition >= moreTitlePos) { // Added to tabTool
                moreToolItems.remove(draggedItem);
                if (changeListener != null) {
                    changeListener.onToolAdded(onToolItems.indexOf(draggedItem), draggedItem);
                }
            } else if (changeListener != null) { // Moved in tabTool
                changeListener.onToolMoved(onToolItems.indexOf(draggedItem), draggedItem);
            }
        }
        dragStartPosition = 0;
    }

    /**
     * type is also the item view type:
     * 0 section title
     * 1 tip shown when the on tools section is empty
     * 2 tip shown when the more tools section is empty
     * 3 tool item
     */
    static class TabMenuItem extends BaseBean {
        /**
         * The tool shown by a type-3 row. Title and tip rows built in this adapter leave it unset.
         */
        IBaseItem item;
        String title;
        int type;
    }

    void setChangeListener(TabMenuChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    void setItemCallback(TabMenuItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    /**
     * Handles taps on tool rows. requestItemAdd must call the given callback with success true for
     * the adapter to move the tool into the on section.
     */
    interface TabMenuItemCallback {
        void requestItemAdd(int tag, Event.Callback itemCallback);

        void onItemRemoved(int pos, TabMenuItem item);

        void onItemAdded(int pos, TabMenuItem item);
    }

    /**
     * Row for a single tool. Its clickable container reports taps, and the icon and text mirror
     * the tool's selected state.
     */
    class ContentViewHolder extends SuperViewHolder {
        private final TextView contentText;
        private final ImageView contentIcon;

        public ContentViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tab_item_content_text);
            contentIcon = itemView.findViewById(R.id.tab_item_content_icon);
            itemView.findViewById(R.id.tab_item_content_ll).setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean b, int pos) {
            TabMenuItem item = (TabMenuItem) b;
            IBaseItem baseItem = item.item;
            contentIcon.setImageResource(baseItem.getHighlightImageResource());
            contentIcon.setSelected(baseItem.isSelected());

            contentText.setText(baseItem.getText());
            contentText.setSelected(baseItem.isSelected());

            ThemeUtil.setTintList(contentIcon,ThemeUtil.getListIconColor(TabMenuAdapter.this.getContext()));
            ThemeUtil.setTintList(contentText,ThemeUtil.getListTextColor(TabMenuAdapter.this.getContext()));
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            // A tap can arrive while the holder is unbound during a data change; such taps are
            // ignored.
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (id == R.id.tab_item_content_ll) {
                final int moreItemPos = displayItems.indexOf(moreTitleItem);
                final TabMenuItem item = (TabMenuItem) displayItems.get(pos);
                // Rows above the title are on tools. The tap is only reported, and the adapter
                // itself leaves the row in place.
                if (pos < moreItemPos) {
                    if (itemCallback != null) {
                        itemCallback.onItemRemoved(pos, item);
                    }
                } else {
                    if(itemCallback != null) {
                        // The add waits on the callback: the row moves only if it reports success,
                        // and onItemAdded receives the position captured at tap time even though
                        // the row has moved by then.
                        itemCallback.requestItemAdd(item.item.getTag(), new Event.Callback() {
                            @Override
                            public void result(Event event, boolean success) {
                                if (success) {
                                    displayItems.remove(item);
                                    // Inserting at the title's index places the tool at the end of
                                    // the on section.
                                    displayItems.add(displayItems.indexOf(moreTitleItem), item);
                                    displayItems.remove(createAddOnItem());
                                    // If this was the last more tool, the title is now the last
                                    // row, so the add-more tip is appended.
                                    if (displayItems.indexOf(moreTitleItem) == displayItems.size() - 1) {
                                        displayItems.add(createAddMoreItem());
                                    }
                                    onToolItems.add(item);
                                    moreToolItems.remove(item);
                                    // A full refresh, since several rows may have moved, appeared
                                    // or disappeared.
                                    notifyUpdateData();
                                    if(itemCallback != null) itemCallback.onItemAdded(pos, item);
                                }
                            }
                        });
                    }
                }


            }
        }
    }

    /**
     * Section title row. It has no click behaviour and blocks drags that start on it.
     */
    class TitleViewHolder extends SuperViewHolder {
        private final TextView titleText;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tab_item_title_tv);
            // Turns dragging off while a finger is down on the row and back on when it lifts or
            // the touch is cancelled. Returning false leaves the touch to other handlers.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        TabMenuAdapter.this.dragEnabled = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        TabMenuAdapter.this.dragEnabled = true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void bind(BaseBean b, int pos) {
            TabMenuItem item = (TabMenuItem) b;
            titleText.setText(item.title);
        }

        @Override
        public void onClick(View v) {
            // Don't need click processor
        }
    }

    /**
     * Row for the empty-section tips (types 1 and 2), with the same drag blocking as title rows.
     */
    class HeaderViewHolder extends SuperViewHolder {
        private final TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.tab_item_header_frame);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        TabMenuAdapter.this.dragEnabled = false;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        TabMenuAdapter.this.dragEnabled = true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void bind(BaseBean b, int pos) {
            TabMenuItem item = (TabMenuItem) b;
            headerText.setText(item.title);
        }

        @Override
        public void onClick(View v) {
            // Don't need click processor
        }
    }
}
