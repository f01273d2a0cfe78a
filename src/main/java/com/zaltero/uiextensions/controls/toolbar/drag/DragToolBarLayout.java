/*
 * Builds a toolbar that can be laid out horizontally (orientation 0) or vertically, with a
 * scrollable top bar of tool items and a fixed bottom bar of feature buttons. Construction
 * inflates the layout and places both bars in the scroll view and container that match the
 * starting orientation. setToolItems fills the top bar from a MainCenterItemBean, or from the tool
 * registry when that bean has no tool list. A shared click listener tracks the checked tool in
 * checkedItem, activeController and activeToolItemBean. updateLayout reflows both bars on
 * orientation or size changes, and host listeners react to tool handler switches, the back key and
 * theme changes.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zaltero.uiextensions.IInteractionEventListener;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.annots.multiselect.MultiSelectModule;
import com.zaltero.uiextensions.annots.multiselect.MultiSelectToolHandler;
import com.zaltero.uiextensions.annots.stamp.StampUtil;
import com.zaltero.uiextensions.controls.propertybar.imp.PropertyBarImpl;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.zaltero.uiextensions.utils.AppUtil;

import propertybar.PropertyBar;
import tools.PropertyBarProvider;
import tools.ToolTypeRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 移动工具条布局
 */
public abstract class DragToolBarLayout extends BaseToolBar {
    /**
     * Set in initViews and used for every resource lookup; the two BaseBarImpl bars are also built
     * with it.
     */
    Context context;

    /**
     * 要移动的布局的容器
     */
    UIDragToolBar dragToolBar;
    /**
     * 水平布局滚动条 topBar 的父布局视图
     */
    HorizontalScrollView hScrollView;
    /**
     * 垂直布局滚动条 topBar 的父布局视图
     */
    ScrollView vScrollView;
    /**
     * 水平可移动布局 topBar 的容器视图
     */
    LinearLayout hContainer;
    /**
     * 垂直可移动布局 topBar 的容器视图
     */
    LinearLayout vContainer;
    /**
     * 可移动布局固定的一些按钮存放的容器视图
     */
    LinearLayout rightContainer;
    /**
     * 可移动布局最外层视图
     */
    View contentView;
    /**
     * 工具项所在的工具条、固定按钮所在的工具条
     */
    BaseBarImpl topBar, bottomBar;
    /**
     * Edge masks tinted through getMaskTint; updateMaskVisibility hides a start mask when its
     * scroll view sits at offset 0 and an end mask when the visible window reaches the far end of
     * its container.
     */
    private View hStartMask,hEndMask,vStartMask,vEndMask;
    /**
     * Raw list whose elements are ToolItemBean. After setToolItems it is the same list object as
     * mainCenterItems.toolItems, so a change made through either reference is seen by both. Before
     * the first call it is an empty list, so setEnabled, updateLayout and updateThemeColor can run
     * early.
     */
    List toolItemBeans;

    /**
     * Tool item currently checked, or null. The click listener sets it, and so does setToolItems
     * when it reuses a view that is already checked. resetCheckedTool clears it.
     */
    ToolItemView checkedItem;

    /**
     * Taken from activeController when the property item is clicked; updatePropertyBarPosition and
     * resetCheckedTool work on this last value.
     */
    private PropertyBar propertyBar;

    /**
     * Provider and bean of the checked tool. Whenever that tool stops being checked, addToolItem
     * is called on this provider with this bean.
     */
    private PropertyBarProvider activeController;
    private ToolItemBean activeToolItemBean;
    /**
     * Screen orientation from the configuration as last seen; updateLayout compares it with the
     * current value to decide whether to scroll the checked item back into view.
     */
    private int lastOrientation;
    /**
     * Last bean passed to setToolItems; getToolItems returns it and it stays null until the first
     * non-null call.
     */
    MainCenterItemBean mainCenterItems;

    AppSharedPreferences sharedPreferences;

    /**
     * Stored before initViews runs, because initViews registers the theme listener on it.
     */
    UIExtensionsManager uiExtensionsManager;

    /**
     * Delegates with showDefault set to false.
     */
    protected DragToolBarLayout(Context context, int orientation, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        this(context, orientation, false, uiExtensionsManager, dragToolBar);
    }

    /**
     * Delegates with horizontalHeight and verticalWidth of 0. measureSize and updateLayout take
     * the larger of a stored size and a bottom-bar dimension, so these zeros let that dimension
     * decide.
     */
    protected DragToolBarLayout(Context context, int orientation, boolean showDefault, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        this(context, orientation, 0, 0, showDefault, uiExtensionsManager, dragToolBar);
    }

    /**
     * The base class stores host, orientation and sizes first. Java then runs this class's field
     * initializers, which include the listeners and barMargin = 30, before initViews uses them.
     */
    protected DragToolBarLayout(Context context, int orientation, int horizontalHeight, int verticalWidth,
                                boolean showDefault, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        super(context, orientation, horizontalHeight, verticalWidth, showDefault, uiExtensionsManager);
        this.uiExtensionsManager = uiExtensionsManager;
        initViews(context, orientation, dragToolBar);
    }

    /**
     * 初始化视图
     *
     * @param context
     * @param orientation
     */
    void initViews(Context context, int orientation, UIDragToolBar dragToolBar) {
        // The subclass's tool type is resolved first; getToolTypes, setToolItems and
        // updateThemeColor branch on it later.
        this.toolType = getToolType();
        this.dragToolBar = dragToolBar;
        // 0 means horizontal and any other value vertical, as the branch below shows.
        mOrientation = orientation;
        lastOrientation = context.getResources().getConfiguration().orientation;
        this.context = context;
        // Start with an empty list so that loops over toolItemBeans are safe before setToolItems.
        toolItemBeans = new ArrayList();
        sharedPreferences = AppSharedPreferences.getInstance(this.context);

        // Registered once per instance on the host and the manager; these listeners are what reset
        // the checked tool, answer the back key and retint the masks.
        host.registerToolHandlerChangedListener(toolHandlerChangedListener);
        host.registerInteractionListener(interactionListener);
        uiExtensionsManager.registerThemeEventListener(themeListener);

        // Inflated without a parent, so XML layout params on the root are not applied.
        // updateLayout assigns contentView's layout params itself according to the parent it
        // finds.
        contentView = View.inflate(this.context, R.layout.toolbar_layout, null);
        hScrollView = (HorizontalScrollView) contentView.findViewById(R.id.toolbar_hs_view);
        hStartMask = contentView.findViewById(R.id.hs_view_start_mask);
        hEndMask = contentView.findViewById(R.id.hs_view_end_mask);
        // setForceDarkAllowed exists only from API 29. Force dark is turned off so the system does
        // not recolor the masks, which get an explicit tint on the next lines.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            hEndMask.setForceDarkAllowed(false);
            hStartMask.setForceDarkAllowed(false);
        }
        ThemeUtil.setTintList(hEndMask,getMaskTint());
        ThemeUtil.setTintList(hStartMask,getMaskTint());
        hContainer = (LinearLayout) contentView.findViewById(R.id.tool_hs_container);
        vScrollView = (ScrollView) contentView.findViewById(R.id.toolbar_vs_view);
        vStartMask = contentView.findViewById(R.id.vs_view_start_mask);
        vEndMask = contentView.findViewById(R.id.vs_view_end_mask);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            vStartMask.setForceDarkAllowed(false);
            vEndMask.setForceDarkAllowed(false);
        }
        ThemeUtil.setTintList(vStartMask,getMaskTint());
        ThemeUtil.setTintList(vEndMask,getMaskTint());
        vContainer = (LinearLayout) contentView.findViewById(R.id.tool_vs_container);
        rightContainer = (LinearLayout) contentView.findViewById(R.id.tool_right_container);
        // topBar holds the tool items: middle buttons are centered, item spacing compresses
        // automatically, and there is an 8dp margin at each end.
        topBar = new BaseBarImpl(this.context);
        topBar.setMiddleButtonCenter(true);
        topBar.setAutoCompressItemsInterval(true);
        topBar.setStartMargin(AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_8dp));
        topBar.setEndMargin(AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_8dp));
        // bottomBar holds the fixed buttons. Its start margin is zeroed, and in vertical mode its
        // end margin is zeroed as well.
        bottomBar = new BaseBarImpl(this.context);
        bottomBar.setAutoCompressItemsInterval(true);
        // Replaces the initial barMargin of 30 px with 8dp. updateLayout adds it to the bottom
        // bar's size when it sizes the right container and decides whether to center the scroll
        // view.
        setBarMargin(AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_8dp));
        bottomBar.setStartMargin(0);

        // Horizontal setup: only the horizontal scroll view shows, the right container is pinned
        // to the parent's end and lays bottomBar out in a row, and topBar fills hContainer's
        // width.
        if (mOrientation == 0) {
            topBar.setOrientation(0);
            vScrollView.setVisibility(View.GONE);
            hScrollView.setVisibility(View.VISIBLE);
            // In horizontal mode the horizontal scroll view gets the touch and layout listeners
            // that drive its edge masks.
            hScrollView.setOnTouchListener(touchListener);
            RelativeLayout.LayoutParams rightItemsParam = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            rightItemsParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightContainer.setLayoutParams(rightItemsParam);

            rightContainer.setGravity(Gravity.END);
            rightContainer.setOrientation(LinearLayout.HORIZONTAL);
            rightContainer.addView(bottomBar.getContentView());

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            hContainer.addView(topBar.getContentView(), linearLayoutParams);
            hScrollView.addOnLayoutChangeListener(layoutChangeListener);

        } else {
            // Vertical setup: the right container is pinned to the bottom and stacks bottomBar in
            // a column, and topBar fills vContainer's height.
            bottomBar.setEndMargin(0);
            topBar.setOrientation(1);
            hScrollView.setVisibility(View.GONE);
            vScrollView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rightItemsParam = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            rightItemsParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightContainer.setLayoutParams(rightItemsParam);
            rightContainer.setGravity(Gravity.BOTTOM);
            rightContainer.setOrientation(LinearLayout.VERTICAL);
            rightContainer.addView(bottomBar.getContentView());

            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            vContainer.addView(topBar.getContentView(), linearLayoutParams);
        }
        // The vertical scroll view gets both listeners whatever the starting orientation is, so a
        // later switch to vertical through updateLayout still updates its masks.
        vScrollView.setOnTouchListener(touchListener);
        vScrollView.addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 当工具条的滚动视图布局改变时，显示或隐藏两边的遮罩层
     */
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Deferring the check by 16 ms lets the new scroll offset and container size settle
            // before the masks compare them.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateMaskVisibility(v);
                }
            },16);
        }
    };

    /**
     * 滚动时更新遮罩层，并在滚动期间暂停工具条的自动隐藏
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    updateMaskVisibility(v);
                    // Stops the toolbar auto-hide timer while the user drags the strip, and
                    // restarts it on release or cancel.
                    host.stopHideToolbarsTimer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    updateMaskVisibility(v);
                    host.startHideToolbarsTimer();
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the scroll view, so it still scrolls.
            return false;
        }
    };

    /**
     * 选中 Item 后滚动工具条，使该 Item 居中显示
     * @param item 需要滚动显示的item
     */
    private void scrollToItem(IBaseItem item){
        // Skips items that have not been laid out yet. This also avoids dividing by a zero width
        // below.
        if(item.getContentView().getWidth() == 0){
            return;
        }
        // Only an item whose tag is 200 is scrolled. Any other item returns without moving the
        // strip.
        if(item.getTag() == 200){
            MainFrame mainFrame = (MainFrame) host.getMainFrame();
            int hViewWidth = hScrollView.getWidth();
            int vViewHeight = vScrollView.getHeight();
            // In full-screen UI the strip is vertical and the vertical scroll view is used;
            // otherwise the horizontal one is. Example: view width 500, item width 100, item left
            // 700 gives count 5 and scrollX = 700 - 250 + 50 = 500. The window becomes 500..1000,
            // and its center 750 is the item's center.
            if (mainFrame.isShowFullScreenUI()) {
                int height = item.getContentView().getHeight();
                int count = vViewHeight/height;
                int scrollY = item.getContentView().getTop()-count*height/2 + height/2;
                vScrollView.smoothScrollTo(vScrollView.getScrollX(), scrollY);
            } else {
                int width = item.getContentView().getWidth();
                int count = hViewWidth/width;
                int scrollX = item.getContentView().getLeft()-count*width/2 + width/2;
                hScrollView.smoothScrollTo(scrollX, hScrollView.getScrollY());
            }
        }
    }

    /**
     * 判断滚动视图两边的mask应当显示还是隐藏
     * @param v 滚动的视图
     */
    private void updateMaskVisibility(final View v){
        // Masks are compared with exact equality. Example: container width 1200, view width 500,
        // scrollX 700 gives 700 + 500 = 1200, so the end mask is hidden. scrollX 0 hides the start
        // mask. Null masks are skipped.
        if(v == hScrollView) {
            if(hStartMask != null)
                hStartMask.setVisibility(hScrollView.getScrollX() == 0 ? View.GONE : View.VISIBLE);
            if(hEndMask != null)
                hEndMask.setVisibility(hScrollView.getScrollX() + hScrollView.getWidth() == hContainer.getWidth() ? View.GONE : View.VISIBLE);
        }else if(v == vScrollView){
            if(vStartMask != null)
                vStartMask.setVisibility(vScrollView.getScrollY() == 0 ? View.GONE : View.VISIBLE);
            if(vEndMask != null)
                vEndMask.setVisibility(vScrollView.getScrollY() + vScrollView.getHeight() == vContainer.getHeight() ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * 滚动条遮罩层的着色
     * @return
     */
    ColorStateList getMaskTint(){
        // Reads the edge-mask color afresh on each call, so a theme change is picked up when the
        // tint is reapplied.
        int color = AppResource.getColor(context, R.color.tool_items_edge_mask_color);
        return AppResource.createColorStateList(context, 0, color);
    }

    /**
     * 根据可移动工具条的位置，更新属性条的显示位置
     */
    public void updatePropertyBarPosition() {
        // Does nothing unless a tool is checked and a property bar has been obtained and is
        // showing.
        if (checkedItem == null || propertyBar == null || !propertyBar.isShowing()) return;

        Rect anchorRect = new Rect();
        // The property item, not the checked tool, is the anchor for the property bar.
        propertyItem.getContentView().getGlobalVisibleRect(anchorRect);

        // Horizontal layouts always use position 2. Vertical layouts use 1 when the anchor's left
        // edge is in the left half of the root view and 3 otherwise; for a root 1080 wide, an
        // anchor at left 40 gives 1 and one at left 1000 gives 3.
        int position = 3;
        if (mOrientation == 0) {
            position = 2;
        } else {
            if (anchorRect.left < host.getRootView().getWidth() / 2) {
                position = 1;
            } else {
                position = 3;
            }
        }
        propertyBar.updatePosition(new RectF(anchorRect), position);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public Point measureSize() {
        // The bar's length comes from calculateBarSize, and its thickness is at least the
        // bottom-bar height even when the stored size is 0.
        if (mOrientation == 0) {
            return new Point(calculateBarSize(), Math.max(horizontalHeight, AppResource.getDimensionPixelSize(context, R.dimen.ux_bottombar_height)));
        } else {
            return new Point(Math.max(verticalWidth, AppResource.getDimensionPixelSize(context, R.dimen.ux_bottombar_height)), calculateBarSize());
        }
    }

    /**
     * 计算可移动工具条的宽度或高度
     *
     * @return 宽度或高度的值
     */
    private int calculateBarSize() {
        // The bar's length along its main axis, in pixels.
        int barSize;
        // On a pad, or when the drag toolbar reports position 0, the length comes from the drag
        // toolbar itself. Measure specs of 0 are UNSPECIFIED, so the root view is measured at its
        // natural size. The length is the smaller of dragToolBar's width and height minus a side
        // margin at each end.
        if (AppDisplay.isPad() || dragToolBar.getToolBarPosition() == 0) {
            dragToolBar.getRootView().measure(0, 0);
            barSize = Math.min(dragToolBar.getWidth(), dragToolBar.getHeight()) - AppResource.getDimensionPixelSize(context, R.dimen.ux_toolbar_side_margin) * 2;
        } else {
            // On a phone at other positions, the main frame content height is used when that view
            // is shown. Otherwise the height falls back to the activity height, including when the
            // shown content still reports 0.
            View parentView = host.getMainFrame() != null && host.getMainFrame().getContentView().isShown() ? host.getMainFrame().getContentView() : null;
            int dHeight = parentView == null ? 0 : parentView.getHeight();

            // 可移动 ToolBar 上下各对齐屏幕上下，各减去一个 button 高度，再减去边距
            if (dHeight == 0) {
                dHeight = AppDisplay.getActivityHeight();
            }
            // Example with sample pixel values: height 2000, bottom bar 150, margin 174 and
            // content padding 20 give 2000 - 300 - 348 - 40 = 1312.
            barSize = dHeight - AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height) * 2
                    - AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp) * 2 - dragToolBar.contentPadding * 2;
        }
        return barSize;
    }

    /**
     * 获取工具条集合
     * @return
     */
    @Override
    public MainCenterItemBean getToolItems() {
        // Returns the bean last given to setToolItems, or null before any call.
        return mainCenterItems;
    }

    @Override
    public void setOrientation(int orientation) {
        // Reuses the stored verticalWidth and horizontalHeight; updateLayout takes width before
        // height.
        mOrientation = orientation;
        updateLayout(mOrientation, verticalWidth, horizontalHeight);
    }

    @Override
    protected void updateLayout(int orientation, int width, int height) {
        // The base class lays out first; everything below adjusts this class's views on top of it.
        super.updateLayout(orientation, width, height);
        // 如果删除属性项的话，角标也不会显示
        if (propertyItem != null) {
            // Drag position 2 uses the left-pointing drop drawable and every other position the
            // right-pointing one. The drawable is then tinted i2 with SRC_IN, which keeps its
            // shape and replaces its color.
            if (dragToolBar.getToolBarPosition() == 2) {
                dropView.setBackgroundResource(R.drawable.tool_bar_drop_left);
            } else {
                dropView.setBackgroundResource(R.drawable.tool_bar_drop_right);
            }
            if (dropView.getBackground() != null) {
                dropView.getBackground().setColorFilter(new PorterDuffColorFilter(AppResource.getColor(context, R.color.i2), PorterDuff.Mode.SRC_IN));
            }
        }
        if (addToolsItem != null) {
            // The add-tools label shows only when there are no tool beans and the drag position is
            // neither 1 nor 2; otherwise the item shows its icon with empty text.
            if (toolItemBeans.size() == 0 && (dragToolBar.getToolBarPosition() != 1 && dragToolBar.getToolBarPosition() != 2)) {
                addToolsItem.setText(AppResource.getString(context, R.string.add_tools_title));
            } else {
                addToolsItem.setText("");
            }
        }

        if (orientation == 0) {
            vScrollView.setVisibility(View.GONE);
            hScrollView.setVisibility(View.VISIBLE);
            topBar.setOrientation(0, LinearLayout.LayoutParams.MATCH_PARENT, Math.max(height, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)));
            bottomBar.setOrientation(0, LinearLayout.LayoutParams.MATCH_PARENT, Math.max(height, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)));
            // Layout params must match the parent's type: -1 is MATCH_PARENT and -2 is
            // WRAP_CONTENT. With no parent, RelativeLayout params are assumed; any other parent
            // type keeps the current params.
            ViewParent parent = contentView.getParent();

            ViewGroup.LayoutParams params1;
            if (parent == null) {
                params1 = new RelativeLayout.LayoutParams(-1, -2);
                contentView.setLayoutParams(params1);
            } else if (parent instanceof RelativeLayout) {
                params1 = new RelativeLayout.LayoutParams(-1, -2);
                contentView.setLayoutParams(params1);
            } else if (parent instanceof LinearLayout) {
                params1 = new LinearLayout.LayoutParams(-1, -2);
                contentView.setLayoutParams(params1);
            }

            RelativeLayout.LayoutParams rightItemsParam = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            rightItemsParam.addRule(RelativeLayout.ALIGN_PARENT_END);
            rightContainer.setLayoutParams(rightItemsParam);
            rightContainer.setGravity(Gravity.END);
            rightContainer.setOrientation(LinearLayout.HORIZONTAL);

            // Both bars are measured after their orientation and size were set above, so the
            // placement test uses the new sizes.
            Point topToolSize = topBar.measureSize();
            Point rightToolSize = bottomBar.measureSize();
            View parentView = host.getRootView();
            // Uses the root view's width when it is shown, otherwise the activity width.
            int dWidth = parentView != null && parentView.isShown() ? parentView.getWidth() : AppDisplay.getActivityWidth();
            RelativeLayout.LayoutParams hsParams = (RelativeLayout.LayoutParams) hScrollView.getLayoutParams();
            hsParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            hsParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            // Centering the strip works only if half of it plus the right container fits in half
            // the width. Example: width 1080, top bar 800, right bar 200, margin 24 gives 400 +
            // 200 + 24 = 624 > 540, so the strip is placed left of the right container instead of
            // centered.
            if (topToolSize.x / 2 + rightToolSize.x + barMargin > dWidth / 2) {
                hsParams.addRule(RelativeLayout.LEFT_OF, rightContainer.getId());
                hsParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                hsParams.removeRule(RelativeLayout.LEFT_OF);
                hsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            hScrollView.setLayoutParams(hsParams);
            // topBar's view may still sit in vContainer after a switch from vertical. A view can
            // have only one parent, so it leaves that container before hContainer is emptied and
            // it is added there.
            AppUtil.removeViewFromParent(topBar.getContentView());
            hContainer.removeAllViews();
            hContainer.addView(topBar.getContentView());

            // The right container is sized to the bottom bar's measured width plus barMargin,
            // which leaves that gap at its end.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            layoutParams.width = rightToolSize.x + barMargin;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            rightContainer.setLayoutParams(layoutParams);
        } else {
            // The horizontal masks follow the scroll view to GONE, so they do not linger over the
            // vertical layout.
            hScrollView.setVisibility(View.GONE);
            hStartMask.setVisibility(hScrollView.getVisibility());
            hEndMask.setVisibility(hScrollView.getVisibility());
            vScrollView.setVisibility(View.VISIBLE);
            // In vertical mode both bars get at least the bottom-bar height as their width.
            topBar.setOrientation(1, Math.max(width, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)), LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomBar.setOrientation(1, Math.max(width, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)), LinearLayout.LayoutParams.WRAP_CONTENT);

            ViewParent parent = contentView.getParent();
            ViewGroup.LayoutParams params1;
            if (parent == null) {
                params1 = new RelativeLayout.LayoutParams(-2, -1);
                contentView.setLayoutParams(params1);
            } else if (parent instanceof RelativeLayout) {
                params1 = new RelativeLayout.LayoutParams(-2, -1);
                contentView.setLayoutParams(params1);
            } else if (parent instanceof LinearLayout) {
                params1 = new LinearLayout.LayoutParams(-2, -1);
                contentView.setLayoutParams(params1);
            }

            Point topToolSize = topBar.measureSize();
            Point rightToolSize = bottomBar.measureSize();
            RelativeLayout.LayoutParams rightItemsParam = (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();
            rightItemsParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // The right container is sized to the bottom bar's measured height plus barMargin.
            rightItemsParam.height = rightToolSize.y + barMargin;
            rightItemsParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rightContainer.setLayoutParams(rightItemsParam);
            rightContainer.setGravity(Gravity.BOTTOM);
            rightContainer.setOrientation(LinearLayout.VERTICAL);
            if(bottomBar.getEndMargin() != 0 ){
                bottomBar.setEndMargin(0);
            }

            // The vertical strip always sits above the right container; the test below decides
            // whether it also fills the parent's height.
            RelativeLayout.LayoutParams vsParams = (RelativeLayout.LayoutParams) vScrollView.getLayoutParams();
            vsParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            vsParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean centerGravity = true;
            // The space left is calculateBarSize minus the right container's height and margin.
            // Example: 1312 - 300 - 24 = 988, so a strip 1100 tall is wrapped and scrolls without
            // centering, while one 900 tall gets MATCH_PARENT height and centered content.
            if(topToolSize.y > calculateBarSize() - rightToolSize.y - barMargin){  // 如果一行展示不下
                centerGravity = false;
                vsParams.addRule(RelativeLayout.ABOVE, rightContainer.getId());
                vsParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            }else{
                centerGravity = true;
                vsParams.addRule(RelativeLayout.ABOVE, rightContainer.getId());
                vsParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            }

            vScrollView.setLayoutParams(vsParams);
            AppUtil.removeViewFromParent(topBar.getContentView());
            vContainer.removeAllViews();
            vContainer.addView(topBar.getContentView());
            // The gravity is applied only when vContainer has FrameLayout params, as a child of
            // the ScrollView would. It centers a short strip and is -1 otherwise.
            if(vContainer.getLayoutParams() instanceof FrameLayout.LayoutParams){
                ((FrameLayout.LayoutParams)vContainer.getLayoutParams()).gravity = centerGravity ? Gravity.CENTER : -1;
            }
        }
        // Compares the screen orientation from the configuration, not the bar orientation.
        int newOrientation = context.getResources().getConfiguration().orientation;
        // On a screen rotation, the checked item is scrolled back into view. The scroll is posted
        // so that it runs after the relayout started above and reads the item's new position.
        if(lastOrientation != newOrientation){
            lastOrientation = newOrientation;
            if(checkedItem != null){
                // 切换屏幕方向时，滚动到当前选中的item位置
                final View itemView = checkedItem.getContentView();
                if(mOrientation == 0){
                    hScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            hScrollView.smoothScrollTo((int) itemView.getX(), 0);
                        }
                    });
                }else{
                    vScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            vScrollView.smoothScrollTo(0, (int) itemView.getY());
                        }
                    });
                }
            }
        }
    }

    /**
     * 启用或禁用普通样式的工具项
     * @param enabled true if this view is enabled, false otherwise
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Only items of style 0 with a view follow the enabled state; style-1 items keep their own
        // state.
        super.setEnabled(enabled);
        for (int i = 0; i < toolItemBeans.size(); i++) {
            ToolItemBean toolItemBean = (ToolItemBean)toolItemBeans.get(i);
            if(toolItemBean.itemStyle == 0 && toolItemBean.toolItem != null){
                toolItemBean.toolItem.setEnable(enabled);
            }
        }
    }

    /**
     * 更新 bar 的 margin px 值，用于指定当前 bar 与外层 view 的 margin
     *
     * @param margin
     */
    public void setBarMargin(int margin) {
        // Only stores the value. It takes effect on the next updateLayout.
        barMargin = margin;
    }

    /**
     * This 30 px initializer runs before the constructor body, so initViews replaces it with 8dp.
     */
    private int barMargin = 30;
    @Override
    public void setToolItems(MainCenterItemBean items) {
        // A null argument is ignored and keeps the current items. Only topBar is cleared;
        // bottomBar keeps what it already holds.
        if (items == null) return;
        mainCenterItems = items;
        topBar.removeAllItems();
        List<ToolItemBean> tempToolItemBeans;

        // With no stored tool list, one style-0 bean is built for each registered type that has a
        // provider. Types without a provider are skipped, so the list can be shorter than the type
        // list.
        if (items.toolItems == null) {
            tempToolItemBeans = new ArrayList<>();
            ToolTypeRegistry toolsManager = host.getToolsManager();
            List toolTypeList = getToolTypes(toolsManager);
            if (toolTypeList != null) {
                // Types are sorted ascending, except for tool type 0, which keeps the registry's
                // order.
                if (getToolType() != 0) {
                    Collections.sort(toolTypeList);
                }
                for (int i = 0, listSize = toolTypeList.size(); i < listSize; i++) {
                    int type = (int) toolTypeList.get(i);
                    PropertyBarProvider controller = toolsManager.getListener(type);
                    if (controller == null) continue;
                    ToolItemBean toolItemBean = new ToolItemBean();
                    toolItemBean.itemStyle = 0;
                    toolItemBean.type = type;
                    toolItemBean.property = controller.getToolProperty(type, 0);
                    ToolItemView temp = controller.getToolItem(type);
                    toolItemBean.toolItem = temp;
                    ToolProperty property = toolItemBean.property;
                    if (property != null) {
                        temp.setColor(property.color);
                    }
                    // The loop index is a provisional id. setItemIdByTag replaces it for known
                    // tags, and unknown tags keep the index. The tag holds the tool type that the
                    // click and theme code read back.
                    temp.setId(i);
                    temp.setTag(type);
                    temp.setOnItemClickListener(itemClickListener);
                    topBar.addView(temp, BaseBar.TB_Position.Position_LT, i);
                    tempToolItemBeans.add(toolItemBean);
                    setItemIdByTag(temp);
                }
            }
            // Stores the new list in the bean, so the next call with the same bean takes the
            // branch below and reuses these views.
            items.toolItems = tempToolItemBeans;
            toolItemBeans = tempToolItemBeans;
        } else {
            tempToolItemBeans = items.toolItems;
            toolItemBeans = tempToolItemBeans;
            for (int i = 0, listSize = tempToolItemBeans.size(); i < listSize; i++) {
                ToolItemBean toolItemBean = tempToolItemBeans.get(i);
                // Style-1 items are added as they are, with their index as id. They get no
                // provider, property or shared click listener.
                if (toolItemBean.itemStyle == 1) {
                    toolItemBean.toolItem.setId(i);
                    topBar.addView(toolItemBean.toolItem, BaseBar.TB_Position.Position_LT, i);
                    continue;
                } else {
                    PropertyBarProvider controller = host.getToolsManager().getListener(toolItemBean.type);
                    // Beans whose type has no provider are not shown, but they stay in the list.
                    if (controller == null) continue;
                    // A missing property is filled from the provider. For the comment tab, when
                    // the host allows default updates, a stored property is pushed back to the
                    // provider for the four types that setItemIdByTag maps to the highlight,
                    // underline, squiggly and strikeout ids.
                    if (toolItemBean.property == null) {
                        toolItemBean.property = controller.getToolProperty(toolItemBean.type, 0);
                    } else if (items.type == ToolbarItemConfig.ITEM_COMMENT_TAB && host.canUpdateAnnotDefaultProperties()) {
                        if (toolItemBean.type == 106 || toolItemBean.type == 109 || toolItemBean.type == 108 || toolItemBean.type == 107) {
                            controller.setToolProperty(toolItemBean.property);
                        }
                    }
                    ToolItemView temp = (ToolItemView) toolItemBean.toolItem;
                    // A missing view is created by the provider and cached in the bean. A reused
                    // view that is already checked becomes the active tool, but only if none has
                    // been adopted yet.
                    if (temp == null) {
                        temp = controller.getToolItem(toolItemBean.type);
                        toolItemBean.toolItem = temp;
                        // 如果是印章，则根据样式手动设置本次显示的属性
                        if (getToolType() == 0 && toolItemBean.type == 102) {
                            UIToolView view = (UIToolView) temp.getToolView();
                            view.setFillBackgroundResource(StampUtil.getStampIconRes(toolItemBean.property.style));
                            final int style = toolItemBean.property.style;
                            if (style == 10001 || style == 10000) {
                                view.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
                            }
                        }
                    } else if (temp.isChecked() && checkedItem == null) {
                        checkedItem = temp;
                        activeToolItemBean = toolItemBean;
                        activeController = controller;
                    }
                    ToolProperty property = toolItemBean.property;
                    if (property != null) {
                        temp.setColor(property.color);
                    }
                    temp.setId(i);
                    temp.setTag(toolItemBean.type);
                    temp.setOnItemClickListener(itemClickListener);
                    topBar.addView(temp, BaseBar.TB_Position.Position_LT, i);
                    setItemIdByTag(temp);
                }
            }
        }

        // Without feature items, whether the drag item shows depends on the configured drag type.
        // Given feature items are appended to bottomBar's right or bottom group on every call.
        if(items.featureItems == null){
            autoShowDragItem(toolItemBeans);
        }else{
            for (IBaseItem item: items.featureItems) {
                bottomBar.addView(item, BaseBar.TB_Position.Position_RB);
            }
        }
    }
    /**
     * Overridable hook; by default it asks the registry for the ids belonging to this toolbar's
     * tool type.
     */
    public List getToolTypes(ToolTypeRegistry toolsManager) {
        return toolsManager.getToolIds(getToolType());
    }

    /**
     * Keeps the toolbar in step with tool handler changes made elsewhere.
     */
    private UIExtensionsManager.ToolHandlerChangedListener toolHandlerChangedListener = new UIExtensionsManager.ToolHandlerChangedListener() {
        @Override
        public void onToolHandlerChanged(ToolHandler oldToolHandler, ToolHandler newToolHandler) {
            // A checked multi-select item is toggled off with a simulated click when a handler
            // that is not a MultiSelectToolHandler becomes current.
            if (multiSelectItem != null && multiSelectItem.isChecked() && !(newToolHandler instanceof MultiSelectToolHandler)) {
                multiSelectItem.performClick();
            }
            // The checked tool is reset only when a handler is cleared to null, not when one
            // handler replaces another.
            if (oldToolHandler != null && newToolHandler == null) {
                if (checkedItem != null) {
                    resetCheckedTool();
                }
            }
        }
    };

    private IInteractionEventListener interactionListener = new IInteractionEventListener() {
        @Override
        public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
            // Back unchecks the active tool through a simulated click and consumes the key. On a
            // phone this happens only when no panel is showing, so a panel gets the key first.
            if (keyCode == KeyEvent.KEYCODE_BACK && checkedItem != null) {
                if (AppDisplay.isPad() || !uiExtensionsManager.getPanelManager().isShowingPanel()) {
                    checkedItem.performClick();
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Shared by every tool item added through setToolItems. It finds the clicked item's bean by
     * identity and toggles that tool.
     */
    private IBaseItem.OnItemClickListener itemClickListener = new IBaseItem.OnItemClickListener() {
        @Override
        public void onClick(final IBaseItem item, View contentView) {
            // Reports the click to the host only while the full-screen UI is shown.
            if (((MainFrame) uiExtensionsManager.getMainFrame()).isShowFullScreenUI()) {
                host.onUIInteractElementClicked("Reading_FullScreen_Toolbar");
            }
            // Choosing a different tool first unchecks the old one and hands its bean back to its
            // provider. This relies on activeController being set whenever checkedItem is.
            if (checkedItem != null && checkedItem != item) {
                checkedItem.setChecked(false);
                checkedItem = null;
                activeController.addToolItem(activeToolItemBean);
            }
            // Beans are matched by view identity, and only the first match is handled.
            for (final ToolItemBean bean : (List<ToolItemBean>) toolItemBeans) {
                if (bean.toolItem == item) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            PropertyBarProvider controller = host.getToolsManager().getListener(bean.type);
                            // Items of types 600 to 607 are not toggled, so they keep their state
                            // and the branch below follows that state.
                            if (bean.type < 600 || bean.type > 607) {
                                item.setChecked(!item.isChecked());
                            }

                            // The provider is called on every click, after the toggle.
                            controller.addToolItem(bean);
                            // A newly checked tool is scrolled into view, stops the auto-hide
                            // timer and becomes the active tool. The fill view then shows its
                            // style.
                            if (item.isChecked()) {
                                // 将选中的按钮显示出来
                                scrollToItem(item);

                                host.stopHideToolbarsTimer();
                                checkedItem = (ToolItemView) item;
                                activeController = controller;
                                activeToolItemBean = bean;
                                // A tool with no property gets the neutral circle, filled b2 with
                                // an i2 border, matching the unchecked state.
                                if (fillView != null && bean.property == null) { //custom tools
                                    fillView.setFillResource(R.drawable.annot_prop_circle_border_bg);
                                    fillView.setBorderResource(R.drawable.annot_prop_circle_border_bg);
                                    fillView.setBorderWidth(AppResource.getDimensionPixelSize(context, R.dimen.ux_item_border_unselected_width));
                                    fillView.setFillColorFilter(AppResource.getColor(context, R.color.b2));
                                    fillView.setBorderColor(AppResource.getColor(context, R.color.i2));
                                    if (dropView.getBackground() != null) {
                                        dropView.getBackground().setColorFilter(new PorterDuffColorFilter(AppResource.getColor(context, R.color.i2), PorterDuff.Mode.SRC_IN));
                                    }
                                } else {
                                    if (fillView != null) {
                                        // The stamp type shows its style's icon as the border with
                                        // no border width and a translucent fill. Styles 10000 and
                                        // 10001 also get an i3 border color.
                                        if (bean.type == 102) {
                                            fillView.setFillDrawale(null);
                                            fillView.setBorderWidth(0);
                                            fillView.setBorderResource(StampUtil.getStampIconRes(bean.property.style));
                                            final int stampStyle = bean.property.style;
                                            if (stampStyle == 10001 || stampStyle == 10000) {
                                                fillView.setBorderColor(AppResource.getColor(context, R.color.i3));
                                            }
                                            fillView.setFillColorFilter(AppResource.getColor(context, R.color.ux_color_translucent));
                                        } else {
                                            // Other tools show a circle filled with the tool's
                                            // property color and an i3 border, and the drop
                                            // indicator turns i3 as well.
                                            fillView.setFillResource(R.drawable.annot_prop_circle_border_bg);
                                            fillView.setBorderResource(R.drawable.annot_prop_circle_border_bg);
                                            fillView.setBorderWidth(AppResource.getDimensionPixelSize(context, R.dimen.ux_item_border_unselected_width));
                                            fillView.setFillColorFilter(bean.property.color);
                                            fillView.setBorderColor(AppResource.getColor(context, R.color.i3));
                                        }
                                        if (dropView.getBackground() != null) {
                                            dropView.getBackground().setColorFilter(new PorterDuffColorFilter(AppResource.getColor(context, R.color.i3), PorterDuff.Mode.SRC_IN));
                                        }
                                    }
                                }
                            } else {
                                host.startHideToolbarsTimer();

                                // activeController is cleared first because the provider was
                                // already called above. resetCheckedTool then skips its own
                                // addToolItem call.
                                activeController = null;
                                resetCheckedTool();
                            }
                        }
                    };
                    if (bean.type == 0 || bean.type == 1 || bean.type == 4
                            || bean.type == 2 || bean.type == 3) {
                        host.getPermissionProvider();
                    }
                    // The work runs right away on the calling thread.
                    runnable.run();
                    break;
                }
            }
        }
    };

    /**
     * Unchecks the active tool, hands its bean back to its provider if there is one, and clears
     * all three active fields. The fill view and drop indicator go back to the neutral i2 and b2
     * look.
     */
    private void resetCheckedTool() {
        if (checkedItem != null) {
            checkedItem.setChecked(false);
            if (activeController != null)
                activeController.addToolItem(activeToolItemBean);
            activeController = null;
            activeToolItemBean = null;
            checkedItem = null;

            if (fillView != null) {
                fillView.setFillResource(R.drawable.annot_prop_circle_border_bg);
                fillView.setBorderResource(R.drawable.annot_prop_circle_border_bg);
                fillView.setBorderWidth(AppResource.getDimensionPixelSize(context, R.dimen.ux_item_border_unselected_width));
                fillView.setBorderColor(AppResource.getColor(context, R.color.i2));
                fillView.setFillColorFilter(AppResource.getColor(context, R.color.b2));
                if (dropView.getBackground() != null) {
                    dropView.getBackground().setColorFilter(new PorterDuffColorFilter(AppResource.getColor(context, R.color.i2), PorterDuff.Mode.SRC_IN));
                }
            }
        }
        // The property bar's color listener is cleared even when nothing was checked.
        if (propertyBar != null)
            propertyBar.setColorChangeListener((PropertyBar.ColorChangeListener) null);
    }

    // 当前只允许一个默认的 dragitem
    public void setDragItemVisible(boolean isVisible) {
        // The drag item comes from dragToolBar once and gets a fixed id. Each show adds it to
        // bottomBar again, while hiding only sets it to GONE and leaves it in place.
        if (isVisible) {
            if (dragItem == null) {
                dragItem = dragToolBar.getDragItem();
                dragItem.setId(R.id.id_comment_Drag);
            }
            if(dragItem.getContentView().getVisibility() == View.GONE) dragItem.getContentView().setVisibility(View.VISIBLE);
            bottomBar.addView(dragItem, BaseBar.TB_Position.Position_RB);
        } else {
            if (dragItem != null) {
                dragItem.getContentView().setVisibility(View.GONE);
            }
        }
    }

    public void setMultiSelectItemVisible(boolean isVisible) {
        // The item is tied to the module named here; without that module the call does nothing,
        // whether showing or hiding.
        final MultiSelectModule module = (MultiSelectModule) host.getModuleByName("Select Annotations Module");
        if (module == null) return;
        if (isVisible) {
            if (multiSelectItem == null) {
                multiSelectItem = createMultiSelectItem();
            }
            if(multiSelectItem.getContentView().getVisibility() == View.GONE) multiSelectItem.getContentView().setVisibility(View.VISIBLE);
            // The item is disabled while the document is dynamic XFA.
            multiSelectItem.setEnable(!uiExtensionsManager.getPDFViewCtrl().isDynamicXFA());

            // On a pad it goes into bottomBar; on a phone it takes the first slot of topBar.
            if (AppDisplay.isPad()) {
                bottomBar.addView(multiSelectItem, BaseBar.TB_Position.Position_RB);
            } else {
                topBar.addView(multiSelectItem, BaseBar.TB_Position.Position_LT, 0);
            }
            multiSelectItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
                @Override
                public void onClick(IBaseItem item, View contentView) {
                    uiExtensionsManager.onUIInteractElementClicked("Reading_Toolbar_MultipleSelection");
                    // A checked tool is reset first, so the multi-select mode does not run
                    // alongside an active tool.
                    if (checkedItem != null && checkedItem.isChecked()) {
                        resetCheckedTool();
                    }
                    multiSelectItem.setChecked(!multiSelectItem.isChecked());
                    if (multiSelectItem.isChecked()) {
                        host.stopHideToolbarsTimer();

                        host.setCurrentToolHandler(module.getToolHandler());
                    } else {
                        host.startHideToolbarsTimer();

                        // The handler is cleared only if the module's handler is still current, so
                        // a handler set in the meantime is kept.
                        if (host.getCurrentToolHandler() == module.getToolHandler())
                            host.setCurrentToolHandler(null);
                    }
                }
            });
        } else {
            if (multiSelectItem != null)
                multiSelectItem.getContentView().setVisibility(View.GONE);
        }
    }

    public void setPropertyItemVisible(boolean isVisible) {
        if (isVisible) {
            // Created once with a fixed id. Its click and layout listeners are replaced on every
            // show.
            if (propertyItem == null) {
                propertyItem = createPropertyItem();
                propertyItem.setId(R.id.id_comment_Property);
            }
            if(propertyItem.getContentView().getVisibility() == View.GONE) propertyItem.getContentView().setVisibility(View.VISIBLE);
            propertyItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
                @Override
                public void onClick(IBaseItem item, View contentView) {
                    // Nothing happens unless a tool is active. The property bar comes from that
                    // tool's provider each time.
                    if (activeController != null) {
                        propertyBar = activeController.getPropertyBar();
                        if (propertyBar != null) {
                            // The color listener is attached only when the bar is not a
                            // PropertyBarImpl, or is one that reports ready.
                            if(!(propertyBar instanceof PropertyBarImpl) || ((PropertyBarImpl) propertyBar).isReady()) {
                                propertyBar.setColorChangeListener(new PropertyBar.ColorChangeListener() {
                                    @Override
                                    public void onValueChanged(long property, String value) {
                                    }

                                    @Override
                                    public void onValueChanged(long property, float value) {
                                    }

                                    @Override
                                    public void onValueChanged(long property, int value) {
                                        // Property ids 1 and 128 recolor the fill. Property 65536
                                        // carries a stamp style that StampUtil turns into an icon,
                                        // and for tool type 0 the checked tool's icon changes too.
                                        if (property == 1L || property == 128L) {
                                            fillView.setFillColorFilter(value);
                                        } else if (property == 65536L) {
                                            int pic = StampUtil.getStampIconRes(value);
                                            if (getToolType() == 0) {
                                                UIToolView view = (UIToolView) checkedItem.getToolView();
                                                view.setFillBackgroundResource(pic);
                                            }
                                            fillView.setBorderResource(pic);
                                            if (value == 10001 || value == 10000) {
                                                fillView.setBorderColor(AppResource.getColor(context, R.color.i3));
                                            }
                                        }
                                    }
                                });
                            }

                            // Same position rule as updatePropertyBarPosition, except that the
                            // anchor is compared with half the activity width rather than half the
                            // root view width.
                            Rect anchorRect = new Rect();
                            propertyItem.getContentView().getGlobalVisibleRect(anchorRect);

                            int position = 3;
                            if (mOrientation == 0) {
                                position = 2;
                            } else {
                                if (anchorRect.left < AppDisplay.getActivityWidth() / 2) {
                                    position = 1;
                                } else {
                                    position = 3;
                                }
                            }
                            propertyBar.show(host.getRootView(), new RectF(anchorRect), true, position);
                        }
                    }
                }
            });
            // Each time the property item is laid out, an open property bar is moved to follow it.
            propertyItem.setItemLayoutListener(new IBaseItem.ItemLayoutListener() {
                @Override
                public void onItemLayout(int l, int t, int r, int b) {
                    updatePropertyBarPosition();
                }
            });
            bottomBar.addView(propertyItem, BaseBar.TB_Position.Position_RB);
        } else {
            if (propertyItem != null) {
                propertyItem.getContentView().setVisibility(View.GONE);
            }
        }
    }


    public void setFeatureItemVisible(boolean isVisible) {
        if (isVisible) {
            // Created once and shown or hidden like the drag item: each show adds it to bottomBar
            // again, and hiding only sets GONE.
            if (featureItem == null) {
                featureItem = createFeatureItem();
            }
            if(featureItem.getContentView().getVisibility() == View.GONE) featureItem.getContentView().setVisibility(View.VISIBLE);
            bottomBar.addView(featureItem, BaseBar.TB_Position.Position_RB);
        } else {
            if (featureItem != null) {
                featureItem.getContentView().setVisibility(View.GONE);
            }
        }
    }

    public void setMoreItemVisible(boolean isVisible) {
        if (isVisible) {
            // Same lazy pattern: created once, added to bottomBar on each show, and set to GONE on
            // hide.
            if (moreItem == null) {
                moreItem = createMoreItem();
            }
            if(moreItem.getContentView().getVisibility() == View.GONE) moreItem.getContentView().setVisibility(View.VISIBLE);
            bottomBar.addView(moreItem, BaseBar.TB_Position.Position_RB);
        } else {
            if (moreItem != null) {
                moreItem.getContentView().setVisibility(View.GONE);
            }
        }
    }

    public void setSignatureItemVisible(boolean isVisible) {
        if (isVisible) {
            // Same lazy pattern as the other fixed buttons.
            if (signatureItem == null) {
                signatureItem = createSignatureItem();
            }
            if(signatureItem.getContentView().getVisibility() == View.GONE) signatureItem.getContentView().setVisibility(View.VISIBLE);
            bottomBar.addView(signatureItem, BaseBar.TB_Position.Position_RB);
        } else {
            if (signatureItem != null) {
                signatureItem.getContentView().setVisibility(View.GONE);
            }
        }
    }

    public void addMoreItem(BaseBar.TB_Position position) {
        // The add-tools item is created once and appended after all current items in topBar's left
        // or top group, aligned to the parent's bottom.
        if (addToolsItem == null) {
            addToolsItem = createAddToolsItem();
        }
        addToolsItem.setRelation(RelativeLayout.ALIGN_PARENT_BOTTOM);
        topBar.addView(addToolsItem, BaseBar.TB_Position.Position_LT, topBar.getItemsCount(BaseBar.TB_Position.Position_LT));
    }

    @Override
    public void setOrientation(int orientation, int width, int height) {
        // Stores the orientation and relays out with the given width and height instead of the
        // stored sizes.
        mOrientation = orientation;
        updateLayout(mOrientation, width, height);
    }

    @Override
    public void updateThemeColor() {
        // Each tool view is restyled for the new theme. For tool type 0, a stamp whose icon is not
        // custom text or custom image keeps its icon and only gets the selection background again;
        // everything else is reset.
        for (int i = 0; i < toolItemBeans.size(); i++) {
            IBaseItem toolItem = ((ToolItemBean) toolItemBeans.get(i)).toolItem;
            if (toolItem instanceof ToolItemView) {

                ToolItemView item = ((ToolItemView) toolItem);
                if (item.getToolView() instanceof UIToolView) {
                    UIToolView toolView = (UIToolView) item.getToolView();
                    if (item.getTag() == 102 && getToolType() == 0) {
                        if (toolView.getFillBackgroundResource() == R.drawable.stamp_custom_text || toolView.getFillBackgroundResource() == R.drawable.stamp_custom_image) {
                            toolView.resetStyle();
                        } else {
                            toolView.setSelectBgColor(R.drawable.tool_view_select_bg);
                        }
                    } else {
                        toolView.resetStyle();
                    }
                }

                // Items tagged 600 to 607 have their icons tinted with the theme's primary icon
                // color.
                if (item.getTag() >= 600 && item.getTag() <= 607) {
                    item.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
                }
            }

        }
        if (toolView != null) {
            toolView.resetStyle();
        }
        // The drop indicator and border use i3 while a tool is checked and i2 otherwise. For a
        // stamp, only the custom text and image icons get the i3 border.
        if (fillView != null) {
            int color = AppResource.getColor(context, R.color.i2);
            if (checkedItem != null) {
                color = AppResource.getColor(context, R.color.i3);

                if (checkedItem.getTag() == 102) {
                    if (fillView.getBorderResource() == R.drawable.stamp_custom_text || fillView.getBorderResource() == R.drawable.stamp_custom_image) {
                        fillView.setBorderColor(AppResource.getColor(context, R.color.i3));
                    }
                } else {
                    fillView.setBorderColor(color);
                    // Reapplying the current fill color refreshes its filter for the new theme
                    // without changing the color.
                    fillView.setFillColorFilter(fillView.getFillColor());
                }
            } else {
                fillView.setBorderColor(color);
                fillView.setFillColorFilter(AppResource.getColor(context, R.color.b2));
            }
            if (dropView.getBackground() != null) {
                dropView.getBackground().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
        if (addToolsItem != null) {
            addToolsItem.setImageTintList(ColorStateList.valueOf(AppResource.getColor(context, R.color.i3)));
            addToolsItem.setTextColor(ColorStateList.valueOf(AppResource.getColor(context, R.color.fx_button_text_selector)));
        }
        // The bars and the outer view take the b1 background, and all four masks are tinted again.
        if(topBar != null ) topBar.setBackgroundColor(AppResource.getColor(context, R.color.b1));
        if(bottomBar != null )bottomBar.setBackgroundColor(AppResource.getColor(context, R.color.b1));
        contentView.setBackgroundColor(AppResource.getColor(context, R.color.b1));
        ThemeUtil.setTintList(hStartMask,getMaskTint());
        ThemeUtil.setTintList(hEndMask,getMaskTint());
        ThemeUtil.setTintList(vStartMask,getMaskTint());
        ThemeUtil.setTintList(vEndMask,getMaskTint());
    }

    @Override
    public void onThemeColorChanged() {
        updateThemeColor();
    }

    /**
     * Called through the manager's theme events. It retints only the horizontal masks, while
     * updateThemeColor retints all four.
     */
    private final IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String themeItem, int value) {
            ThemeUtil.setTintList(hStartMask,getMaskTint());
            ThemeUtil.setTintList(hEndMask,getMaskTint());
        }
    };

    /**
     * 根据配置的 toolBarDragType 决定是否显示 dragitem：
     * 3：总是显示
     * 2：仅在 Pad 上显示
     * 1：仅在手机上显示
     *
     * @param items
     */
    public void autoShowDragItem(List items) {
        // Any other value, or a type that does not match the device, leaves the drag item as it is
        // rather than hiding it.
        int dragType = uiExtensionsManager.getConfig().uiSettings.toolBarDragType;
        if (dragType == 3) {
            setDragItemVisible(true);
        } else {
            if (AppDisplay.isPad()) {
                if (dragType == 2) {
                    setDragItemVisible(true);
                }
            } else {
                if (dragType == 1) {
                    setDragItemVisible(true);
                }
            }
        }
    }

    /**
     * Gives known tool tags fixed resource ids, so the items can be found by those ids. Tags not
     * listed keep the index id assigned in setToolItems.
     */
    private void setItemIdByTag(IBaseItem item){
        switch (item.getTag()){
            case 0:
                item.setId(R.id.id_at_edit_toolbar_text);
                break;
            case 1:
                item.setId(R.id.id_at_edit_toolbar_image);
                break;
            case 2:
                item.setId(R.id.id_at_edit_toolbar_audio);
                break;
            case 3:
                item.setId(R.id.id_at_edit_toolbar_video);
                break;
            case 4:
                item.setId(R.id.id_at_edit_toolbar_link);
                break;
            case 100:
                item.setId(R.id.id_comment_Note);
                break;
            case 101:
                item.setId(R.id.id_comment_Attachments);
                break;
            case 102:
                item.setId(R.id.id_comment_Stamp);
                break;
            case 103:
                item.setId(R.id.id_comment_Typewriter);
                break;
            case 104:
                item.setId(R.id.id_comment_Callout);
                break;
            case 105:
                item.setId(R.id.id_comment_Textbox);
                break;
            case 106:
                item.setId(R.id.id_comment_Highlight);
                break;
            case 107:
                item.setId(R.id.id_comment_Underline);
                break;
            case 108:
                item.setId(R.id.id_comment_Squiggly);
                break;
            case 109:
                item.setId(R.id.id_comment_Strikeout);
                break;
            case 110:
                item.setId(R.id.id_comment_Replace_Text);
                break;
            case 111:
                item.setId(R.id.id_comment_Insert_Text);
                break;
            case 112:
                item.setId(R.id.id_comment_Area_Highlight);
                break;
            case 113:
                item.setId(R.id.id_comment_Measure);
                break;
            case 114:
                item.setId(R.id.id_comment_Image_Annotation);
                break;
            case 200:
                item.setId(R.id.id_at_drawing_toolbar_pencil);
                break;
            case 201:
                item.setId(R.id.id_at_drawing_toolbar_highlight);
                break;
            case 202:
                item.setId(R.id.id_at_drawing_toolbar_eraser);
                break;
            case 203:
                item.setId(R.id.id_at_drawing_toolbar_rectangle);
                break;
            case 204:
                item.setId(R.id.id_at_drawing_toolbar_oval);
                break;
            case 205:
                item.setId(R.id.id_at_drawing_toolbar_line);
                break;
            case 206:
                item.setId(R.id.id_at_drawing_toolbar_arrow);
                break;
            case 207:
                item.setId(R.id.id_at_drawing_toolbar_polyline);
                break;
            case 208:
                item.setId(R.id.id_at_drawing_toolbar_polygon);
                break;
            case 209:
                item.setId(R.id.id_at_drawing_toolbar_cloud);
                break;
            case 300:
                item.setId(R.id.id_at_form_toolbar_textfield);
                break;
            case 301:
                item.setId(R.id.id_at_form_toolbar_checkbox);
                break;
            case 302:
                item.setId(R.id.id_at_form_toolbar_radiobutton);
                break;
            case 303:
                item.setId(R.id.id_at_form_toolbar_combobox);
                break;
            case 304:
                item.setId(R.id.id_at_form_toolbar_listbox);
                break;
            case 305:
                item.setId(R.id.id_at_form_toolbar_signaturefield);
                break;
            case 306:
                item.setId(R.id.id_at_form_toolbar_signaturefield);
                break;
            case 400:
                item.setId(R.id.fill_sign_type_text);
                break;
            case 401:
                item.setId(R.id.fill_sign_type_combo_text);
                break;
            case 402:
                item.setId(R.id.fill_sign_type_pro_file);
                break;
            case 403:
                item.setId(R.id.fill_sign_type_check_mark);
                break;
            case 404:
                item.setId(R.id.fill_sign_type_cross_mark);
                break;
            case 405:
                item.setId(R.id.fill_sign_type_dot);
                break;
            case 406:
                item.setId(R.id.fill_sign_type_line);
                break;
            case 407:
                item.setId(R.id.fill_sign_type_rect);
                break;
            case 500:
                item.setId(R.id.fill_sign_type_signature);
                break;
            case 700:
                item.setId(R.id.id_at_esign_toolbar_1);
                break;
            case 701:
                item.setId(R.id.id_at_esign_toolbar_2);
                break;
            case 702:
                item.setId(R.id.id_at_esign_toolbar_3);
                break;
            case 703:
                item.setId(R.id.id_at_esign_toolbar_4);
                break;
            case 704:
                item.setId(R.id.id_at_esign_toolbar_5);
                break;
            case 705:
                item.setId(R.id.id_at_esign_toolbar_6);
                break;
            default:
                break;
        }
    }
}
