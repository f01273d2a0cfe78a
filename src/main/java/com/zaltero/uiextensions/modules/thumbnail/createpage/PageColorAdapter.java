/*
 * A RecyclerView adapter for a page-color picker. loadItems fills items with seven preset swatches
 * followed by one custom swatch (type 1), and presetItems holds the same presets in the same
 * order, so a preset index is also its position in items. selectedPosition tracks the one checked
 * swatch. setSelectedColor maps any color onto a matching preset, or onto the custom slot when no
 * preset matches. A click moves the check mark, notifies the old and new positions, and reports
 * the swatch's type and color to OnColorSelectedListener. loadItems must run before
 * setSelectedColor or any click, because both of them use customItem.
 */
package com.zaltero.uiextensions.modules.thumbnail.createpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.ArrayList;
import java.util.List;

public class PageColorAdapter extends SuperAdapter<PageColorAdapter.PageColorItem> {
    /**
     * Raw list of PageColorItem in display order; the custom swatch is last.
     */
    private List items = new ArrayList();
    /**
     * The seven presets only; index i here equals position i in items.
     */
    private List presetItems = new ArrayList();
    private OnColorSelectedListener listener;
    /**
     * -1 means no swatch is checked.
     */
    private int selectedPosition = -1;
    /**
     * The last color passed to setSelectedColor. It refills the custom swatch when that swatch is
     * clicked after being cleared.
     */
    private int selectedColor;

    /**
     * The custom swatch, shared by items and by every method that restyles it.
     */
    private PageColorItem customItem;

    public PageColorAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PageColorItem getDataItem(int position) {
        return (PageColorItem) items.get(position);
    }

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.thumbnail_page_color_item, parent, false);
        return new PageColorViewHolder(itemView);
    }

    /**
     * Walk-through with the loaded list, where the custom index is 7. A color of 0xFFB0B0B0
     * matches the preset at i=5, so selectedPosition becomes 5 and the custom swatch is reset to
     * its empty look. A color of 0xFF123456 matches no preset, so selectedPosition becomes 7 and
     * the custom swatch takes that color.
     */
    public void setSelectedColor(int color) {
        selectedColor = color;
        /**
         *  Cancel previous selected item
         */
        if (selectedPosition != -1) {
            PageColorItem pageColorItem = (PageColorItem) items.get(selectedPosition);
            pageColorItem.selected = false;
            notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
        /**
         *  Check presetItems,if equal set selectedPosition and selected;
         */
        int customIndex = items.indexOf(customItem);
        // Stops at the first preset whose color equals the argument, so among equal presets the
        // earliest wins.
        for (int i = 0; i < presetItems.size(); i++) {
            PageColorItem item = (PageColorItem) presetItems.get(i);
            if (color == item.color) {
                item.selected = true;
                selectedPosition = i;
                break;
            }
        }
        // No preset matched, so the custom slot becomes the selection and shows the given color.
        if (selectedPosition == -1 || selectedPosition == customIndex) {
            selectedPosition = customIndex;
            setCustomColor(color);
        } else {
            // A preset matched, so the custom swatch is cleared: color 0, no border, unchecked,
            // with the "none" fill. It is notified at its own index because selectedPosition now
            // points at the preset.
            customItem.color = 0;
            customItem.borderDrawable = null;
            customItem.selected = false;
            customItem.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_custom_none_fill_color_bg);
            notifyItemChanged(customIndex);
        }

        // Redraws the new selection, whether a preset or the custom slot; setCustomColor itself
        // does not notify.
        notifyItemChanged(selectedPosition);
    }


    /**
     * Rebuilds the border only when it was cleared by setSelectedColor, then marks the custom
     * swatch checked with the given color. It triggers no redraw, so callers must notify its
     * position.
     */
    public void setCustomColor(int color) {
        if (customItem.borderDrawable == null) {
            customItem.borderWidth = AppResource.getDimensionPixelSize(getContext(), R.dimen.ux_margin_6dp);
            customItem.borderDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_custom_border_color_bg);
        }
        customItem.color = color;
        customItem.selected = true;
        customItem.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_custom_fill_color_bg);
    }

    /**
     * Appends to both lists without clearing them, so it is meant to be called once per adapter.
     */
    public void loadItems() {
        PageColorItem white = new PageColorItem();
        // White is the only preset given a border.
        white.borderWidth = AppResource.getDimensionPixelSize(getContext(), R.dimen.ux_item_border_unselected_width);
        white.color = Color.WHITE;
        white.borderDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_border_color_bg);
        white.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem yellow = new PageColorItem();
        yellow.color = 0xFFFFFFBF;
        yellow.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem lavender = new PageColorItem();
        lavender.color = 0xFFDDDDFF;
        lavender.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem red = new PageColorItem();
        red.color = 0xFF663333;
        red.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem lightGrey = new PageColorItem();
        lightGrey.color = 0xFFD8D8D8;
        lightGrey.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem grey = new PageColorItem();
        grey.color = 0xFFB0B0B0;
        grey.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        PageColorItem black = new PageColorItem();
        black.color = Color.BLACK;
        black.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_default_fill_color_bg);

        // The custom swatch starts as white with type 1 and a border.
        customItem = new PageColorItem();
        customItem.borderWidth = AppResource.getDimensionPixelSize(getContext(), R.dimen.ux_margin_6dp);
        customItem.color = Color.WHITE;
        customItem.type = 1;
        customItem.borderDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_custom_border_color_bg);
        customItem.fillDrawable = AppResource.getDrawable(getContext(), R.drawable.thumbnail_custom_fill_color_bg);

        items.add(white);
        items.add(yellow);
        items.add(lavender);
        items.add(red);
        items.add(lightGrey);
        items.add(grey);
        items.add(black);
        items.add(customItem);

        presetItems.add(white);
        presetItems.add(yellow);
        presetItems.add(lavender);
        presetItems.add(red);
        presetItems.add(lightGrey);
        presetItems.add(grey);
        presetItems.add(black);
    }


    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int type, int color);

    }

    /**
     * Data for one swatch, read by PageColorViewHolder.bind. A null borderDrawable means no border
     * is drawn.
     */
    static class PageColorItem extends BaseBean {
        /**
         * 0 means preset color
         * 1 means custom color
         */
        public int type = 0;
        public boolean selected;
        public int color;
        public int borderWidth;
        public Drawable fillDrawable;
        public Drawable borderDrawable;
    }


    private class PageColorViewHolder extends SuperViewHolder {
        private final UIFillView fillView;
        private final ImageView checkView;

        public PageColorViewHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.thumbnail_color_item_check_view);
            fillView = itemView.findViewById(R.id.thumbnail_fill_color_item);
        }

        @Override
        public void bind(BaseBean data, int position) {
            PageColorItem item = (PageColorItem) data;
            fillView.setFillDrawale(item.fillDrawable);
            // The color is applied as a color filter over fillDrawable rather than as a separate
            // fill.
            fillView.setFillColorFilter(item.color);

            /**
             * When setColor, set the custom option border color
             */
            if (item.borderDrawable != null) {
                fillView.setBorderDrawale(item.borderDrawable);
                fillView.setBorderWidth(item.borderWidth);
            } else {
                fillView.setBorderDrawale(null);
                fillView.setBorderWidth(0);
            }

            // The cast requires fillView's parent in the item layout to be a FrameLayout.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) fillView.getLayoutParams();
            /**
             *  Set the size of the ColorItem view
             */
            if (item.type == 0) {
                params.width = AppDisplay.dp2px(24f);
                params.height = AppDisplay.dp2px(24f);
            } else {
                params.width = AppDisplay.dp2px(30f);
                params.height = AppDisplay.dp2px(30f);
            }
            fillView.setLayoutParams(params);
            checkView.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
            // The check mark is tinted with the theme's primary color.
            checkView.setColorFilter(ThemeConfig.getInstance(PageColorAdapter.this.getContext()).getPrimaryColor());
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // Clicking the swatch that is already checked does nothing and does not call the
            // listener.
            if (selectedPosition == position) {
                return;
            }
            // Unchecks and redraws the previous selection before the new one is checked.
            if (selectedPosition != -1) {
                PageColorItem selectedItem = (PageColorItem) items.get(selectedPosition);
                selectedItem.selected = false;
                notifyItemChanged(selectedPosition);
            }
            PageColorItem clickItem = (PageColorItem) items.get(position);
            // Restores the custom swatch after setSelectedColor cleared it. For example, after
            // setSelectedColor(Color.WHITE), clicking the custom swatch calls
            // setCustomColor(WHITE), so the listener gets (1, WHITE) and not color 0.
            if (clickItem.type == 1 && clickItem.borderDrawable == null) {
                setCustomColor(selectedColor);
            }
            clickItem.selected = true;
            notifyItemChanged(position);
            selectedPosition = position;
            if (null != listener) {
                // Reports type 0 for a preset or 1 for the custom swatch, together with its
                // current color.
                listener.onColorSelected(clickItem.type, clickItem.color);
            }
        }
    }
}
