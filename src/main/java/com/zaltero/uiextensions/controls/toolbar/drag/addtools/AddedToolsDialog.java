/*
 * Shows a full-screen dialog for building a user's set of added tools. The upper grid
 * (AddedToolsAdapter, with drag gestures from AddedToolsTouchHelper) holds the chosen tools. Below
 * it, collapsible packs list the available tools in up to five groups. setToolGroups fills every
 * list from a SparseArray keyed 0 to 4 and clears the modified flag. A tap on a pack item either
 * appends a copy to the grid, with its enabled state taken from the document's permissions, or
 * opens that tool's property bar anchored to the item. The configuration listener is registered in
 * showDialog and unregistered on dismiss, so only a showing dialog resizes its grid and re-anchors
 * the bar.
 */
package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.stamp.StampUtil;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.security.standard.PasswordModule;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import propertybar.PropertyBar;
import tools.PropertyBarProvider;

public class AddedToolsDialog extends UIMatchDialog {
    /**
     * Span count used by SpacingDecoration and the grid until updateSpanAndSpacing first computes
     * one from the real width.
     */
    private static final int DEFAULT_SPAN_COUNT = 6;
    private int spanCount = DEFAULT_SPAN_COUNT;
    /**
     * Horizontal gap in pixels that SpacingDecoration shares out across each grid row; set only by
     * updateSpanAndSpacing.
     */
    private int itemSpacing;
    /**
     * View ids handed to group items by position, so the i-th tool of a group gets the i-th id.
     * Each group must hold no more tools than its list has ids: 5 for edit, 15 for comment, 10 for
     * drawing and 7 each for form and protect.
     */
    private final List<Integer> editToolIds;
    private final List<Integer> commentToolIds;
    private final List<Integer> drawingToolIds;
    private final List<Integer> formToolIds;
    private final List<Integer> protectToolIds;

    /**
     * Containers for the grid and for each pack; a pack's container is hidden whenever its group
     * is empty.
     */
    private View addedToolsContainer;
    private View editToolsContainer;
    private View commentToolsContainer;
    private View drawingToolsContainer;
    private View formToolsContainer;
    private View protectToolsContainer;

    private TextView noToolsPrompt;

    private NestedScrollView scrollView;

    /**
     * List that owns the tool whose property bar was opened last; scrollToSelectedTool uses it
     * with selectedPosition to find that item again.
     */
    private RecyclerView selectedToolList;
    private RecyclerView addedToolsList;
    private GridLayoutManager addedToolsLayoutManager;
    private RecyclerView editToolsList;
    private ToolItemAdapter editToolsAdapter;
    private RecyclerView commentToolsList;
    private ToolItemAdapter commentToolsAdapter;
    private RecyclerView drawingToolsList;
    private ToolItemAdapter drawingToolsAdapter;
    private RecyclerView formToolsList;
    private ToolItemAdapter formToolsAdapter;
    private RecyclerView protectToolsList;
    private ToolItemAdapter protectToolsAdapter;

    /**
     * Pixel sizes read from dimension resources; they fix the grid's height and the vertical
     * margins the decoration adds to each cell.
     */
    private int toolWidth;
    private int toolMargin;

    private final Context appContext;
    private int selectedPosition;
    /**
     * Stays 0 unless the dialog was built from an Activity that shows its status bar; it is
     * subtracted from anchor y values on ChromeOS only.
     */
    private int statusBarHeight = 0;
    private AddedToolsAdapter addedToolsAdapter;
    private PropertyBar propertyBar;

    private final UIExtensionsManager uiExtensionsManager;
    /**
     * Runs only while the dialog is showing. It resizes the dialog, re-anchors any open property
     * bar, and recomputes the grid 200 ms later instead of at once.
     */
    private final UIExtensionsManager.ConfigurationChangedListener configChangedListener = new UIExtensionsManager.ConfigurationChangedListener() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            if (isShowing()) {
                resetWH();
                scrollToSelectedTool();
                AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateLayout();
                    }
                }, 200L);
            }
        }
    };

    /**
     * Cleared by setToolGroups and set by any add, removal or change in the grid; callers read it
     * through isModified.
     */
    private boolean modified = false;

    /**
     * The same list instance is handed to addedToolsAdapter, so additions made through the adapter
     * also show up in this list.
     */
    private List toolList;

    /**
     * Fills the id tables first, then builds the views, so that setToolGroups can be called as
     * soon as the constructor returns.
     */
    public AddedToolsDialog(Context context, UIExtensionsManager uiExtensionsManager) {
        super(context);
        editToolIds = new ArrayList<>(Arrays.asList(
                R.id.add_tools_edit_1,
                R.id.add_tools_edit_2,
                R.id.add_tools_edit_3,
                R.id.add_tools_edit_4,
                R.id.add_tools_edit_5
        ));
        commentToolIds = new ArrayList<>(Arrays.asList(
                R.id.add_tools_comment_1,
                R.id.add_tools_comment_2,
                R.id.add_tools_comment_3,
                R.id.add_tools_comment_4,
                R.id.add_tools_comment_5,
                R.id.add_tools_comment_6,
                R.id.add_tools_comment_7,
                R.id.add_tools_comment_8,
                R.id.add_tools_comment_9,
                R.id.add_tools_comment_10,
                R.id.add_tools_comment_11,
                R.id.add_tools_comment_12,
                R.id.add_tools_comment_13,
                R.id.add_tools_comment_14,
                R.id.add_tools_comment_15));
        drawingToolIds = new ArrayList<>(Arrays.asList(
                R.id.add_tools_drawing_toolbar_1,
                R.id.add_tools_drawing_toolbar_2,
                R.id.add_tools_drawing_toolbar_3,
                R.id.add_tools_drawing_toolbar_4,
                R.id.add_tools_drawing_toolbar_5,
                R.id.add_tools_drawing_toolbar_6,
                R.id.add_tools_drawing_toolbar_7,
                R.id.add_tools_drawing_toolbar_8,
                R.id.add_tools_drawing_toolbar_9,
                R.id.add_tools_drawing_toolbar_10));
        formToolIds = new ArrayList<>(Arrays.asList(
                R.id.add_tools_form_toolbar_1,
                R.id.add_tools_form_toolbar_2,
                R.id.add_tools_form_toolbar_3,
                R.id.add_tools_form_toolbar_4,
                R.id.add_tools_form_toolbar_5,
                R.id.add_tools_form_toolbar_6,
                R.id.add_tools_form_toolbar_7
        ));
        protectToolIds = new ArrayList<>(Arrays.asList(
                R.id.add_tools_protect_toolbar_1,
                R.id.add_tools_protect_toolbar_2,
                R.id.add_tools_protect_toolbar_3,
                R.id.add_tools_protect_toolbar_4,
                R.id.add_tools_protect_toolbar_5,
                R.id.add_tools_protect_toolbar_6,
                R.id.add_tools_protect_toolbar_7
        ));

        // The status bar height is only read when an Activity is available to check whether the
        // bar is shown.
        if (context instanceof Activity && AppDisplay.isStatusBarShown((Activity) context)) {
            statusBarHeight = AppDisplay.getStatusBarHeight();
        }

        // The application context is used for inflation, resources and adapters, so the views do
        // not keep the Activity that was passed in.
        appContext = context.getApplicationContext();
        this.uiExtensionsManager = uiExtensionsManager;
        initContentView();
        initTitleBar();

        // The grid's height and span count depend on the root view's size, so they are computed on
        // every show rather than once at construction.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                updateLayout();
            }
        });

        // Unregistering here matches the registration in showDialog, so a dismissed dialog no
        // longer reacts to rotation; mDismissListener is then told about the dismissal.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (AddedToolsDialog.this.uiExtensionsManager != null) {
                    AddedToolsDialog.this.uiExtensionsManager.unregisterConfigurationChangedListener(configChangedListener);
                }
                if (mDismissListener != null) {
                    mDismissListener.onDismiss();
                }
            }
        });
    }

    /**
     * Registers after the base class shows the dialog; each show adds one registration and each
     * dismiss removes it.
     */
    @Override
    public void showDialog() {
        super.showDialog();
        if (uiExtensionsManager != null) {
            uiExtensionsManager.registerConfigurationChangedListener(configChangedListener);
        }
    }

    /**
     * Makes one ToolItemAdapter per group and wires each pack header, arrow, list and adapter
     * together through bindToolPack.
     */
    private void initViews(View root) {

        editToolsAdapter = new ToolItemAdapter(appContext);
        commentToolsAdapter = new ToolItemAdapter(appContext);
        drawingToolsAdapter = new ToolItemAdapter(appContext);
        formToolsAdapter = new ToolItemAdapter(appContext);
        protectToolsAdapter = new ToolItemAdapter(appContext);

        scrollView = root.findViewById(R.id.add_tools_scrollview);

        editToolsList = root.findViewById(R.id.rv_edit_tools);
        commentToolsList = root.findViewById(R.id.rv_comment_tools);
        drawingToolsList = root.findViewById(R.id.rv_drawing_tools);
        formToolsList = root.findViewById(R.id.rv_form_tools);
        protectToolsList = root.findViewById(R.id.rv_protect_tools);

        editToolsContainer = root.findViewById(R.id.add_edit_tools_container);
        commentToolsContainer = root.findViewById(R.id.add_comment_tools_container);
        drawingToolsContainer = root.findViewById(R.id.add_drawing_tools_container);
        formToolsContainer = root.findViewById(R.id.add_form_tools_container);
        protectToolsContainer = root.findViewById(R.id.add_protect_tools_container);

        bindToolPack(root, R.id.pack_edit_tools, R.id.iv_collapse_edit_tools, editToolsList, editToolsAdapter);
        bindToolPack(root, R.id.pack_comment_tools, R.id.iv_collapse_comment_tools, commentToolsList, commentToolsAdapter);
        bindToolPack(root, R.id.pack_drawing_tools, R.id.iv_collapse_drawing_tools, drawingToolsList, drawingToolsAdapter);
        bindToolPack(root, R.id.pack_form_tools, R.id.iv_collapse_form_tools, formToolsList, formToolsAdapter);
        bindToolPack(root, R.id.pack_protect_tools, R.id.iv_collapse_protect_tools, protectToolsList, protectToolsAdapter);

    }

    /**
     * Inflates the layout without a parent; the added-tools panel and the group packs are looked
     * up in the same tree before it becomes the content view.
     */
    private void initContentView() {
        View root = View.inflate(appContext, R.layout.add_tools_layout, null);
        initAddedToolsPanel(root);
        initViews(root);

        setContentView(root);
    }

    /**
     * Fits as many cells as the width allows, with each cell counted as toolWidth plus the minimum
     * gap plus 2 px. The space left over is then split into spanCount + 1 equal gaps. Example:
     * with width 1080, toolWidth 120 and a 24 px minimum, the span is (1080-24)/146 = 7 and the
     * spacing is (1080-840)/8 = 30.
     */
    private void updateSpanAndSpacing() {
        addedToolsContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // getWidth returns the width from the last layout pass; if it is still 0, the span falls
        // back to 1.
        int width = addedToolsContainer.getWidth();

        Point toolSize = new Point(toolWidth, toolWidth);
        int spacingMin = AppResource.getDimensionPixelSize(appContext, R.dimen.ux_margin_8dp);
        spanCount = Math.max(1, (width - spacingMin) / (toolSize.x + spacingMin + 2));
        itemSpacing = (width - toolSize.x * spanCount) / (spanCount + 1);
    }

    /**
     * Dismisses only a bar that exists and is showing, so calling this repeatedly is harmless.
     */
    private void dismissPropertyBar() {
        if (propertyBar != null && propertyBar.isShowing()) {
            propertyBar.dismiss();
        }
    }

    /**
     * Reloads the protect pack from group key 4; a missing group becomes an empty list and hides
     * the pack's container.
     */
    private void updateProtectGroup() {
        List toolList = (List) toolGroups.get(4);
        if (toolList == null) toolList = new ArrayList();
        protectToolsAdapter.setToolItems(toolList);
        if (toolList.size() > 0) {
            List toolIds = new ArrayList<>();
            // Takes the first n protect ids for n tools; unlike the other groups, it always builds
            // a new list, even when every id is used.
            for (int i = 0; i < toolList.size(); i++) {
                toolIds.add(protectToolIds.get(i));
            }
            protectToolsAdapter.setItemIds(toolIds);
        }
        protectToolsAdapter.notifyDataSetChanged();
        protectToolsContainer.setVisibility(toolList.size() > 0 ? View.VISIBLE : View.GONE);
        // Expands the list on each reload, whatever the user last collapsed.
        protectToolsList.setVisibility(View.VISIBLE);
    }

    /**
     * Sets a centred title and a visible close button that uses the localized close string.
     */
    private void initTitleBar() {
        setTitle(AppResource.getString(appContext, R.string.add_tools_title));
        setBackButtonText(AppResource.getString(appContext, R.string.fx_string_close));
        setBackButtonVisible(View.VISIBLE);
        setBackButtonStyle(0);
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
    }

    /**
     * Gives the grid a height of two rows when the root view is wider than it is tall, and three
     * rows otherwise. Each row is toolWidth plus the top and bottom toolMargin added by
     * SpacingDecoration. Example: with toolWidth 120 and margin 24, the heights are 336 px and 504
     * px. uiExtensionsManager must be non-null here.
     */
    private void updateLayout() {
        View root = uiExtensionsManager.getRootView();
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rootWidth = root.getWidth();
        int rootHeight = root.getHeight();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addedToolsContainer.getLayoutParams();
        if (rootWidth > rootHeight) {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = toolWidth * 2 + toolMargin * 4;
        } else {
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = toolWidth * 3 + toolMargin * 6;
        }
        addedToolsContainer.setLayoutParams(params);

        // The span count must be recomputed before the layout manager is created or updated, so
        // that the manager and SpacingDecoration agree on the column count.
        updateSpanAndSpacing();
        // The grid's layout manager is created lazily on the first layout and later only gets its
        // span count changed, which keeps the list's existing state.
        if (addedToolsLayoutManager != null) {
            addedToolsLayoutManager.setSpanCount(spanCount);
            addedToolsLayoutManager.requestLayout();
        } else {
            addedToolsLayoutManager = new GridLayoutManager(appContext, spanCount);
            addedToolsList.setLayoutManager(addedToolsLayoutManager);
        }

        // Posting the adapter refresh lets it run after the layout request above has been queued.
        AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                addedToolsAdapter.notifyUpdateData();
            }
        });
    }

    /**
     * Acts only while a property bar is open. After 300 ms it finds the selected item again,
     * scrolls the page so that the item sits at the top, and moves the bar's anchor to the item's
     * colour icon.
     */
    private void scrollToSelectedTool() {
        if (propertyBar != null && propertyBar.isShowing()) {
            AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) selectedToolList.getLayoutManager();
                    if (layoutManager == null) return;
                    // The scroll offset is the list's parent top plus the item's top inside the
                    // list.
                    View rvParent = (View)selectedToolList.getParent();
                    View child = layoutManager.findViewByPosition(selectedPosition);
                    if (child != null) {
                        scrollView.scrollTo(0, rvParent.getTop() + child.getTop());
                        View iconView = child.findViewById(R.id.add_tool_color_iv);
                        Rect rect = new Rect();
                        iconView.getGlobalVisibleRect(rect);
                        int[] location = new int[2];
                        iconView.getLocationOnScreen(location);
                        int x = location[0];
                        int y = location[1];
                        // On ChromeOS, screen coordinates are turned into coordinates relative to
                        // the root view, with the status bar height also removed from y.
                        if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity())) {
                            uiExtensionsManager.getRootView().getLocationOnScreen(location);
                            x -= location[0];
                            y -= location[1] + statusBarHeight;
                        }
                        RectF anchor = new RectF(x, y, x + rect.width(), y + rect.height());
                        propertyBar.update(anchor, 3);
                    } else {
                        scrollView.scrollTo(0, rvParent.getTop());
                        dismissPropertyBar();
                    }
                }
            }, 300L);
        }
    }

    /**
     * True once the user has added, removed or changed a grid tool since the last setToolGroups.
     */
    public boolean isModified() {
        return modified;
    }

    /**
     * Posts the refresh, so it always runs on the main thread whichever thread calls this.
     */
    public void refreshAddedTools() {
        if (addedToolsAdapter != null) {
            AppThreadManager.getInstance().getMainThreadHandler().post(new Runnable() {
                @Override
                public void run() {
                    addedToolsAdapter.notifyUpdateData();
                }
            });
        }
    }

    /**
     * The anchor's origin comes from the view's screen position and its size from its visible
     * rectangle, so a partly clipped view gives a smaller anchor. propertyBar must already be set
     * by the caller.
     */
    private void showPropertyBarFor(View toolView) {
        Rect rect = new Rect();
        toolView.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        toolView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity())) {
            uiExtensionsManager.getRootView().getLocationOnScreen(location);
            x -= location[0];
            y -= location[1] + statusBarHeight;
        }
        RectF anchor = new RectF(x, y, x + rect.width(), y + rect.height());
        propertyBar.show(anchor, true, 3);

    }


    /**
     * Tool lists keyed 0 for edit, 1 for comment, 2 for drawing, 3 for form and 4 for protect; a
     * missing key is treated as an empty group.
     */
    private SparseArray toolGroups;

    /**
     * Neither argument may be null. The call rebuilds every list, picks the empty-state prompt or
     * the grid based on toolList's size, and hands the caller's toolList to the grid adapter
     * directly.
     */
    public void setToolGroups(List toolList, SparseArray toolGroups) {
        modified = false;
        this.toolList = toolList;
        this.toolGroups = toolGroups;
        if (toolList.size() > 0) {
            noToolsPrompt.setVisibility(View.GONE);
            addedToolsList.setVisibility(View.VISIBLE);
        } else {
            noToolsPrompt.setVisibility(View.VISIBLE);
            addedToolsList.setVisibility(View.GONE);
        }
        addedToolsAdapter.setToolItems(this.toolList);
        addedToolsAdapter.notifyUpdateData();
        // update edit tools
        List tools = (List) toolGroups.get(0);
        if (tools == null) tools = new ArrayList();
        editToolsAdapter.setToolItems(tools);
        // A group that uses all its ids gets the shared id list itself; a smaller one gets a new
        // prefix list. Example: 9 comment tools get comment_1 to comment_9.
        if (tools.size() > 0) {
            if (tools.size() == editToolIds.size()) {
                editToolsAdapter.setItemIds(editToolIds);
            } else {
                List toolIds = new ArrayList<>();
                for (int i = 0; i < tools.size(); i++) {
                    toolIds.add(editToolIds.get(i));
                }
                editToolsAdapter.setItemIds(toolIds);
            }
        }
        editToolsAdapter.notifyDataSetChanged();
        editToolsContainer.setVisibility(tools.size() > 0 ? View.VISIBLE : View.GONE);
        // update comment tools
        tools = (List) toolGroups.get(1);
        if (tools == null) tools = new ArrayList();
        commentToolsAdapter.setToolItems(tools);
        if (tools.size() > 0) {
            if (tools.size() == commentToolIds.size()) {
                commentToolsAdapter.setItemIds(commentToolIds);
            } else {
                List toolIds = new ArrayList<>();
                for (int i = 0; i < tools.size(); i++) {
                    toolIds.add(commentToolIds.get(i));
                }
                commentToolsAdapter.setItemIds(toolIds);
            }
        }
        commentToolsAdapter.notifyDataSetChanged();
        commentToolsContainer.setVisibility(tools.size() > 0 ? View.VISIBLE : View.GONE);
        // update drawing tools
        tools = (List) toolGroups.get(2);
        if (tools == null) tools = new ArrayList();
        drawingToolsAdapter.setToolItems(tools);
        if (tools.size() > 0) {
            if (tools.size() == drawingToolIds.size()) {
                drawingToolsAdapter.setItemIds(drawingToolIds);
            } else {
                List toolIds = new ArrayList<>();
                for (int i = 0; i < tools.size(); i++) {
                    toolIds.add(drawingToolIds.get(i));
                }
                drawingToolsAdapter.setItemIds(toolIds);
            }
        }
        drawingToolsAdapter.notifyDataSetChanged();
        drawingToolsContainer.setVisibility(tools.size() > 0 ? View.VISIBLE : View.GONE);
        // update form tools
        tools = (List) toolGroups.get(3);
        if (tools == null) tools = new ArrayList();
        formToolsAdapter.setToolItems(tools);
        if (tools.size() > 0) {
            if (tools.size() == formToolIds.size()) {
                formToolsAdapter.setItemIds(formToolIds);
            } else {
                List toolIds = new ArrayList<>();
                for (int i = 0; i < tools.size(); i++) {
                    toolIds.add(formToolIds.get(i));
                }
                formToolsAdapter.setItemIds(toolIds);
            }
        }
        formToolsAdapter.notifyDataSetChanged();
        formToolsContainer.setVisibility(tools.size() > 0 ? View.VISIBLE : View.GONE);

        // Every group list is expanded again on each reload; the protect group is handled the same
        // way inside updateProtectGroup.
        editToolsList.setVisibility(View.VISIBLE);
        commentToolsList.setVisibility(View.VISIBLE);
        drawingToolsList.setVisibility(View.VISIBLE);
        formToolsList.setVisibility(View.VISIBLE);
        updateProtectGroup();
    }

    /**
     * Must run before updateLayout or setToolGroups, since both use the sizes, views and adapter
     * created here.
     */
    private void initAddedToolsPanel(View root) {
        toolWidth = AppResource.getDimensionPixelSize(appContext, R.dimen.ux_view_setting_item_width);
        toolMargin = AppResource.getDimensionPixelSize(appContext, R.dimen.ux_margin_8dp);

        addedToolsContainer = root.findViewById(R.id.added_tools_container);
        noToolsPrompt = root.findViewById(R.id.tv_no_added_tools_prompt);

        addedToolsList = root.findViewById(R.id.rv_added_tools);
        // Fixed size is allowed because the grid's height is set explicitly by updateLayout, not
        // by its content.
        addedToolsList.setHasFixedSize(true);
        addedToolsList.setItemAnimator(new DefaultItemAnimator());

        addedToolsAdapter = new AddedToolsAdapter(appContext);
        addedToolsList.setAdapter(addedToolsAdapter);
        addedToolsList.addItemDecoration(new SpacingDecoration());
        // A removal that empties the grid switches back to the no-tools prompt; any reported
        // change marks the dialog as modified.
        addedToolsAdapter.setAddedToolsListener(new AddedToolsAdapter.AddedToolsListener() {
            @Override
            public void onItemRemoved(int position, View view) {
                modified = true;
                if (addedToolsAdapter.getItemCount() == 0) {
                    noToolsPrompt.setVisibility(View.VISIBLE);
                    addedToolsList.setVisibility(View.GONE);
                }

            }

            @Override
            public void onItemChanged() {
                modified = true;
            }
        });

        // Gestures handled by AddedToolsTouchHelper act on the same adapter, so its changes come
        // back through the listener above.
        ItemTouchHelper helper = new ItemTouchHelper(new AddedToolsTouchHelper(addedToolsAdapter));
        helper.attachToRecyclerView(addedToolsList);
    }

    /**
     * Spreads itemSpacing so that every column gets the same share and adjacent cells end up
     * itemSpacing apart. Example: with 7 columns and spacing 30, column 0 gets left 30 and right
     * 4, and column 1 gets left 26, so the gap between them is 4 + 26 = 30.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Guards the modulo and the divisions against a span count of 0.
            if (spanCount > 0) {
                int column = parent.getChildAdapterPosition(view) % spanCount;
                outRect.left = itemSpacing - column * itemSpacing / spanCount;
                outRect.right = (column + 1) * itemSpacing / spanCount;
                // Equal top and bottom margins separate rows by 2 × toolMargin; updateLayout's
                // height formula relies on this.
                outRect.top = toolMargin;
                outRect.bottom = toolMargin;
            } else {
                outRect.setEmpty();
            }
        }
    }

    /**
     * Each pack list lays out all its items and never scrolls itself, so the outer
     * NestedScrollView scrolls the whole page as one piece.
     */
    private void bindToolPack(View root, int packId, int arrowId, final RecyclerView toolList, final ToolItemAdapter adapter) {
        LinearLayout pack = root.findViewById(packId);
        final ImageView arrowView = root.findViewById(arrowId);
        arrowView.setColorFilter(appContext.getResources().getColor(R.color.i3));
        toolList.setNestedScrollingEnabled(false);
        toolList.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        toolList.setItemAnimator(new DefaultItemAnimator());
        toolList.setAdapter(adapter);

        adapter.setToolItemListener(new ToolItemAdapter.ToolItemListener() {
            @Override
            public void onToolAction(int action, int position, View v, ToolItemBean toolItemBean) {
                // Taps on items that no longer have an adapter position are ignored.
                if (position == RecyclerView.NO_POSITION) return;
                PropertyBarProvider provider = uiExtensionsManager.getToolsManager().getPropertyBarProvider(toolItemBean.type);
                // Action 0 appends a new bean to the grid with item style 0 and the source's type
                // and name. When the source has a property, the new bean gets its own ToolProperty
                // built from it, and that property's colour is applied to the new item view.
                if (action == 0) {
                    // add to user selections
                    if (addedToolsAdapter.getItemCount() == 0) {
                        noToolsPrompt.setVisibility(View.GONE);
                        addedToolsList.setVisibility(View.VISIBLE);
                    }
                    modified = true;
                    ToolItemBean item = new ToolItemBean();
                    item.itemStyle = 0;
                    item.type = toolItemBean.type;
                    item.name = toolItemBean.name;
                    ToolItemView toolItemView = provider.getToolItem(toolItemBean.type);
                    ToolProperty property = toolItemBean.property;
                    if (property != null) {
                        item.property = new ToolProperty(property);
                        toolItemView.setColor(toolItemBean.property.color);
                        // Type 102 items also get a fill background picked by StampUtil from the
                        // property style, and styles 10000 and 10001 are tinted as well.
                        if (toolItemBean.type == 102) {
                            UIToolView toolView = (UIToolView) toolItemView.getToolView();
                            toolView.setFillBackgroundResource(StampUtil.getBackgroundResource(toolItemBean.property.style));
                            if (toolItemBean.property.style == 10001 || toolItemBean.property.style == 10000) {
                                toolView.setBackgroundColorFilter(AppResource.getColor(appContext, R.color.i3));
                            }
                        }
                    } else {
                        toolItemView = provider.getToolItem(toolItemBean.type);
                    }
                    // When the manager's state is 2, the item is disabled whatever its type.
                    if (AddedToolsDialog.this.uiExtensionsManager.getState() == 2) {
                        toolItemView.setEnable(false);
                    } else {
                        DocumentManager docMgr = AddedToolsDialog.this.uiExtensionsManager.getDocumentManager();
                        // Chooses the enable rule by type. Types 300 to 306 need a non-XFA,
                        // unsigned document that allows form changes and adding, with modification
                        // enabled. Types 2 to 4 need add permission, edit rights and modification.
                        // Types 0 and 1 need edit rights and modification. Type 603 is always
                        // enabled. Every other type needs annotation rights, modification and add
                        // permission.
                        switch (toolItemBean.type) {
                            case 300:
                            case 301:
                            case 302:
                            case 303:
                            case 304:
                            case 305:
                            case 306:
                                toolItemView.setEnable(
                                        !docMgr.isXFA()
                                                && docMgr.canModifyForm()
                                                && AddedToolsDialog.this.uiExtensionsManager.isEnableModification()
                                                && !docMgr.isSign()
                                                && docMgr.withAddPermission());
                                break;
                            case 2:
                            case 3:
                            case 4:
                                toolItemView.setEnable(docMgr.withAddPermission() && docMgr.canEdit() && AddedToolsDialog.this.uiExtensionsManager.isEnableModification());
                                break;
                            case 0:
                            case 1:
                                toolItemView.setEnable(docMgr.canEdit() && AddedToolsDialog.this.uiExtensionsManager.isEnableModification());
                                break;
                            case 601:
                            case 602:
                                // Types 601 and 602 are disabled when the file path ends in .ppdf
                                // or the password module reports the document as encrypted. A
                                // missing module counts as not encrypted.
                                String filePath = AddedToolsDialog.this.uiExtensionsManager.getPDFViewCtrl().getFilePath();
                                boolean isppdf = (!TextUtils.isEmpty(filePath)) && filePath.endsWith(".ppdf");
                                PasswordModule passwordModule = (PasswordModule) AddedToolsDialog.this.uiExtensionsManager.getModuleByName("Password Module");
                                boolean encrypted = passwordModule != null && passwordModule.getSecurityHandler().isEncrypted();
                                toolItemView.setEnable(!encrypted && !isppdf);
                                break;
                            case 603:
                                toolItemView.setEnable(true);
                                break;
                            default:
                                toolItemView.setEnable(docMgr.canAddAnnot()
                                        && AddedToolsDialog.this.uiExtensionsManager.isEnableModification()
                                        && docMgr.withAddPermission());
                                break;
                        }
                    }

                    // The new item goes to the end of the grid's own list, and only that index is
                    // reported as inserted, so the grid animates one insertion.
                    item.toolItem = toolItemView;
                    List userSelections = addedToolsAdapter.getToolItems();
                    userSelections.add(item);
                    addedToolsAdapter.notifyItemInserted(userSelections.size() - 1);
                } else if (action == 1) {
                    selectedToolList = toolList;
                    selectedPosition = position;
                    propertyBar = provider.getPropertyBar();
                    propertyBar.setToolType(toolItemBean.type);
                    provider.addToolItemWithListener(toolItemBean, new PropertyBar.ColorChangeListener() {
                        @Override
                        public void onValueChanged(long property, int value) {
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onValueChanged(long property, float value) {
                            adapter.notifyItemChanged(position);
                        }

                        @Override
                        public void onValueChanged(long property, String value) {
                            adapter.notifyItemChanged(position);
                        }
                    });
                    showPropertyBarFor(v);
                }
            }
        });

        // Tapping a pack header toggles its list and swaps the arrow icon; a collapsed list makes
        // scrollToSelectedTool dismiss an open bar.
        pack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolList.getVisibility() == View.VISIBLE) {
                    toolList.setVisibility(View.GONE);
                    arrowView.setImageResource(R.drawable.comment_pack_up_icon);
                } else {
                    toolList.setVisibility(View.VISIBLE);
                    arrowView.setImageResource(R.drawable.rd_collapse_arrow);
                }
            }
        });
    }

}
