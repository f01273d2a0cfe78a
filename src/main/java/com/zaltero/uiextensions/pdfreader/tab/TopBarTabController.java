/*
 * Builds and manages the tab buttons in the center of the reader's top bar from a stored list of
 * tab beans, and tracks which tab is selected. loadItems must run first. It fills a tag-keyed item
 * map and two entry lists: the entries flagged for the bar, and all entries. On a pad it then adds
 * the primary tabs plus an expand button that opens a drag-sortable action menu; on a phone it
 * adds one center label that opens a sheet menu. Tab taps, menu picks and selectItem all lead to
 * activateItem, which runs a permission check, swaps the selection and notifies the selection
 * listener. On pads, edits made in the action menu are copied to the bar, and both lists are then
 * reread from the menu adapter.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.IActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.SheetItemBean;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UIActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UISheetMenu;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TabItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages the tab items in the center of the reader's top bar.
 *
 * <p>Keeps the tab item state, shows the tab menu (pad) or the sheet menu
 * (phone), handles theme updates, removes tabs and switches the active
 * selection.</p>
 */
public class TopBarTabController {

    private final Context context;
    private final UIExtensionsManager uiManager;
    private final TopBarImpl topBar;
    /**
     * Tab items keyed by their Integer tag, which is the bean type; insertion order follows the
     * stored beans and decides which tab removeItem selects next.
     */
    private final Map itemMap;
    /**
     * TabMenuItem entries whose bean position was 0, or after a menu edit the adapter's on-bar
     * entries; start and getItemAt read the first of them.
     */
    private final List primaryItems;
    /**
     * Every TabMenuItem entry; outside the needsRebuild path the first N entries are taken as the
     * bar's tabs, where N is the bar's center item count.
     */
    private final List allItems;
    /**
     * Phone-only label in the bar center; it shows the selected tab's text and opens the sheet
     * menu.
     */
    private TextView centerLabel;
    /**
     * Pad-only button that opens the action menu; it is created in loadItems.
     */
    private IBaseItem expandItem;
    private IBaseItem selectedItem;
    /**
     * Set when the bar changed before any menu adapter existed, so the next menu build splits
     * entries by matching the bar's tags instead of by index.
     */
    private boolean needsRebuild = false;
    /**
     * Phone sheet menu, created on the first label tap and set back to null by dismissMenus.
     */
    private ISheetMenu sheetMenu;
    /**
     * Pad action menu, created on first use and set to null again by applyTheme and dismissMenus.
     */
    private IActionMenu actionMenu;
    private TabMenuAdapter tabAdapter;
    private TabListeners.TabSelectionListener selectionListener;
    private TabListeners.TabRemovalListener removalListener;
    /**
     * Stays false until start; before that, selectItem with a non-null item does nothing.
     */
    private boolean started = false;

    /**
     * Casts the main frame's top toolbar to TopBarImpl, so the frame must supply that
     * implementation or construction fails with a ClassCastException.
     */
    public TopBarTabController(Context context, UIExtensionsManager uiManager) {
        this.context = context;
        this.uiManager = uiManager;
        this.topBar = (TopBarImpl) uiManager.getMainFrame().getTopToolbar();
        this.itemMap = new LinkedHashMap();
        this.primaryItems = new ArrayList();
        this.allItems = new ArrayList();
    }

    /**
     * Reapplies colors after a theme change. The sheet menu is kept and retinted. The action menu
     * is dropped, so its next opening rebuilds the view with current resources. In dark mode the
     * label background is tinted with the primary color through SRC_IN, which keeps the drawable's
     * shape but replaces its color.
     */
    public void applyTheme() {
        if (sheetMenu != null) {
            if (sheetMenu.isShowing()) {
                sheetMenu.dismiss();
            }
            sheetMenu.updateTheme();
        }
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
        if (expandItem != null) {
            expandItem.setImageTintList(ColorStateList.valueOf(AppResource.getColor(context,
                    R.color.ui_color_top_bar_icon)));
        }
        if (centerLabel != null) {
            centerLabel.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
            TextViewCompat.setCompoundDrawableTintList(centerLabel,
                    ThemeUtil.getTopBarTextColorStateList(context));

            centerLabel.setBackground(AppResource.getDrawable(context,
                    R.drawable.toolbar_center_layout_bg));
            if (AppUtil.isDarkMode(context)) {
                centerLabel.getBackground().setColorFilter(new PorterDuffColorFilter(
                        ThemeConfig.getInstance(context).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
            }
        }
        for (Object o : itemMap.values()) {
            IBaseItem item = (IBaseItem) o;
            item.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
            item.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
            // On pads only the selected tab gets the highlight background here; other tabs keep
            // whatever background they had.
            if (AppDisplay.isPad()) {
                if (item.isSelected()) {
                    item.setTextBackground(AppResource.getDrawable(context,
                            R.drawable.toolbar_center_layout_bg));
                    if (AppUtil.isDarkMode(context)) {
                        item.getTextView().getBackground().setColorFilter(new PorterDuffColorFilter(
                                ThemeConfig.getInstance(context).getPrimaryColor(),
                                PorterDuff.Mode.SRC_IN));
                    }
                }
            }
        }
    }

    /**
     * Creates the pad action menu on first use. Its content view, and so its split into top and
     * bottom entries, is built only here, until the menu is set to null again.
     */
    private IActionMenu getActionMenu() {
        if (actionMenu == null) {
            actionMenu = UIActionMenu.newInstance(
                    (FragmentActivity) uiManager.getAttachedActivity());
            View contentView = createActionMenuView();
            actionMenu.setContentView(contentView);
            actionMenu.setWidth(
                    AppResource.getDimensionPixelSize(context, R.dimen.ux_pad_top_menu_width));
        }
        return actionMenu;
    }

    /**
     * Unwraps the primary entries into their tabs, in order, for resetting the bar layout.
     */
    private List getPrimaryTabItems() {
        List items = new ArrayList();
        for (Object o : primaryItems) {
            TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) o;
            items.add(entry.item);
        }
        return items;
    }

    /**
     * Builds the action menu's list. It splits the entries into the tabs on the bar and the rest,
     * and wires the adapter's edit and tap callbacks to the bar. It also attaches drag handling.
     */
    private View createActionMenuView() {
        View view = View.inflate(context, R.layout.common_recyclerview_layout, null);
        view.setPadding(0, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_8dp), 0, 0);
        RecyclerView recyclerView = view.findViewById(R.id.rd_recyclerview_list);

        List topItems = new ArrayList();
        List bottomItems = new ArrayList();
        // After a deferred change, the split is done by matching tags on the bar. Otherwise
        // allItems is cut at the bar's center count: with 3 tabs on the bar and 5 entries, entries
        // 0 to 2 go on top and entries 3 and 4 go below.
        if (needsRebuild) {
            needsRebuild = false;
            splitItems(allItems, topItems, bottomItems);
        } else {
            int topCount = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
            for (int i = 0; i < topCount; i++) {
                topItems.add(allItems.get(i));
            }
            for (int i = topCount; i < allItems.size(); i++) {
                bottomItems.add(allItems.get(i));
            }
        }

        tabAdapter = new TabMenuAdapter(context, topItems, bottomItems);
        recyclerView.setAdapter(tabAdapter);
        // Edit callbacks from the menu. Each change is first applied to the bar, and then
        // primaryItems and allItems are reread from the adapter.
        tabAdapter.setChangeListener(new TabMenuChangeListener() {
            @Override
            public void onToolRemoved(int position, TabMenuAdapter.TabMenuItem item) {
                topBar.removeTabItem(item.item);
                syncItemLists();
                if (removalListener != null) {
                    removalListener.onTabRemoved(item.item);
                }
            }

            @Override
            public void onToolAdded(int position, TabMenuAdapter.TabMenuItem item) {
                // The bar may refuse the tab when it lacks room. The branches below then evict
                // other tabs, or move the adapter's more title, so that the menu agrees with the
                // bar.
                topBar.addTabItem(position, item.item);
                // If the selected tab is no longer on the bar, trailing tabs are evicted until it
                // fits again, and the newly added tab is kept on the bar as well.
                if (selectedItem != null && !topBar.containsTabItam(selectedItem)) {
                    addItemToBar(item.item);
                } else {
                    int count = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
                    if (!topBar.containsTabItam(item.item)) {
                        // A single slot that already holds the selected tab is not given up. The
                        // added tab stays off the bar, and the more title moves to index count + 1
                        // unless every tab is already on the bar.
                        if (count == 1 && topBar.getItemByIndex(BaseBar.TB_Position.Position_CENTER,
                                0) == selectedItem) {
                            if (count != itemMap.size()) {
                                tabAdapter.moveMoreTitle(count + 1);
                            }
                        } else {
                            // Otherwise trailing tabs are evicted, sparing the selected one, until
                            // the added tab fits.
                            addItemToBarFlagged(true, item.item);
                        }
                    } else {
                        // The tab fit, so only the more title is repositioned, unless count
                        // already equals the number of tabs.
                        if (count != itemMap.size()) {
                            tabAdapter.moveMoreTitle(count + 1);
                        }
                    }
                }
                syncItemLists();
            }

            @Override
            public void onToolMoved(int position, TabMenuAdapter.TabMenuItem item) {
                topBar.moveTabItem(position, item.item);
                syncItemLists();
            }
        });

        // Tap callbacks from the menu. Each closes the action menu first, so the selection change
        // or permission flow happens with the menu closed.
        tabAdapter.setItemCallback(new TabMenuAdapter.TabMenuItemCallback() {
            @Override
            public void onItemRemoved(int position, TabMenuAdapter.TabMenuItem item) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                // Activates the tab carried by the tapped entry.
                activateItem(item.item.getTag());
            }

            @Override
            public void onItemAdded(int position, TabMenuAdapter.TabMenuItem item) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                // Puts the tab on the bar, evicting trailing tabs without sparing the selected one
                // if it does not fit, then resyncs the lists and selects it.
                topBar.addTabItem(item.item);
                if (!topBar.containsTabItam(item.item)) {
                    addItemToBarFlagged(false, item.item);
                }
                syncItemLists();
                activateItem(item.item.getTag());
            }

            @Override
            public void requestItemAdd(int position, Event.Callback callback) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                // Runs checkPermission with the adapter's callback, passing position where
                // checkPermission expects a tag.
                checkPermission(position, callback);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Drag gestures on the list are handled by TabMenuItemTouchHelper, which works on the same
        // adapter that receives the callbacks above.
        TabMenuItemTouchHelper helper = new TabMenuItemTouchHelper(tabAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(helper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return view;
    }

    /**
     * Creates the phone sheet menu once, then rebuilds its items from itemMap on each call. Names,
     * icons, enabled and selected state then match the current tabs. Each bean's type holds the
     * tab tag, which the item click later passes to activateItem.
     */
    private void initSheetMenu() {
        if (sheetMenu == null) {
            sheetMenu = UISheetMenu.newInstance((FragmentActivity) uiManager.getAttachedActivity());
            sheetMenu.setMode(1);
            sheetMenu.setTitle(AppResource.getString(context, R.string.fx_topbar_tools));
        }

        List<SheetItemBean> items = new ArrayList<>();
        for (Object o : itemMap.values()) {
            IBaseItem item = (IBaseItem) o;
            SheetItemBean bean = new SheetItemBean();
            bean.name = item.getText();
            bean.iconResId = item.getHighlightImageResource();
            bean.selected = item.isSelected();
            bean.type = item.getTag();
            bean.enabled = item.isEnable();
            items.add(bean);
        }
        sheetMenu.setCustomSheetItem(items);
    }

    /**
     * Rereads both lists after a menu edit: primaryItems becomes the adapter's on-bar entries, and
     * allItems becomes those followed by the rest. createActionMenuView and refreshTabLayout rely
     * on this order. The method does nothing before an adapter exists.
     */
    private void syncItemLists() {
        if (tabAdapter == null) {
            return;
        }
        primaryItems.clear();
        primaryItems.addAll(tabAdapter.getOnTools());
        allItems.clear();
        allItems.addAll(tabAdapter.getOnTools());
        allItems.addAll(tabAdapter.getMoreTools());
    }

    /**
     * A tag that is not in the map yields null, which selectItem treats as a request to clear the
     * selection.
     */
    public void selectItemByTag(int tag) {
        IBaseItem item = (IBaseItem) itemMap.get(tag);
        selectItem(item);
    }

    public IBaseItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Number of entries flagged for the bar; start selects a tab only when this is above zero.
     */
    public int getPrimaryCount() {
        if (primaryItems != null) {
            return primaryItems.size();
        }
        return -1;
    }

    public int getItemCount() {
        return itemMap.size();
    }

    /**
     * True when either menu exists and is currently showing.
     */
    public boolean isMenuShowing() {
        if ((sheetMenu == null || !sheetMenu.isShowing())
                && (actionMenu == null || !actionMenu.isShowing())) {
            return false;
        }
        return true;
    }

    /**
     * Drops the tab map, both menus and the adapter. primaryItems, allItems, the selection and the
     * bar's views are left as they are.
     */
    public void clearAll() {
        itemMap.clear();
        dismissMenus();
        tabAdapter = null;
    }

    /**
     * Pad only. Rebuilds the bar from primaryItems. If the selected tab then no longer fits, it is
     * brought back. Otherwise allItems is cut at the bar's new center count and both parts go to
     * the adapter: with 2 tabs on the bar and 4 entries, the menu shows entries 0 and 1 on top and
     * entries 2 and 3 below.
     */
    public void refreshTabLayout() {
        if (AppDisplay.isPad()) {
            List items = getPrimaryTabItems();
            topBar.resetTabLayout(items);
            if (selectedItem != null && !topBar.containsTabItam(selectedItem)) {
                // Passing null evicts trailing tabs only to fit the selected one, then resplits
                // the adapter data from the bar.
                addItemToBar(null);
                syncItemLists();
            } else {
                if (tabAdapter != null) {
                    List newTopItems = new ArrayList();
                    int topCount = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
                    for (int i = 0; i < topCount; i++) {
                        newTopItems.add(allItems.get(i));
                    }
                    List newMoreItems = new ArrayList();
                    for (int i = topCount; i < allItems.size(); i++) {
                        newMoreItems.add(allItems.get(i));
                    }
                    tabAdapter.setData(newTopItems, newMoreItems);
                    tabAdapter.notifyUpdateData();
                }
            }
        }
    }

    /**
     * Pad only. Writes the menu's layout back into the stored beans. A bean whose type matches an
     * on-bar entry gets position 0, one matching a more entry gets 1, and each matched bean moves
     * to the end of the list. Example: beans [A, B, C] with menu top [C] and more [A] end as [B,
     * C, A], with C at 0 and A at 1.
     */
    public void applyPositions(List storedItems) {
        if (AppDisplay.isPad()) {
            if (storedItems == null) {
                return;
            }
            if (tabAdapter == null) {
                return;
            }
            List topItems = tabAdapter.getOnTools();
            for (int i = 0; i < topItems.size(); i++) {
                TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) topItems.get(i);
                if (entry.item == null) {
                    continue;
                }
                for (Object o : storedItems) {
                    MainCenterItemBean bean = (MainCenterItemBean) o;
                    if (entry.item.getTag() == bean.type) {
                        bean.position = 0;
                        // The remove and add inside the for-each loop are followed at once by
                        // break, so the loop does not go on over the changed list.
                        storedItems.remove(bean);
                        storedItems.add(bean);
                        break;
                    }
                }
            }
            List moreItems = tabAdapter.getMoreTools();
            for (int i = 0; i < moreItems.size(); i++) {
                TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) moreItems.get(i);
                if (entry.item == null) {
                    continue;
                }
                for (Object o : storedItems) {
                    MainCenterItemBean bean = (MainCenterItemBean) o;
                    if (entry.item.getTag() == bean.type) {
                        bean.position = 1;
                        storedItems.remove(bean);
                        storedItems.add(bean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Dismisses and releases both menus, so each is created again on its next opening.
     */
    public void dismissMenus() {
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
        if (sheetMenu != null) {
            sheetMenu.dismiss();
            sheetMenu = null;
        }
    }

    /**
     * Rebuilds all tab state from the stored beans in two passes. The first pass fills in the icon
     * and localized name for each known tab type. The second creates a tab per bean and records
     * its entry. The method returns true in every case.
     */
    public boolean loadItems(List storedItems) {
        itemMap.clear();
        primaryItems.clear();
        allItems.clear();

        for (Object o : storedItems) {
            MainCenterItemBean rawItem = (MainCenterItemBean) o;
            // Known types overwrite any stored icon and name; beans of other types keep their own
            // values.
            if (rawItem.type == ToolbarItemConfig.ITEM_HOME_TAB) {
                rawItem.iconId = R.drawable.top_home_menu;
                rawItem.name = AppResource.getString(context, R.string.fx_topbar_home);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_EDIT_TAB) {
                rawItem.iconId = R.drawable.top_edit_menu;
                rawItem.name = AppResource.getString(context, R.string.fx_string_edit);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_COMMENT_TAB) {
                rawItem.iconId = R.drawable.top_comment_menu;
                rawItem.name = AppResource.getString(context, R.string.fx_string_comment);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_DRAWING_TAB) {
                rawItem.iconId = R.drawable.top_drawing_menu;
                rawItem.name = AppResource.getString(context, R.string.mt_drawing);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_VIEW_TAB) {
                rawItem.iconId = R.drawable.top_view_menu;
                rawItem.name = AppResource.getString(context, R.string.rd_bar_setting);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_FORM_TAB) {
                rawItem.iconId = R.drawable.top_form_menu;
                rawItem.name = AppResource.getString(context, R.string.menu_more_group_form);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_FILLSIGN_TAB) {
                rawItem.iconId = R.drawable.top_sign_menu;
                rawItem.name = AppResource.getString(context, R.string.fx_topbar_fillsign);
            }
            if (rawItem.type == ToolbarItemConfig.ITEM_PROTECT_TAB) {
                rawItem.iconId = R.drawable.top_protect_menu;
                rawItem.name = AppResource.getString(context, R.string.menu_more_group_protect);
            }
        }

        for (Object o : storedItems) {
            MainCenterItemBean rawItem = (MainCenterItemBean) o;
            // The view tab is skipped on phones, so it gets no map entry, no list entry and no
            // sheet item.
            if (rawItem.type == ToolbarItemConfig.ITEM_VIEW_TAB && !AppDisplay.isPad()) {
                continue;
            }

            // A repeated type replaces the earlier tab in the map, but both entries stay in the
            // lists.
            IBaseItem item = createItem(rawItem.type, rawItem.iconId, rawItem.name);
            itemMap.put(rawItem.type, item);

            TabMenuAdapter.TabMenuItem entry = new TabMenuAdapter.TabMenuItem();
            // Type 3 marks an entry that wraps a tab; splitItems and selectItem only look at
            // entries of this type.
            entry.type = 3;
            entry.item = item;
            // Only position 0 makes a tab primary; any other value leaves it in allItems only.
            if (rawItem.position == 0) {
                primaryItems.add(entry);
            }
            allItems.add(entry);
        }

        if (AppDisplay.isPad()) {
            // Primary tabs are added in order until the bar refuses one. Later primary tabs stay
            // off the bar but remain in primaryItems.
            for (Object o : primaryItems) {
                TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) o;
                if (entry.item != null) {
                    if (!topBar.addTabItem(entry.item)) {
                        break;
                    }
                }
            }
            // The expand button is tagged 10001; applyTheme and removeItem reach it through the
            // expandItem field.
            expandItem = topBar.addExpandItem();
            expandItem.setTag(10001);
            expandItem.setImageTintList(ColorStateList.valueOf(
                    AppResource.getColor(context, R.color.ui_color_top_bar_icon)));
            // When the bar lays out again while the menu is open, the menu is shown again against
            // the button's new on-screen bounds, so it stays anchored.
            expandItem.setItemLayoutListener(new IBaseItem.ItemLayoutListener() {
                @Override
                public void onItemLayout(int l, int t, int r, int b) {
                    if (actionMenu != null && actionMenu.isShowing()) {
                        Rect rect = new Rect();
                        expandItem.getContentView().getGlobalVisibleRect(rect);
                        actionMenu.show(uiManager.getRootView(), rect, 2, 0);
                    }
                }
            });
            // Opening the menu forces the toolbars visible and stops their auto-hide timer. The
            // dismiss listener then restores the expand icon and restarts the timer.
            expandItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
                @Override
                public void onClick(IBaseItem item, View v) {
                    expandItem.setImageResource(R.drawable.top_pop_collapse_icon);
                    uiManager.getMainFrame().showToolbars();
                    uiManager.stopHideToolbarsTimer();
                    if (actionMenu == null) {
                        actionMenu = getActionMenu();
                    }
                    actionMenu.setOnDismissListener(new IActionMenu.OnActionMenuDismissListener() {
                        @Override
                        public void onDismiss(IActionMenu menu) {
                            expandItem.setImageResource(R.drawable.top_pop_expand_icon);
                            uiManager.startHideToolbarsTimer();
                        }
                    });
                    Rect rect = new Rect();
                    expandItem.getContentView().getGlobalVisibleRect(rect);
                    actionMenu.show(uiManager.getRootView(), rect, 2, 0);
                }
            });
        } else {
            // Phones get one center label instead of tab buttons on the bar.
            addCenterLabel();
        }
        return true;
    }

    /**
     * Entry point for selection from outside. A null item clears the current selection and unmarks
     * it in the menu adapter. A non-null item is ignored until start has run. After that, on pads,
     * the item is put on the bar if it is missing, and then performClick is called on it. The
     * click listener set in createItem calls activateItem.
     */
    public void selectItem(IBaseItem item) {
        // Selecting the item that is already selected does nothing.
        if (selectedItem == item) {
            return;
        }
        if (item == null) {
            if (tabAdapter != null) {
                List items = tabAdapter.getDisplayItems();
                for (int i = 0; i < items.size(); i++) {
                    TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) items.get(i);
                    if (entry.type == 3 && selectedItem == entry.item) {
                        entry.item.setSelected(false);
                        tabAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            selectedItem.setSelected(false);
            selectedItem = null;
        } else {
            if (started) {
                // On pads the tab may be in the menu's more section. It is added to the bar,
                // evicting trailing tabs but not sparing the selected one, before the click.
                if (AppDisplay.isPad() && !topBar.containsTabItam(item)) {
                    topBar.addTabItem(item);
                    if (!topBar.containsTabItam(item)) {
                        addItemToBarFlagged(false, item);
                    }
                    syncItemLists();
                }
                item.performClick();
            }
        }
    }

    /**
     * Selects the tab with the given tag once the permission check reports success. The old tab is
     * deselected and onTabDeselected fires before the new tab is selected and onTabSelected fires;
     * in between, the adapter and the phone label are refreshed. Tags that are not in the map are
     * ignored.
     */
    private void activateItem(int tag) {
        IBaseItem item = (IBaseItem) itemMap.get(tag);
        if (item == null) {
            return;
        }
        Runnable selectTask = new Runnable() {
            @Override
            public void run() {
                // Reselecting the current tab is a no-op, so neither listener fires.
                if (selectedItem == item) {
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    if (selectionListener != null) {
                        selectionListener.onTabDeselected(selectedItem.getTag());
                    }
                }
                item.setSelected(true);
                selectedItem = item;
                if (tabAdapter != null) {
                    tabAdapter.notifyUpdateData();
                }
                if (centerLabel != null) {
                    centerLabel.setText(item.getText());
                }
                if (selectionListener != null) {
                    selectionListener.onTabSelected(item.getTag());
                }
            }
        };
        checkPermission(tag, new Event.Callback() {
            @Override
            public void result(Event event, boolean success) {
                if (success) {
                    selectTask.run();
                } else if (sheetMenu != null) {
                    // On failure the sheet menu marks the previous tab as selected again.
                    sheetMenu.setSheetItemSelected(selectedItem.getTag(), true);
                }
            }
        });
    }

    /**
     * Removes the tab with the given tag from the map, both lists, the open menu's items and the
     * bar. If that was the last tab, the expand button or center label is removed as well, and
     * only in that case is the removal listener notified. Otherwise a new tab is selected if the
     * removed one was selected, and on pads the bar is rebuilt.
     */
    public void removeItem(int tag) {
        if (itemMap == null || itemMap.size() == 0) {
            return;
        }
        IBaseItem item = (IBaseItem) itemMap.get(tag);
        if (item == null) {
            return;
        }

        itemMap.remove(tag);

        for (Object o : allItems) {
            TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) o;
            // Only the first entry with this tag is removed, from both lists.
            if (entry.item.getTag() == tag) {
                primaryItems.remove(entry);
                allItems.remove(entry);
                break;
            }
        }

        if (AppDisplay.isPad()) {
            if (tabAdapter != null) {
                tabAdapter.removeItemByTag(tag);
            }
        } else {
            if (sheetMenu != null) {
                sheetMenu.removeSheetItem(tag);
            }
        }
        topBar.removeTabItem(item);

        // Clearing the field makes the check below pick a replacement tab.
        if (item == selectedItem) {
            selectedItem = null;
        }

        if (itemMap.size() == 0) {
            if (AppDisplay.isPad()) {
                topBar.removeTabItem(expandItem);
            } else {
                // Tag 10000 is the phone center label added in addCenterLabel.
                topBar.removeItemByTag(10000);
            }
            if (removalListener != null) {
                removalListener.onTabRemoved(item);
            }
            return;
        }

        if (selectedItem == null) {
            // Picks the first remaining tag in insertion order. This has no effect before start,
            // because selectItem ignores non-null items until then.
            for (Object key : itemMap.keySet()) {
                if (key == null) {
                    continue;
                }
                selectItemByTag((Integer) key);
                break;
            }
        }
        if (AppDisplay.isPad()) {
            refreshTabLayout();
        }
    }

    /**
     * Makes the selected tab fit on the bar while keeping the tab passed as exclude there too,
     * then resplits the menu data from the bar. With no adapter, only needsRebuild is set, and the
     * split waits for the next menu build.
     */
    private void addItemToBar(IBaseItem exclude) {
        ensureTabVisible(exclude);
        if (tabAdapter == null) {
            needsRebuild = true;
            return;
        }
        List topItems = new ArrayList();
        List bottomItems = new ArrayList();
        splitItems(tabAdapter.getDisplayItems(), topItems, bottomItems);
        tabAdapter.setData(topItems, bottomItems);
        tabAdapter.notifyUpdateData();
    }

    /**
     * Like addItemToBar, but the item itself is made to fit, and the selected tab is spared from
     * eviction when setFocus is true.
     */
    private void addItemToBarFlagged(boolean setFocus, IBaseItem item) {
        ensureTabVisibleFlagged(setFocus, item);
        if (tabAdapter == null) {
            needsRebuild = true;
            return;
        }
        List topItems = new ArrayList();
        List bottomItems = new ArrayList();
        splitItems(tabAdapter.getDisplayItems(), topItems, bottomItems);
        tabAdapter.setData(topItems, bottomItems);
        tabAdapter.notifyUpdateData();
    }

    /**
     * Enables selection and selects the first primary tab, if there is one.
     */
    public void start() {
        started = true;
        int primaryCount = getPrimaryCount();
        if (primaryCount > 0) {
            IBaseItem item = getItemAt(0);
            uiManager.getPermissionProvider();
            selectItem(item);
        }
    }

    /**
     * Creates a tab whose tag is the bean type. Its click calls activateItem with that tag, so a
     * bar tap and a menu pick share one selection path.
     */
    private IBaseItem createItem(int type, int iconRes, String label) {
        IBaseItem item = new TabItemImpl(context, label);
        item.setHighlightImageResource(iconRes);
        item.setTag(type);
        item.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem item, View v) {
                activateItem(item.getTag());
            }
        });
        return item;
    }

    /**
     * Calls the callback with success true whenever a callback is given; the event argument is
     * null.
     */
    private void checkPermission(int tag, Event.Callback callback) {
        if (tag == ToolbarItemConfig.ITEM_EDIT_TAB) {
            uiManager.getPermissionProvider();
        }
        if (tag == ToolbarItemConfig.ITEM_FORM_TAB) {
            uiManager.getPermissionProvider();
        }
        if (callback != null) {
            callback.result(null, true);
        }
    }

    /**
     * Builds the phone center label: a text view with an arrow drawable on its right, wrapped as
     * bar item 10000. Tapping it opens the sheet menu below the label, but only while a document
     * is open. Picking a sheet item closes the sheet and activates that tab.
     */
    private void addCenterLabel() {
        centerLabel = new TextView(context);
        if (selectedItem != null) {
            centerLabel.setText(selectedItem.getText());
        }
        centerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppResource.getDimensionPixelSize(context, R.dimen.ux_text_size_15sp));
        centerLabel.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
        centerLabel.setGravity(Gravity.CENTER_VERTICAL);
        centerLabel.setCompoundDrawablesWithIntrinsicBounds(null, null,
                AppResource.getDrawable(context, R.drawable.top_pop_up_down), null);
        TextViewCompat.setCompoundDrawableTintList(centerLabel,
                ThemeUtil.getTopBarTextColorStateList(context));
        centerLabel.setBackground(AppResource.getDrawable(context,
                R.drawable.toolbar_center_layout_bg));
        if (AppUtil.isDarkMode(context)) {
            centerLabel.getBackground().setColorFilter(new PorterDuffColorFilter(
                    ThemeConfig.getInstance(context).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        }
        // Padding is 16dp on the left, 8dp on the right next to the arrow, and 5dp above and
        // below.
        centerLabel.setPadding(AppDisplay.dp2px(16), AppDisplay.dp2px(5), AppDisplay.dp2px(8), AppDisplay.dp2px(5));

        final IBaseItem centerItem = new BaseItemImpl(context, centerLabel);
        centerItem.setTag(10000);
        // When the bar lays out again while the sheet is showing, the sheet is moved to the
        // label's new bounds.
        centerItem.setItemLayoutListener(new IBaseItem.ItemLayoutListener() {
            @Override
            public void onItemLayout(int l, int t, int r, int b) {
                if (sheetMenu != null && sheetMenu.isShowing()) {
                    Rect rect = new Rect();
                    centerItem.getContentView().getGlobalVisibleRect(rect);
                    sheetMenu.update(uiManager.getRootView(), rect, 2);
                }
            }
        });
        centerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uiManager.getPDFViewCtrl().getDoc() == null) {
                    return;
                }
                // The sheet is created and filled only when it is null; later taps show the
                // existing sheet.
                if (sheetMenu == null) {
                    initSheetMenu();
                }
                uiManager.getMainFrame().showToolbars();
                uiManager.stopHideToolbarsTimer();
                Rect rect = new Rect();
                centerItem.getContentView().getGlobalVisibleRect(rect);
                sheetMenu.show(uiManager.getRootView(), rect, 2, 0);
                sheetMenu.setOnSheetDismissListener(new ISheetMenu.OnSheetDismissListener() {
                    @Override
                    public void onDismiss(ISheetMenu menu) {
                        uiManager.startHideToolbarsTimer();
                    }
                });
                sheetMenu.setSheetItemClickListener(new ISheetMenu.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        if (sheetMenu != null && sheetMenu.isShowing()) {
                            sheetMenu.dismiss();
                        }
                        activateItem(type);
                    }
                });
            }
        });
        // The wrapper is marked selected and then placed in the bar's center section.
        centerItem.setSelected(true);
        topBar.addView(centerItem, BaseBar.TB_Position.Position_CENTER);
    }

    /**
     * Returns the tab of the primary entry at index, or null when index is past the end.
     */
    public IBaseItem getItemAt(int index) {
        if (index < primaryItems.size()) {
            TabMenuAdapter.TabMenuItem entry =
                    (TabMenuAdapter.TabMenuItem) primaryItems.get(index);
            return entry.item;
        }
        return null;
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops notifications.
     */
    public void setSelectionListener(TabListeners.TabSelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Only one listener is kept; it is called only when removeItem removes the last tab, or when a
     * menu drag takes a tab off the bar.
     */
    public void setRemovalListener(TabListeners.TabRemovalListener listener) {
        removalListener = listener;
    }

    // Splits the tab entries into those currently shown in the bar's center and the rest.
    private void splitItems(List allItems, List topItems, List bottomItems) {
        // The allItems parameter hides the field of the same name, so each caller chooses which
        // list is split.
        int topCount = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
        for (int i = 0; i < allItems.size(); i++) {
            TabMenuAdapter.TabMenuItem entry = (TabMenuAdapter.TabMenuItem) allItems.get(i);
            // Entries of any type other than 3 go into neither list.
            if (entry.type != 3) {
                continue;
            }
            // Matching is by tag: bar tags [1, 4] with entries tagged 1, 2 and 4 give top [1, 4]
            // and bottom [2].
            for (int j = 0; j < topCount; j++) {
                IBaseItem topItem = topBar.getItemByIndex(BaseBar.TB_Position.Position_CENTER, j);
                if (entry.item.getTag() == topItem.getTag()) {
                    topItems.add(entry);
                    break;
                }
            }
            if (!topItems.contains(entry)) {
                bottomItems.add(entry);
            }
        }
    }

    // Pushes the last bar tabs out until the selected tab (and protectedItem, if given) fit in the bar.
    private void ensureTabVisible(IBaseItem protectedItem) {
        // Nothing to do without a selected tab, or when it is already on the bar.
        if (selectedItem == null) {
            return;
        }
        if (topBar.containsTabItam(selectedItem)) {
            return;
        }
        int topCount = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
        if (topCount <= 0) {
            return;
        }
        IBaseItem lastPrimary = topBar.getItemByIndex(
                BaseBar.TB_Position.Position_CENTER, topCount - 1);
        // With a single slot, the selected tab simply replaces the tab there, even if that tab is
        // protectedItem.
        if (topCount == 1) {
            topBar.removeTabItem(lastPrimary);
            topBar.addTabItem(selectedItem);
            return;
        }
        // If protectedItem is absent or already on the bar, the last tab is evicted, or the one
        // before it when the last tab is protectedItem. Otherwise the last tab is swapped for
        // protectedItem.
        if (protectedItem == null || topBar.containsTabItam(protectedItem)) {
            if (lastPrimary == protectedItem) {
                lastPrimary = topBar.getItemByIndex(BaseBar.TB_Position.Position_CENTER,
                        topCount - 2);
            }
            topBar.removeTabItem(lastPrimary);
        } else {
            topBar.removeTabItem(lastPrimary);
            topBar.addTabItem(protectedItem);
        }
        // The bar may still refuse the selected tab, so the method recurses, evicting one more tab
        // per pass. Example: on a full bar [A, B, C] with C protected, pass one drops B; if S
        // still does not fit, pass two drops A and leaves [C, S].
        topBar.addTabItem(selectedItem);
        ensureTabVisible(protectedItem);
    }

    // Pushes the last bar tabs out until protectedItem fits, sparing the selected tab when protectSelected is set.
    private void ensureTabVisibleFlagged(boolean protectSelected, IBaseItem protectedItem) {
        // Stops once protectedItem is on the bar; a null item means there is nothing to place.
        if (protectedItem == null || topBar.containsTabItam(protectedItem)) {
            return;
        }
        int topCount = topBar.getItemsCount(BaseBar.TB_Position.Position_CENTER);
        if (topCount <= 0) {
            return;
        }
        IBaseItem lastPrimary = topBar.getItemByIndex(
                BaseBar.TB_Position.Position_CENTER, topCount - 1);
        // With one slot that holds the selected tab and protectSelected set, the item stays off
        // the bar.
        if (protectSelected && topCount == 1) {
            if (lastPrimary == selectedItem) {
                return;
            }
            topBar.removeTabItem(lastPrimary);
            topBar.addTabItem(protectedItem);
            return;
        }
        // The selected tab is skipped by evicting the tab before it instead.
        if (protectSelected && lastPrimary == selectedItem) {
            lastPrimary = topBar.getItemByIndex(BaseBar.TB_Position.Position_CENTER,
                    topCount - 2);
        }
        topBar.removeTabItem(lastPrimary);
        topBar.addTabItem(protectedItem);
        // Recurses until protectedItem fits, evicting one tab per pass.
        ensureTabVisibleFlagged(protectSelected, protectedItem);
    }
}
