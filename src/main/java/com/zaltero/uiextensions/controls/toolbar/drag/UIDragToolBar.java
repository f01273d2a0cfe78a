/*
 * Builds a toolbar that the user can drag by a handle and drop on a top, left or right docking
 * zone, or leave floating inside a boundary rectangle. initialize inflates the root layout, finds
 * the zone bars and containers, and installs a layout-change listener that re-applies the
 * remembered floating rectangle, clamped to the boundary, after each container layout. The handle
 * built by createDragItem runs the drag: touch down starts it and shows the zones, each move
 * shifts the container, and up or cancel snaps to the zone it overlaps and lays out again.
 * layoutToolbar turns toolBarPosition into layout params for the container and zone bars.
 * dragging, toolBarPosition, layoutRect and boundaryRect are the state these paths share.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIBtnImageView;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class UIDragToolBar {
    /**
     * Position codes stored in toolBarPosition; TOP (0) is the starting value, and ANY means
     * free-floating rather than docked.
     */
    public static final int TOOLBAR_POS_ANY = 3;
    public static final int TOOLBAR_POS_LEFT = 1;
    public static final int TOOLBAR_POS_RIGHT = 2;
    public static final int TOOLBAR_POS_TOP = 0;
    /**
     * Supplies the content view and sizing; it stays null until setToolBar, and until then
     * layoutToolbar only notifies listeners and returns.
     */
    BaseToolBar toolBar;
    UIExtensionsManager uiExtensionsManager;
    Context context;
    UIDragToolBarRL rootLayout;
    RelativeLayout topBar;
    RelativeLayout topBarAlt;
    RelativeLayout leftBar;
    RelativeLayout rightBar;
    RelativeLayout toolBarContainer;
    RelativeLayout toolBarContentContainer;
    View topSolidView;
    ImageView dragImage;
    BaseItemImpl dragItem;
    /**
     * Padding around the toolbar content, set by each layoutToolbar pass: 0 when docked at the
     * top, 10dp in the other positions.
     */
    int contentPadding;
    /**
     * Configuration orientation last seen; the layout-change listener compares it with the current
     * value to detect a rotation.
     */
    private int orientation;
    private ArrayList<IToolbarEventListener> eventListeners;
    private ArrayList<IToolbarLayoutListener> layoutListeners;
    /**
     * True from touch down on the handle until up or cancel; while set, the layout-change listener
     * leaves the container where the finger put it, and onLayout skips the Chrome OS re-layout.
     */
    boolean dragging;
    int toolBarPosition = 0;
    /**
     * True until the first onLayout call, which then always runs layoutToolbar and records the
     * size.
     */
    boolean skipLayout = true;
    /**
     * Global rectangle the container is clamped into while dragging or re-laid out; onLayout
     * builds it only when an inset is set, and while it is null, moves are not clamped.
     */
    private Rect boundaryRect;
    private View boundaryView;
    private Rect draggableBoundaryInset;
    /**
     * Remembered floating bounds; it is created on the first move in ANY mode, and once it is
     * non-null the layout-change listener re-applies it on every container layout.
     */
    private Rect layoutRect;
    boolean autoResizeHeight = false;
    /**
     * Root size from the last onLayout that ran layoutToolbar, used to detect size changes on
     * Chrome OS.
     */
    int lastWidth = 0;
    int lastHeight = 0;
    /**
     * Container height from the last layoutToolbar pass; its getter floors it at the bottom-bar
     * height.
     */
    private int toolbarRealHeight = 0;
    /**
     * Controls whether startDrag reveals the docking zones; setToolBarPosition(ANY) turns it off,
     * and nothing here turns it back on.
     */
    private boolean showSideBars = true;
    /**
     * Configured thickness for the horizontal layout; it starts at 0, so the bottom-bar dimension
     * acts as the floor.
     */
    private int horizontalHeight;
    private int verticalWidth;

    /**
     * Delegates with null attributes; every constructor ends in initialize, which does all setup.
     */
    public UIDragToolBar(Context context, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        this(context, null, uiExtensionsManager);
    }

    public UIDragToolBar(Context context, AttributeSet attrs, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        this(context, attrs, 0, uiExtensionsManager);
    }

    public UIDragToolBar(Context context, AttributeSet attrs, int defStyleAttr, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        super();
        initialize(context, uiExtensionsManager);
    }

    public UIDragToolBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        super();
        initialize(context, uiExtensionsManager);
    }

    /**
     * Order matters here: the orientation is captured before the listener can run, the listener
     * lists exist before anyone can register, and the bars must be found before updateBackgrounds
     * styles them.
     */
    private void initialize(Context context, PDFViewCtrl.UIExtensionsManager uiExtensionsManager) {
        this.context = context;
        this.orientation = context.getResources().getConfiguration().orientation;
        // The manager must be the concrete UIExtensionsManager; any other implementation fails
        // this cast with a ClassCastException.
        this.uiExtensionsManager = (UIExtensionsManager) uiExtensionsManager;
        eventListeners = new ArrayList<IToolbarEventListener>();
        layoutListeners = new ArrayList<IToolbarLayoutListener>();
        // The inflated layout's root must be a UIDragToolBarRL for this cast to succeed; it is
        // given a back-reference to this object.
        rootLayout = (UIDragToolBarRL) View.inflate(context, R.layout.ui_tool_bar_layout, null);
        rootLayout.setDragToolbar(this);
        topBar = rootLayout.findViewById(R.id.rl_top_bar);
        topBarAlt = rootLayout.findViewById(R.id.rl_top_bar);
        leftBar = rootLayout.findViewById(R.id.rl_left_bar);
        rightBar = rootLayout.findViewById(R.id.rl_right_bar);
        toolBarContainer = rootLayout.findViewById(R.id.rl_tool_bar_container);
        // Because container.layout is called with layoutRect after the parent positions the
        // container, a floating position survives parent re-layouts instead of falling back to the
        // layout-param placement.
        toolBarContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // During a drag the touch handler owns the container bounds, so a stored rectangle
                // must not overwrite them.
                if (UIDragToolBar.this.dragging) {
                    return;
                }
                // Runs only after a floating move has created layoutRect or a caller supplied one
                // through setLayoutRect.
                if (UIDragToolBar.this.layoutRect != null) {
                    if (UIDragToolBar.this.boundaryRect != null) {
                        int currentOrientation = UIDragToolBar.this.context.getResources().getConfiguration().orientation;
                        // On rotation keep the free-floating toolbar at the same relative position inside the boundary
                        if (UIDragToolBar.this.toolBarPosition == TOOLBAR_POS_ANY && UIDragToolBar.this.orientation != currentOrientation) {
                            // Each ratio is the gap to one side over the boundary width; for a
                            // boundary 0..1000 and a toolbar at 200..400, the left ratio is 0.2
                            // and the right ratio is 0.6, and the smaller gap becomes the anchor.
                            float horizontalAnchorRatio = (float) Math.max(0, UIDragToolBar.this.layoutRect.left - UIDragToolBar.this.boundaryRect.left) / UIDragToolBar.this.boundaryRect.width();
                            float reverseHorizontalAnchorRatio = (float) Math.max(0, UIDragToolBar.this.boundaryRect.right - UIDragToolBar.this.layoutRect.right) / UIDragToolBar.this.boundaryRect.width();
                            // The vertical ratio is the top gap over the sum of both gaps,
                            // so a toolbar flush with the bottom gives 1, not a divide by zero.
                            float verticalAnchorRatio = (float) Math.max(UIDragToolBar.this.draggableBoundaryInset.top, UIDragToolBar.this.layoutRect.top - UIDragToolBar.this.draggableBoundaryInset.top) / (Math.max(UIDragToolBar.this.draggableBoundaryInset.top, UIDragToolBar.this.layoutRect.top - UIDragToolBar.this.draggableBoundaryInset.top) + UIDragToolBar.this.boundaryRect.bottom + UIDragToolBar.this.draggableBoundaryInset.bottom - UIDragToolBar.this.layoutRect.bottom);
                            // The boundary is recomputed only after the ratios are taken, because
                            // the ratios must be measured against the pre-rotation boundary; the
                            // inset is then applied as in onLayout.
                            UIDragToolBar.this.boundaryView.getGlobalVisibleRect(UIDragToolBar.this.boundaryRect);
                            UIDragToolBar.this.boundaryRect.set(UIDragToolBar.this.boundaryRect.left + UIDragToolBar.this.draggableBoundaryInset.left, UIDragToolBar.this.boundaryRect.top + UIDragToolBar.this.draggableBoundaryInset.top, UIDragToolBar.this.boundaryRect.right - UIDragToolBar.this.draggableBoundaryInset.right, UIDragToolBar.this.boundaryRect.bottom - UIDragToolBar.this.draggableBoundaryInset.bottom);
                            // A left ratio of 0 means the toolbar touched the left edge, so it
                            // keeps its left and is only clamped so that its width still fits.
                            if (horizontalAnchorRatio == 0f) {
                                UIDragToolBar.this.layoutRect.left = Math.max(UIDragToolBar.this.boundaryRect.left, Math.min(UIDragToolBar.this.layoutRect.left, UIDragToolBar.this.boundaryRect.right - UIDragToolBar.this.toolBarContainer.getWidth()));
                                UIDragToolBar.this.layoutRect.right = UIDragToolBar.this.layoutRect.left + UIDragToolBar.this.toolBarContainer.getWidth();
                            } else if (horizontalAnchorRatio <= reverseHorizontalAnchorRatio) {
                                // Anchored to the nearer left gap: for a new boundary from 0 with
                                // width 600 and a ratio of 0.2, left becomes 120 and right becomes
                                // left plus the width.
                                UIDragToolBar.this.layoutRect.left = (int) (horizontalAnchorRatio * UIDragToolBar.this.boundaryRect.width() + UIDragToolBar.this.boundaryRect.left);
                                UIDragToolBar.this.layoutRect.right = UIDragToolBar.this.layoutRect.left + UIDragToolBar.this.toolBarContainer.getWidth();
                            } else {
                                // Anchored to the nearer right gap: with width 600 and a right
                                // ratio of 0.6, right becomes 600 - 360 = 240 and left is right
                                // minus the width.
                                UIDragToolBar.this.layoutRect.right = (int) (UIDragToolBar.this.boundaryRect.width() - reverseHorizontalAnchorRatio * UIDragToolBar.this.boundaryRect.width() + UIDragToolBar.this.boundaryRect.left);
                                UIDragToolBar.this.layoutRect.left = UIDragToolBar.this.layoutRect.right - UIDragToolBar.this.toolBarContainer.getWidth();
                            }

                            // The vertical ratio scales the free height: for a boundary 600 high,
                            // a toolbar 200 high and a ratio of 0.25, top becomes 100.
                            UIDragToolBar.this.layoutRect.top = (int) ((UIDragToolBar.this.boundaryRect.height() - UIDragToolBar.this.toolBarContainer.getHeight()) * verticalAnchorRatio);
                            UIDragToolBar.this.layoutRect.bottom = UIDragToolBar.this.layoutRect.top + UIDragToolBar.this.toolBarContainer.getHeight();
                            // Recording the new orientation means later passes without rotation
                            // take the plain clamping branch.
                            UIDragToolBar.this.orientation = currentOrientation;
                        } else {
                            // Clamps the kept position so the toolbar fits: for a boundary
                            // 0..1000, a width of 300 and a left of 800, min(800, 700) gives 700,
                            // and max(0, 700) keeps 700.
                            UIDragToolBar.this.layoutRect.left = Math.max(UIDragToolBar.this.boundaryRect.left, Math.min(UIDragToolBar.this.layoutRect.left, UIDragToolBar.this.boundaryRect.right - UIDragToolBar.this.toolBarContainer.getWidth()));
                            UIDragToolBar.this.layoutRect.top = Math.max(UIDragToolBar.this.boundaryRect.top, Math.min(UIDragToolBar.this.layoutRect.top, UIDragToolBar.this.boundaryRect.bottom - UIDragToolBar.this.toolBarContainer.getHeight()));
                            UIDragToolBar.this.layoutRect.right = UIDragToolBar.this.layoutRect.left + UIDragToolBar.this.toolBarContainer.getWidth();
                            UIDragToolBar.this.layoutRect.bottom = UIDragToolBar.this.layoutRect.top + UIDragToolBar.this.toolBarContainer.getHeight();
                        }
                    }

                    // Applies the rectangle directly, then lets a DragToolBarLayout move its
                    // property bar to follow.
                    UIDragToolBar.this.toolBarContainer.layout(UIDragToolBar.this.layoutRect.left, UIDragToolBar.this.layoutRect.top, UIDragToolBar.this.layoutRect.right, UIDragToolBar.this.layoutRect.bottom);
                    if (toolBar instanceof DragToolBarLayout) {
                        ((DragToolBarLayout) toolBar).updatePropertyBarPosition();
                    }
                }
            }
        });
        toolBarContentContainer = rootLayout.findViewById(R.id.rl_tool_bar_content_container);
        topSolidView = rootLayout.findViewById(R.id.view_tool_bar_top_solid);
        updateBackgrounds();
        topSolidView.setBackgroundColor(ThemeConfig.getInstance(context).getPrimaryColor());
    }

    /**
     * Builds the handle as an image view with its own touch handling and wraps it in a
     * BaseItemImpl; dragImage is kept so that layoutToolbar can swap its icon by position.
     */
    BaseItemImpl createDragItem(Context context) {
        dragImage = new UIBtnImageView(context) {
            // Raw screen point of the previous touch event; each move's delta is measured from it.
            Point lastTouchPoint = new Point();
            ValueAnimator snapAnimator;
            ArgbEvaluator argbEvaluator = new ArgbEvaluator();
            // Set while snapToEdge re-lays out the toolbar, so any touch event arriving then is
            // swallowed.
            boolean suppressTouch;

            // Ends any snap animation so it jumps to its final value, then drops the reference so
            // a later call does nothing.
            void cancelAnimation() {
                if (snapAnimator != null) {
                    snapAnimator.end();
                    snapAnimator = null;
                }
            }

            // Picks the docking zone the dropped container overlaps, notifies a position change,
            // re-lays out, and reports the drag end.
            void snapToEdge() {
                // These start as parent-relative bounds; for docked positions all five are
                // replaced with global visible rectangles, so every comparison uses one coordinate
                // space.
                Rect topRect = new Rect(UIDragToolBar.this.topBar.getLeft(), UIDragToolBar.this.topBar.getTop(), UIDragToolBar.this.topBar.getRight(), UIDragToolBar.this.topBar.getBottom());
                Rect topAltRect = new Rect(UIDragToolBar.this.topBarAlt.getLeft(), UIDragToolBar.this.topBarAlt.getTop(), UIDragToolBar.this.topBarAlt.getRight(), UIDragToolBar.this.topBarAlt.getBottom());
                Rect leftRect = new Rect(UIDragToolBar.this.leftBar.getLeft(), UIDragToolBar.this.leftBar.getTop(), UIDragToolBar.this.leftBar.getRight(), UIDragToolBar.this.leftBar.getBottom());
                Rect rightRect = new Rect(UIDragToolBar.this.rightBar.getLeft(), UIDragToolBar.this.rightBar.getTop(), UIDragToolBar.this.rightBar.getRight(), UIDragToolBar.this.rightBar.getBottom());
                Rect containerRect = new Rect(UIDragToolBar.this.toolBarContainer.getLeft(), UIDragToolBar.this.toolBarContainer.getTop(), UIDragToolBar.this.toolBarContainer.getRight(), UIDragToolBar.this.toolBarContainer.getBottom());
                if (UIDragToolBar.this.toolBarPosition != TOOLBAR_POS_ANY) {
                    UIDragToolBar.this.topBar.getGlobalVisibleRect(topRect);
                    UIDragToolBar.this.topBarAlt.getGlobalVisibleRect(topAltRect);
                    UIDragToolBar.this.leftBar.getGlobalVisibleRect(leftRect);
                    UIDragToolBar.this.rightBar.getGlobalVisibleRect(rightRect);
                    UIDragToolBar.this.toolBarContainer.getGlobalVisibleRect(containerRect);
                }
                // Kept so listeners get both old and new values and so an unchanged drop sends no
                // position event.
                int oldPos = UIDragToolBar.this.toolBarPosition;
                // Rect.intersect changes containerRect only when it returns true, so a miss leaves
                // it intact for the next test. Right is tested first, so it wins over left and top
                // when zones overlap. If nothing overlaps, the position stays unchanged.
                if (containerRect.intersect(rightRect)) {
                    UIDragToolBar.this.toolBarPosition = TOOLBAR_POS_RIGHT;
                } else if (containerRect.intersect(leftRect)) {
                    UIDragToolBar.this.toolBarPosition = TOOLBAR_POS_LEFT;
                } else if (containerRect.intersect(topRect)) {
                    UIDragToolBar.this.toolBarPosition = TOOLBAR_POS_TOP;
                }

                if (UIDragToolBar.this.toolBarPosition != oldPos) {
                    UIDragToolBar.this.notifyPositionChanged(oldPos, UIDragToolBar.this.toolBarPosition);
                }
                // Touch events are ignored while layoutToolbar rebuilds params and hides the
                // zones.
                suppressTouch = true;
                layoutToolbar();
                suppressTouch = false;
                cancelAnimation();
                // Drag end is reported after the final layout, so listeners see the settled
                // position.
                UIDragToolBar.this.notifyDragEnd();
            }

            // Notifies listeners first, marks the drag, restyles the zones so the current one is
            // solid and the others dashed, and nudges the container 5dp away from its docked edge.
            void startDrag() {
                UIDragToolBar.this.notifyDragBegin();
                UIDragToolBar.this.dragging = true;
                UIDragToolBar.this.updateBackgrounds();
                int leftOff = UIDragToolBar.this.toolBarContainer.getLeft();
                int topOff = UIDragToolBar.this.toolBarContainer.getTop();
                int leftAdjust = 0;
                int topAdjust = 0;
                // TOP moves the container 5dp down, LEFT moves it 5dp right and RIGHT moves it 5dp
                // left; a floating toolbar is not nudged.
                switch (UIDragToolBar.this.toolBarPosition) {
                    case TOOLBAR_POS_TOP:
                        topAdjust = AppDisplay.dp2px(5);
                        break;
                    case TOOLBAR_POS_ANY:
                        break;
                    case TOOLBAR_POS_LEFT:
                        leftAdjust = AppDisplay.dp2px(5);
                        break;
                    case TOOLBAR_POS_RIGHT:
                        leftAdjust = -AppDisplay.dp2px(5);
                        break;
                }

                leftOff += leftAdjust;
                topOff += topAdjust;
                // Moves the bounds without touching the layout params, so the next layoutToolbar
                // restores the params-driven placement.
                UIDragToolBar.this.toolBarContainer.layout(leftOff, topOff, leftOff + UIDragToolBar.this.toolBarContainer.getWidth(), topOff + UIDragToolBar.this.toolBarContainer.getHeight());
                // Zones appear only while side bars are enabled; layoutToolbar hides them all
                // again after the drop.
                if (UIDragToolBar.this.showSideBars) {
                    UIDragToolBar.this.leftBar.setVisibility(View.VISIBLE);
                    UIDragToolBar.this.topBar.setVisibility(View.VISIBLE);
                    UIDragToolBar.this.rightBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                if (suppressTouch) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Raw screen coordinates are used so deltas don't depend on where this
                        // view currently sits.
                        lastTouchPoint.set((int) event.getRawX(), (int) event.getRawY());
                        setChecked(true);
                        startDrag();
                    }
                    break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Snaps only if a drag actually began, then clears the flag; the checked
                        // state is dropped in either case.
                        if (UIDragToolBar.this.dragging) {
                            snapToEdge();
                            UIDragToolBar.this.dragging = false;
                        }
                        setChecked(false);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        int leftAdjust, topAdjust, rawX, rawY;
                        rawX = (int) event.getRawX();
                        rawY = (int) event.getRawY();
                        int deltaX, deltaY;
                        deltaX = rawX - lastTouchPoint.x;
                        deltaY = rawY - lastTouchPoint.y;

                        // The last point is updated even when no drag is active, so a later delta
                        // is measured from the newest finger position.
                        lastTouchPoint.set(rawX, rawY);
                        if (!dragging) {
                            return true;
                        }

                        // A move with no pixel change leaves the layout alone.
                        if (deltaX != 0 || deltaY != 0) {
                            leftAdjust = UIDragToolBar.this.toolBarContainer.getLeft();
                            topAdjust = UIDragToolBar.this.toolBarContainer.getTop();
                            leftAdjust += deltaX;
                            topAdjust += deltaY;

                            if (boundaryRect != null) {
                                // Clamps to the boundary: for a horizontal boundary 0..1000, a
                                // width of 200 and a proposed left of 900, min(900, 800) gives
                                // 800.
                                leftAdjust = Math.max(boundaryRect.left, Math.min(leftAdjust, boundaryRect.right - toolBarContainer.getWidth()));
                                topAdjust = Math.max(boundaryRect.top, Math.min(topAdjust, boundaryRect.bottom - toolBarContainer.getHeight()));
                            }

                            UIDragToolBar.this.toolBarContainer.layout(leftAdjust, topAdjust, leftAdjust + UIDragToolBar.this.toolBarContainer.getWidth(), topAdjust + UIDragToolBar.this.toolBarContainer.getHeight());

                            // Only the floating mode records its bounds, so the layout-change
                            // listener can restore them; docked positions rely on layout params.
                            if (UIDragToolBar.this.toolBarPosition == TOOLBAR_POS_ANY) {
                                if (layoutRect == null) {
                                    UIDragToolBar.this.setLayoutRect(new Rect());
                                }

                                layoutRect.set(UIDragToolBar.this.toolBarContainer.getLeft(), UIDragToolBar.this.toolBarContainer.getTop(), UIDragToolBar.this.toolBarContainer.getRight(), UIDragToolBar.this.toolBarContainer.getBottom());
                            }
                        }
                    }
                    break;
                }

                return true;
            }
        };
        // Starts with the vertical-grip icon, matching the default TOP position; layoutToolbar
        // changes it when the position changes.
        dragImage.setImageResource(R.drawable.tool_bar_drager_vert);
        dragItem = new BaseItemImpl(context, dragImage);
        dragItem.setTag(8);
        return dragItem;
    }

    /**
     * Creates the handle on first request; later calls return the same item.
     */
    public IBaseItem getDragItem() {
        if (dragItem == null) {
            dragItem = createDragItem(context);
        }
        return dragItem;
    }

    /**
     * Returns the root view's laid-out height, which is 0 before the first layout.
     */
    public int getHeight() {
        if (rootLayout != null) {
            return rootLayout.getHeight();
        }
        return 0;
    }

    /**
     * Floors the configured height at the bottom-bar dimension, so an unset value of 0 yields that
     * dimension.
     */
    public int getHorizontalHeight() {
        return Math.max(horizontalHeight, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height));
    }

    public Rect getLayoutRect() {
        return layoutRect;
    }

    public View getRootView() {
        return rootLayout;
    }

    public BaseToolBar getToolBar() {
        return toolBar;
    }

    public int getToolBarPosition() {
        return toolBarPosition;
    }

    /**
     * Reports the container height from the last layout pass, floored at the bottom-bar dimension.
     */
    public int getToolbarRealHeight() {
        return Math.max(toolbarRealHeight, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height));
    }

    /**
     * Fills rect with the top zone's global visible bounds and returns whether any part of it is
     * visible.
     */
    public boolean getTopLayoutGlobalVisibleRect(Rect rect) {
        if (topBar != null) {
            return topBar.getGlobalVisibleRect(rect);
        } else {
            return false;
        }
    }

    /**
     * Floors the configured vertical width at the bottom-bar dimension, as the horizontal height
     * is.
     */
    public int getVerticalWidth() {
        return Math.max(verticalWidth, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height));
    }

    public int getWidth() {
        if (rootLayout != null) {
            return rootLayout.getWidth();
        }
        return 0;
    }

    /**
     * Notifies layout listeners even without a toolbar, then sets the content orientation,
     * measures it, and derives container and side-zone params for the current position before
     * hiding all zones.
     */
    public void layoutToolbar() {
        notifyLayoutChanged(toolBarPosition);
        if (toolBar == null) {
            return;
        }

        if (dragImage != null) {
            if (toolBarPosition == TOOLBAR_POS_TOP) {
                dragImage.setImageResource(R.drawable.tool_bar_drager_vert);
            } else {
                dragImage.setImageResource(R.drawable.tool_bar_drager_horz);
            }
        }

        topSolidView.setVisibility(View.GONE);
        // At the top the content runs horizontally at full width; otherwise it is vertical, with a
        // fixed width and wrapped height.
        if (toolBarPosition == TOOLBAR_POS_TOP) {
            toolBar.setOrientation(LinearLayout.HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT, Math.max(horizontalHeight, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)));
        } else {
            toolBar.setOrientation(LinearLayout.VERTICAL, Math.max(verticalWidth, AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height)), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // The measured size sets the container params, and size.y is reused later as the side-zone
        // height.
        Point size = toolBar.measureSize();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        int parentHeight = 0;
        int parentWidth = 0;
        // The parent size comes from the main frame content view when it is shown; any dimension
        // still 0 falls back to the activity size.
        if (uiExtensionsManager.getMainFrame() != null && uiExtensionsManager.getMainFrame().getContentView().isShown()) {
            parentHeight = uiExtensionsManager.getMainFrame().getContentView().getHeight();
            parentWidth = uiExtensionsManager.getMainFrame().getContentView().getWidth();
        }
        if (parentHeight == 0) {
            parentHeight = AppDisplay.getActivityHeight();
        }
        if (parentWidth == 0) {
            parentWidth = AppDisplay.getActivityWidth();
        }

        int barSize = AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height);
        int targetHeight = 0;
        final View leftView = leftBar;
        View rightView = rightBar;
        switch (toolBarPosition) {
            case TOOLBAR_POS_TOP:
                // Docked at the top, the container gets no padding or background, full width, and
                // the measured content height.
                contentPadding = 0;
                toolBarContentContainer.setBackgroundResource(0);
                toolBarContentContainer.setPadding(0, 0, 0, 0);
                toolBarContainer.setPadding(0, 0, 0, 0);
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = size.y;
                params.setMargins(0, 0, 0, 0);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (toolBarPosition == TOOLBAR_POS_TOP) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    topSolidView.setVisibility(View.GONE);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    topSolidView.setVisibility(View.VISIBLE);
                }
                toolbarRealHeight = params.height;
                toolBarContainer.setLayoutParams(params);
                // Side-zone heights: a pad uses the content width plus half a setting item, while
                // a phone fills the parent minus two bars and two 58dp margins, e.g. 2000 - 240 -
                // 300 - 0 = 1460.
                if (AppDisplay.isPad()) {
                    targetHeight = size.x + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2 + AppDisplay.dp2px(10) * 2;
                    size.y = size.x + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2;
                } else {
                    targetHeight = parentHeight - 2 * barSize - AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp) * 2 - 2 * contentPadding;
                    size.y = targetHeight;
                    targetHeight += 2 * contentPadding;
                }
                break;
            case TOOLBAR_POS_ANY:
                // In floating mode the content gets a 10dp padded background.
                contentPadding = AppDisplay.dp2px(10);
                // Sums the children's heights after an unspecified measure, then caps the result:
                // at 492dp on a pad, and on a phone at 300dp when the parent is no taller than it
                // is wide, 407dp otherwise.
                if (autoResizeHeight) {
                    ViewGroup contentView = (ViewGroup) toolBar.getContentView();
                    contentView.measure(0, 0);
                    int count = contentView.getChildCount();
                    int height = 0;
                    for (int i = 0; i < count; i++) {
                        View child = contentView.getChildAt(i);
                        height += child.getMeasuredHeight();
                    }
                    size.y = height - AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2;
                    if (AppDisplay.isPad()) {
                        size.y = Math.min(size.y, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_492dp));
                        // On a pad the first child is anchored above tool_right_container instead
                        // of centered; this cast needs that child to sit in a RelativeLayout.
                        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentView.getChildAt(0).getLayoutParams();
                        contentParams.addRule(RelativeLayout.ABOVE, R.id.tool_right_container);
                        contentParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    } else {
                        if (parentHeight <= parentWidth) {
                            size.y = Math.min(size.y, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_300dp));
                        } else {
                            size.y = Math.min(size.y, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_407dp));
                        }
                    }
                }

                toolBarContentContainer.setBackgroundResource(R.drawable.tool_bar_bg);
                toolBarContentContainer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                // Adds half a setting item and both paddings: a content height of 400 with a half
                // item of 30 and a padding of 20 gives 470.
                targetHeight = size.y + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2 + 2 * contentPadding;
                size.y = size.y + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2;
                params.width = size.x + 2 * contentPadding;
                params.height = targetHeight;
                // The side margin is 16dp minus the padding, so the padded content ends up 16dp
                // from the parent edge.
                if (toolBarPosition == TOOLBAR_POS_LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_16dp) - contentPadding, 0, 0, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_16dp) - contentPadding, 0);
                }

                toolbarRealHeight = params.height;
                toolBarContainer.setLayoutParams(params);
                // If centering would leave less than one bar height above, the container is pinned
                // to the top one bar down: a parent of 1000 with a target of 900 gives 50 < 120.
                // These params are the object already given to the container, so the rules change
                // what it holds.
                if ((parentHeight - targetHeight) / 2 < barSize) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    params.topMargin = barSize;
                } else {
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                }
                break;
            case TOOLBAR_POS_LEFT:
            case TOOLBAR_POS_RIGHT:
                // Docked at a side, the container gets a 10dp padded background; a pad sizes it to
                // its content plus half an item, and a phone makes it nearly full height, as the
                // top case does for the zones.
                contentPadding = AppDisplay.dp2px(10);
                toolBarContentContainer.setBackgroundResource(R.drawable.tool_bar_bg);
                toolBarContentContainer.setPadding(contentPadding, contentPadding, contentPadding, contentPadding);
                if (AppDisplay.isPad()) {
                    targetHeight = size.y + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2 + 2 * contentPadding;
                    size.y = size.y + AppResource.getDimensionPixelSize(context, R.dimen.ux_view_setting_item_width) / 2;
                } else {
                    targetHeight = parentHeight - 2 * barSize - AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp) * 2 - 2 * contentPadding;
                    size.y = targetHeight;
                    targetHeight = targetHeight + 2 * contentPadding;
                }

                params.width = size.x + 2 * contentPadding;
                params.height = targetHeight;
                if (toolBarPosition == TOOLBAR_POS_LEFT) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.setMargins(AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_16dp) - contentPadding, 0, 0, 0);
                } else {
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    params.setMargins(0, 0, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_16dp) - contentPadding, 0);
                }

                toolbarRealHeight = params.height;
                toolBarContainer.setLayoutParams(params);
                // Uses the same too-tall test as the floating case; otherwise a pad centers
                // vertically, while a phone pins to the top with a 58dp margin less 20 pixels.
                if ((parentHeight - targetHeight) / 2 < barSize) {
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                } else {
                    if (AppDisplay.isPad()) {
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.topMargin = 0;
                    } else {
                        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.topMargin = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp) - 20;
                    }
                }
                break;
            default:
                // An unrecognized position gives the side zones no height.
                size.y = 0;
                break;
        }

        // Both side zones take the computed content height, so a drop target matches the docked
        // toolbar's size.
        leftView.getLayoutParams().height = size.y;
        rightView.getLayoutParams().height = size.y;
        final RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftView.getLayoutParams();
        RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) rightView.getLayoutParams();
        // The zones follow the same too-tall test as the container, offset a further 5dp below the
        // bar when pinned.
        if ((parentHeight - targetHeight) / 2 < barSize) {
            leftParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            leftParams.topMargin = barSize + AppDisplay.dp2px(5);
            rightParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.topMargin = barSize + AppDisplay.dp2px(5);
        } else {
            if (AppDisplay.isPad()) {
                leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
                leftParams.topMargin = 0;
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
                rightParams.topMargin = 0;
            } else {
                leftParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                leftParams.topMargin = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp);
                rightParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rightParams.topMargin = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_58dp);
            }

        }

        // All zones are hidden after layout; startDrag shows them again during the next drag.
        leftBar.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        rightBar.setVisibility(View.GONE);
        topBarAlt.setVisibility(View.GONE);
    }

    /**
     * Duplicates are allowed and each registration is notified; unregistering removes one
     * occurrence. Listeners must not register or unregister from inside a callback, since the
     * lists are iterated directly.
     */
    public void registerToolbarEventListener(IToolbarEventListener l) {
        eventListeners.add(l);
    }

    public void registerToolbarLayoutListener(IToolbarLayoutListener l) {
        layoutListeners.add(l);
    }

    public void removeAllViews() {
    }

    public void setAutoResizeHeight(boolean autoResizeHeight) {
        this.autoResizeHeight = autoResizeHeight;
    }

    public void setBoundaryView(View view) {
        this.boundaryView = view;
    }

    public void setDraggableBoundaryInset(Rect rect) {
        this.draggableBoundaryInset = rect;
    }

    /**
     * Any size change immediately re-runs layout so the new thickness takes effect.
     */
    public void setHorizontalHeight(int pixels) {
        this.horizontalHeight = pixels;
        layoutToolbar();
    }

    public void setLayoutRect(Rect rect) {
        this.layoutRect = rect;
    }

    /**
     * The content view is detached from any previous parent before it is added, since Android
     * rejects a view that already has a parent; the container is cleared first so only one toolbar
     * is shown.
     */
    public void setToolBar(BaseToolBar toolBar) {
        this.toolBar = toolBar;
        toolBarContentContainer.removeAllViews();
        AppUtil.removeViewFromParent(toolBar.getContentView());
        toolBarContentContainer.addView(this.toolBar.getContentView());
        layoutToolbar();
    }

    /**
     * Setting the same position does nothing; choosing ANY also turns off the docking zones for
     * later drags.
     */
    public void setToolBarPosition(@ToolbarPos int toolBarPosition) {
        if (this.toolBarPosition == toolBarPosition) {
            return;
        }

        this.toolBarPosition = toolBarPosition;
        if (toolBarPosition == TOOLBAR_POS_ANY) {
            showSideBars = false;
        }

        layoutToolbar();
    }

    public void setVerticalWidth(int pixels) {
        this.verticalWidth = pixels;
        layoutToolbar();
    }

    public void unregisterToolbarEventListener(IToolbarEventListener l) {
        eventListeners.remove(l);
    }

    public void unregisterToolbarLayoutListener(IToolbarLayoutListener l) {
        layoutListeners.remove(l);
    }

    /**
     * Replaces the zone backgrounds with the drag drawable and recolors the content container;
     * startDrag's updateBackgrounds restyles the zones again on the next drag.
     */
    public void updateThemeColor() {
        rootLayout.setBackgroundColor(ThemeConfig.getInstance(context).getB2());
        topBar.setBackground(AppResource.getDrawable(context, R.drawable.ui_tool_bar_drag_bg));
        topBarAlt.setBackground(AppResource.getDrawable(context, R.drawable.ui_tool_bar_drag_bg));
        leftBar.setBackground(AppResource.getDrawable(context, R.drawable.ui_tool_bar_drag_bg));
        rightBar.setBackground(AppResource.getDrawable(context, R.drawable.ui_tool_bar_drag_bg));
        topSolidView.setBackgroundColor(ThemeConfig.getInstance(context).getPrimaryColor());
        toolBarContentContainer.setBackgroundColor(AppResource.getColor(context, R.color.ux_color_toolbar));
        if (toolBar != null) {
            toolBar.updateThemeColor();
        }
    }

    /**
     * The solid style marks the current position and the dashed style the other zones, both filled
     * with the primary color at alpha 0x1a (26 of 255); a floating position leaves the backgrounds
     * unchanged.
     */
    private void updateBackgrounds() {
        int primary = ThemeConfig.getInstance(context).getPrimaryColor();
        int translucentPrimary = Color.argb(0x1a, Color.red(primary), Color.green(primary), Color.blue(primary));
        GradientDrawable primarySolid = createStrokeDrawable(translucentPrimary, primary, false);
        GradientDrawable primaryStroke = createStrokeDrawable(translucentPrimary, primary, true);
        if (toolBarPosition == TOOLBAR_POS_TOP) {
            topBar.setBackground(primarySolid);
            leftBar.setBackground(primaryStroke);
            rightBar.setBackground(primaryStroke);
        } else if (toolBarPosition == TOOLBAR_POS_LEFT) {
            topBar.setBackground(primaryStroke);
            leftBar.setBackground(primarySolid);
            rightBar.setBackground(primaryStroke);
        } else if (toolBarPosition == TOOLBAR_POS_RIGHT) {
            topBar.setBackground(primaryStroke);
            leftBar.setBackground(primaryStroke);
            rightBar.setBackground(primarySolid);
        }
    }

    /**
     * Sent before dragging is set and before the container is nudged.
     */
    void notifyDragBegin() {
        for (IToolbarEventListener l : UIDragToolBar.this.eventListeners) {
            l.onToolbarDragEventBegin();
        }
    }

    void notifyDragEnd() {
        for (IToolbarEventListener l : UIDragToolBar.this.eventListeners) {
            l.onToolbarDragEventEnd();
        }
    }

    /**
     * Sent from snapToEdge before the re-layout, and only when the overlapped zone differs from
     * the old one.
     */
    void notifyPositionChanged(int oldPosition, int newPosition) {
        for (IToolbarEventListener l : UIDragToolBar.this.eventListeners) {
            l.onToolbarPositionChanged(oldPosition, newPosition);
        }
    }

    /**
     * Rebuilds the boundary from the boundary view, which defaults to the main frame content view,
     * inset on each side, but only when the layout changed and an inset is configured. The first
     * call always runs layoutToolbar; later calls re-run it only on Chrome OS when the size
     * differs and no drag is active, e.g. a resized window.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recompute the draggable boundary from the boundary view minus the configured insets
        if (changed && this.draggableBoundaryInset != null) {
            if (this.boundaryView == null) {
                this.setBoundaryView(this.uiExtensionsManager.getMainFrame().getContentView());
            }

            if (this.boundaryRect == null) {
                this.boundaryRect = new Rect();
            }

            this.boundaryView.getGlobalVisibleRect(this.boundaryRect);
            this.boundaryRect.set(this.boundaryRect.left + this.draggableBoundaryInset.left, this.boundaryRect.top + this.draggableBoundaryInset.top, this.boundaryRect.right - this.draggableBoundaryInset.right, this.boundaryRect.bottom - this.draggableBoundaryInset.bottom);
        }

        if (this.skipLayout) {
            this.layoutToolbar();
            this.skipLayout = false;
            this.lastWidth = r - l;
            this.lastHeight = b - t;
        } else {
            if (AppDevice.isChromeOs(this.uiExtensionsManager.getAttachedActivity()) && (this.lastWidth != r - l || this.lastHeight != b - t) && !this.dragging) {
                this.layoutToolbar();
                this.lastWidth = r - l;
                this.lastHeight = b - t;
            }
        }
    }

    /**
     * Draws a 1-pixel border; dashPaths uses 10-pixel dashes with 5-pixel gaps.
     */
    private GradientDrawable createStrokeDrawable(int backgroundColor, int strokeColor, boolean dashPaths) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        if (dashPaths) {
            gradientDrawable.setStroke(1, strokeColor, 10, 5);
        } else {
            gradientDrawable.setStroke(1, strokeColor);
        }
        return gradientDrawable;
    }

    /**
     * Called at the start of every layoutToolbar pass, including passes made before a toolbar is
     * set.
     */
    private void notifyLayoutChanged(int toolbarPosition) {
        for (IToolbarLayoutListener l : UIDragToolBar.this.layoutListeners) {
            l.onToolbarLayout(toolbarPosition);
        }
    }

    /**
     * Source-retention marker for position arguments; it exists only at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarPos {
    }

    /**
     * Callbacks for drag start, drag end after the final layout, and docking-position changes.
     */
    public interface IToolbarEventListener {
        void onToolbarDragEventBegin();

        void onToolbarDragEventEnd();

        void onToolbarPositionChanged(int oldPosition, int newPosition);
    }

    /**
     * Receives the position at the start of each layout pass.
     */
    public interface IToolbarLayoutListener {
        void onToolbarLayout(int position);
    }
}
