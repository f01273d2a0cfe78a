/*
 * A RecyclerView adapter for choosing a page background style. loadItems creates five items,
 * blank, lined, grid, graph and music, with types 1 to 5, and marks blank as checked at position
 * 0. bind tints each icon's background with the theme's primary color when the item is checked,
 * and with a translucent color otherwise. A click on a different item moves the check, redraws
 * both positions and passes the clicked item's type to OnStyleClickListener.
 */
package com.zaltero.uiextensions.modules.thumbnail.createpage;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

public class PageStyleAdapter extends SuperAdapter<PageStyleAdapter.PageStyleItem> {
    /**
     * Raw list of PageStyleItem in display order.
     */
    private List items = new ArrayList();
    /**
     * Stays -1 until loadItems sets it to the first item.
     */
    private int selectedPosition = -1;
    private OnStyleClickListener listener;

    public PageStyleAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PageStyleItem getDataItem(int position) {
        return (PageStyleItem) items.get(position);
    }

    /**
     * Appends without clearing, so it is meant to be called once. blank.selected and
     * selectedPosition are set together so that the first bind and the first click agree on which
     * item is checked.
     */
    public void loadItems() {

        PageStyleItem blank = new PageStyleItem();
        blank.selected = true;
        blank.iconResId = R.drawable.rd_createpdf_bk_blank;
        blank.name = AppResource.getString(getContext(), R.string.createpdf_new_page_blank);
        blank.type = 1;

        PageStyleItem lined = new PageStyleItem();
        lined.selected = false;
        lined.iconResId = R.drawable.rd_createpdf_bk_lined;
        lined.name = AppResource.getString(getContext(), R.string.createpdf_new_page_lined);
        lined.type = 2;

        PageStyleItem grid = new PageStyleItem();
        grid.selected = false;
        grid.iconResId = R.drawable.rd_createpdf_bk_grid;
        grid.name = AppResource.getString(getContext(), R.string.createpdf_new_page_grid);
        grid.type = 3;

        PageStyleItem graph = new PageStyleItem();
        graph.selected = false;
        graph.iconResId = R.drawable.rd_createpdf_bk_graph;
        graph.name = AppResource.getString(getContext(), R.string.createpdf_new_page_graph);
        graph.type = 4;

        PageStyleItem music = new PageStyleItem();
        music.selected = false;
        music.iconResId = R.drawable.rd_createpdf_bk_music;
        music.name = AppResource.getString(getContext(), R.string.createpdf_new_page_music);
        music.type = 5;

        items.add(blank);
        items.add(lined);
        items.add(grid);
        items.add(graph);
        items.add(music);

        // Must match the item created with selected = true, which is blank at index 0.
        selectedPosition = 0;
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_page_style_item, parent, false);
        return new PageStyleViewHolder(itemView);
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.listener = listener;
    }

    public interface OnStyleClickListener {
        void onItemClick(int type);
    }

    /**
     * Data for one style option; type is the value passed to OnStyleClickListener.onItemClick.
     */
    static class PageStyleItem extends BaseBean {
        public boolean selected;
        public int type;
        public int iconResId;
        public String name;
    }

    public class PageStyleViewHolder extends SuperViewHolder {
        private final ImageView iconView;
        private final TextView nameView;

        public PageStyleViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.thumbnail_blank_page_icon);
            nameView = itemView.findViewById(R.id.thumbnail_blank_page_name);
        }

        @Override
        public void bind(BaseBean data, int position) {
            PageStyleItem item = (PageStyleItem) data;
            iconView.setImageResource(item.iconResId);
            nameView.setText(item.name);
            // The checked item gets the theme's primary color and every other item gets the
            // translucent resource color, so only the selection shows a colored background.
            int color = item.selected ? ThemeConfig.getInstance(PageStyleAdapter.this.getContext()).getPrimaryColor() : AppResource.getColor(PageStyleAdapter.this.getContext(), R.color.ux_color_translucent);
            // SRC_IN keeps the background's shape and replaces its color with the chosen one.
            iconView.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicking the item that is already checked returns early, with no redraw and no
            // callback.
            if (selectedPosition == position) {
                return;
            }

            // Unchecks and redraws the old selection before the clicked item is checked.
            if (selectedPosition != -1) {
                PageStyleItem selectedItem = (PageStyleItem) items.get(selectedPosition);
                selectedItem.selected = false;
                notifyItemChanged(selectedPosition);
            }

            PageStyleItem clickItem = (PageStyleItem) items.get(position);
            clickItem.selected = true;
            notifyItemChanged(position);
            selectedPosition = position;

            if (null != listener) {
                // The callback runs after the selection state is updated, so the adapter already
                // reflects the new choice.
                listener.onItemClick(clickItem.type);
            }
        }
    }
}
