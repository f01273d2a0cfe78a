/*
 * Shows a draggable page-number handle over the PDF content view and keeps its place along a track
 * in step with the current page. initLayout measures the toolbars and margins to find the track's
 * two end points, builds and tints the handle, adds it to the content view only for documents of
 * more than one page, then derives the pixels-per-page step in updateScale; updateLayout repeats
 * the measurement for an existing handle. Dragging maps a track position to a page and scrolls the
 * view, while onPageScrolled and resetPosition map a page back to a position unless a drag is in
 * progress. recreateLayout calls destroy before initLayout so the old handle and theme listener go
 * first.
 */
package com.zaltero.uiextensions.modules.pagenavigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.SystemUiHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class PageNavigationBar {
    /**
     * Pixels of track per page when positive; when there are more pages than track pixels it holds
     * the negated pages-per-pixel ratio, so its sign picks the mapping in getPageAtPosition and
     * getPagePosition.
     */
    private float pageStep;
    /**
     * Half of a positive pageStep, added by getPageAtScroll to round a drag position to the
     * nearest page; updateScale changes it only when the step is positive.
     */
    private float halfPageOffset;
    private final float pageRatio = 0.5F;
    private Context context;
    private ImageView handleImage;
    float pageFraction;
    int viewHeight;
    /**
     * Global visible rectangle of the content view, used by getTouchPosition to turn raw screen
     * touch coordinates into content-view coordinates.
     */
    Rect contentRect;
    int viewWidth;
    float positionDelta;
    /**
     * 1 lays the track horizontally along the bottom; any larger value lays it vertically, with 2
     * at the left edge and 3 at the right edge in updateLayout and switchLayout.
     */
    public int layoutMode;
    private RelativeLayout container;
    private UIExtensionsManager uiManager;
    private int stateFlag;
    private PDFViewCtrl pdfViewCtrl;
    float contentHeightPx;
    /**
     * Pixels taken off the bar's thickness across the track when it is sized.
     */
    int offsetPx = 0;
    private int marginBottom;
    /**
     * Track length in pixels between the margins; the bar's top-left corner travels over this
     * length less the bar's own extent.
     */
    private float availableLength;
    int pageIndex;
    int pageOffset;
    private int currentPage;
    private int marginEnd;
    private int marginLeft;
    private int marginTop;
    private int startPage;
    /**
     * Filled by hasExtraSpace with the activity's surplus over the content view, in width or else
     * in height.
     */
    private int extraWidth;
    /**
     * Bar thickness across the track, in dp.
     */
    private final int narrowSizeDp = 31;
    /**
     * Bar length along the track, in dp.
     */
    private final int wideSizeDp = 39;
    private final int paddingDp = 8;
    /**
     * Last clamped touch position along the track during a drag.
     */
    private float currentPosition;
    /**
     * Horizontal scroll offset of the PDF view at touch down; its negation goes to gotoPosition so
     * a vertical drag keeps the horizontal position.
     */
    private float startOffset;
    /**
     * Offset within the target page computed by getPageAtScroll and handed to gotoPosition.
     */
    private float scrollOffset;
    int barWidth = 0;
    int barHeight = 0;
    /**
     * True from the first move of a touch until the up event; while set, onPageScrolled and
     * resetPosition leave the bar alone so it follows the finger.
     */
    private boolean dragging;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE to put the vertical track at the left edge
     * on pads; set through setPageLayoutMode.
     */
    private int orientation = 0;
    /**
     * View that switchLayout moves vertically when the track changes orientation.
     */
    private View hostView;
    /**
     * UI state checked by refreshForState; it starts at 1 and refreshForState sets it back to 1.
     */
    private int lastState;

    /**
     * Allocates the point objects before initLayout, which writes the track end points into them
     * and needs the UI manager and PDF view already set.
     */
    public PageNavigationBar(Context context, PDFViewCtrl pdfViewCtrl, View toolbarDock) {
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        uiManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        startPoint = new PointF();
        endPoint = new PointF();
        touchPoint = new PointF();
        downPoint = new PointF();
        hostView = toolbarDock;
        lastState = 1;
        initLayout();
    }

    /**
     * Builds the handle from scratch: picks the track orientation, subtracts the toolbars from the
     * content height, computes the track end points, creates and tints the views, places the
     * handle at page one's end and registers the touch and theme listeners. Each call creates a
     * new container, so an earlier one must be removed with destroy first.
     */
    private void initLayout() {
        stateFlag = 0;
        // UI state 2 or continuous page mode give the vertical track on the right (3); anything
        // else gives the horizontal track (1).
        if (uiManager.getState() == 2 ||
                pdfViewCtrl.isContinuous()) {
            layoutMode = 3;
        } else {
            layoutMode = 1;
        }

        marginTop = AppDisplay.dp2px(paddingDp);
        marginLeft = AppDisplay.dp2px(paddingDp);
        marginBottom = AppDisplay.dp2px(paddingDp);
        marginEnd = AppDisplay.dp2px(paddingDp);

        viewHeight = uiManager.getMainFrame().getContentView().getHeight();
        viewWidth = uiManager.getMainFrame().getContentView().getWidth();
        contentRect = new Rect();
        uiManager.getContentView().getGlobalVisibleRect(contentRect);

        MainFrame mainFrame = (MainFrame) uiManager.getMainFrame();
        int frameTopBarHeight = mainFrame.getTopBarHeight();
        int state = uiManager.getState();
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        // States 2, 4, 6, 8 and 9 count as the expanded case, which changes which bar heights are
        // reserved below.
        boolean isMoreExpand = state == 2 || state == 4
                || state == 6 || state == 8 ||
                state == 9;
        int bottomBarHeight = 0;
        int topBarHeight = 0;

        // Visible toolbars on phones: the top height depends on whether the top toolbar shows, and
        // when it does and the state is expanded the drag toolbar's real height is taken off; the
        // bottom height is the bottom bar, or the tab height when expanded. Pads reserve only the
        // frame's top bar.
        if (uiExtensionsManager.getMainFrame().isToolbarsVisible()) {
            if (!AppDisplay.isPad()) {
                if (!mainFrame.isShowTopToolbar()) {
                    if (isMoreExpand) {
                        topBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_topbar_height);
                    }
                } else if (isMoreExpand) {
                    topBarHeight = (frameTopBarHeight - mainFrame.getDragToolBar().getToolbarRealHeight());
                } else {
                    topBarHeight = frameTopBarHeight;
                }

                if (mainFrame.isShowBottomToolbar()) {
                    bottomBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height);
                } else {
                    if (isMoreExpand) {
                        bottomBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_tab_height);
                    }
                }
            } else {
                topBarHeight = frameTopBarHeight;
            }
        } else {
            // Hidden toolbars reserve a 20dp strip only in fullscreen with the matching small
            // toolbar enabled; expanded phones, and pads in state 9 for the bottom, drop those
            // strips again.
            topBarHeight = 0;
            bottomBarHeight = 0;
            if (uiExtensionsManager.getConfig().uiSettings.fullscreen && mainFrame.isSmallTopToolbarEnabled()) {
                topBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_20dp);
            }
            if (uiExtensionsManager.getConfig().uiSettings.fullscreen && mainFrame.isSmallBottomToolbarEnabled()) {
                bottomBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_20dp);
            }

            if (!AppDisplay.isPad()) {
                if (isMoreExpand) {
                    topBarHeight = 0;
                    bottomBarHeight = 0;
                }
            } else {
                if (AppDisplay.isPad() && state == 9) {
                    bottomBarHeight = 0;
                }
            }
        }

        // State 5 never reserves room for the bottom bar.
        if (state == 5) {
            bottomBarHeight = 0;
        }

        // Height left for the track once the top and bottom bars are reserved; the width is the
        // full content width.
        int hostHeight = viewHeight - topBarHeight - bottomBarHeight;
        int hostWidth = viewWidth;

        if (layoutMode > 1) {
            barWidth = AppDisplay.dp2px(narrowSizeDp) - offsetPx;
            barHeight = AppDisplay.dp2px(wideSizeDp);

            // Vertical track. Example with 1dp = 1px, hostHeight 900 and topBarHeight 100:
            // availableLength 884, startPoint.y 108 and endPoint.y 108 + 884 - 39 = 953, so the
            // bar's bottom stays inside the margins.
            availableLength = hostHeight - marginTop - marginBottom;
            startPoint.x = hostWidth - barWidth - marginEnd;
            startPoint.y = topBarHeight + marginTop;
            endPoint.x = startPoint.x;
            endPoint.y = startPoint.y + availableLength - barHeight;

            if (AppDisplay.isPad() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //put the PageNavigationBar at left in landscape.
                startPoint.x = marginLeft;
                endPoint.x = startPoint.x;
            }
        } else {
            barWidth = AppDisplay.dp2px(wideSizeDp);
            barHeight = AppDisplay.dp2px(narrowSizeDp) - offsetPx;

            // Horizontal track: the bar sits above the bottom bar and its margin, and its left
            // edge runs from marginLeft to the right end less the bar width.
            availableLength = hostWidth - marginLeft - marginEnd;
            startPoint.x = marginLeft;
            startPoint.y = viewHeight - bottomBarHeight - barHeight - marginBottom;
            endPoint.x = startPoint.x + availableLength - barWidth;
            endPoint.y = startPoint.y;
        }

        container = new RelativeLayout(context);
        container.setId(R.id.rd_pagenavigationbar_num);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barWidth, barHeight);
        container.setLayoutParams(lp);

        handleImage = new ImageView(context);

        // Vertical layouts use the vertical drawables and the horizontal layout the horizontal
        // ones; the handle takes the theme's primary colour and the container its B2 colour.
        if (layoutMode > 1) {
            if (layoutMode == 2) {
                container.setBackgroundResource(R.drawable.page_num_background_v);
            } else {
                container.setBackgroundResource(R.drawable.page_num_background_v);
            }
            handleImage.setImageResource(R.drawable.page_num_btn_v);
        } else {
            container.setBackgroundResource(R.drawable.page_num_background_h);
            handleImage.setImageResource(R.drawable.page_num_btn_h);
        }
        ColorStateList colorStateList = ColorStateList.valueOf(ThemeConfig.getInstance(context).getPrimaryColor());
        ThemeUtil.setTintList(handleImage, colorStateList);
        int color = ThemeConfig.getInstance(context).getB2();
        colorStateList = ColorStateList.valueOf(color);
        ThemeUtil.setTintList(container, colorStateList);
        container.addView(handleImage);

        // Binding 0 starts a horizontal handle at the left end and any other binding at the right
        // end, matching where getPagePosition puts page one; on a vertical track both x values are
        // equal.
        if (pdfViewCtrl.getPageBinding() == 0) {
            container.setX(startPoint.x);
        } else {
            container.setX(endPoint.x);
        }

        container.setY(startPoint.y);

        // The handle is attached only for documents of more than one page; with the mask view
        // showing it is inserted at an index before the mask, so the mask is drawn over it.
        if (pdfViewCtrl.getPageCount() > 1) {
            ViewGroup parent = uiManager.getMainFrame().getContentView();
            if (uiManager.getMainFrame().isMaskViewShowing()) {
                parent.addView(container, uiManager.getMainFrame().getMaskViewIndex() - 1);
            } else {
                parent.addView(container);
            }
        }
        // Must follow the end point computation, since the step is derived from availableLength
        // and barWidth.
        updateScale();
        container.setOnTouchListener(touchListener);
        uiManager.registerThemeEventListener(themeListener);
    }

    // Stores how much the activity exceeds the content view in width or height.
    private boolean hasExtraSpace() {
        int extraViewWidth = AppDisplay.getActivityWidth() - viewWidth;
        if (extraViewWidth > 0) {
            extraWidth = extraViewWidth;
            return true;
        } else {
            // Checked only when there is no width surplus, so a width surplus wins.
            int extraViewHeight = AppDisplay.getActivityHeight() - viewHeight;
            if (extraViewHeight > 0) {
                extraWidth = extraViewHeight;
                return true;
            }
        }
        return false;
    }

    /**
     * Re-measures an existing handle: takes the longer side of the content view as viewHeight and
     * the shorter as viewWidth, recomputes margins, bar reservations and track end points, moves
     * the container to page one's end and updates the step. It does not move the handle to the
     * current page; resetPosition does that afterwards.
     */
    private void updateLayout() {
        View parent = uiManager.getMainFrame().getContentView();
        if (parent.getHeight() > parent.getWidth()) {
            viewHeight = parent.getHeight();
            viewWidth = parent.getWidth();
        } else {
            viewWidth = parent.getHeight();
            viewHeight = parent.getWidth();
        }

        // On pads other than Chrome OS the activity surplus found by hasExtraSpace is added to the
        // width and taken from the height.
        if (AppDisplay.isPad() && hasExtraSpace() && !AppDevice.isChromeOs(uiManager.getAttachedActivity())) {
            viewWidth += extraWidth;
            viewHeight -= extraWidth;
        }

        // With neither a previous nor a next view the margins are 8dp; otherwise the bottom margin
        // grows to 60dp and the end margin to 98dp.
        if (!pdfViewCtrl.hasPrevView() && !pdfViewCtrl.hasNextView()) {
            marginBottom = AppDisplay.dp2px(paddingDp);
            marginEnd = AppDisplay.dp2px(paddingDp);
        } else {
            marginBottom = AppDisplay.dp2px(5 + paddingDp + 47);
            marginEnd = AppDisplay.dp2px(10 + paddingDp + 48 + 32);
        }
        marginTop = AppDisplay.dp2px(paddingDp);
        marginLeft = AppDisplay.dp2px(paddingDp);

        MainFrame mainFrame = (MainFrame) uiManager.getMainFrame();
        int frameTopBarHeight = mainFrame.getTopBarHeight();
        UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        int state = uiManager.getState();
        boolean isMoreExpand = state == 2 || state == 4
                || state == 6 || state == 8 ||
                state == 9;
        int bottomHeight = 0;
        int topHeight = 0;

        if (uiExtensionsManager.getMainFrame().isToolbarsVisible()) {
            if (!AppDisplay.isPad()) {
                if (!mainFrame.isShowTopToolbar()) {
                    if (isMoreExpand) {
                        topHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_topbar_height);
                    }
                } else {
                    if (isMoreExpand) {
                        topHeight = (frameTopBarHeight - mainFrame.getDragToolBar().getToolbarRealHeight());
                    } else {
                        topHeight = frameTopBarHeight;
                    }
                }

                if (mainFrame.isShowBottomToolbar()) {
                    bottomHeight = AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height);
                } else {
                    if (isMoreExpand) {
                        bottomHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_tab_height);
                    }
                }
            } else {
                topHeight = frameTopBarHeight;
            }
        } else {
            // Unlike initLayout, fullscreen alone reserves the 20dp strips here, whether or not
            // the small toolbars are enabled.
            if (uiExtensionsManager.getConfig().uiSettings.fullscreen) {
                topHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_20dp);
            }
            if (uiExtensionsManager.getConfig().uiSettings.fullscreen) {
                bottomHeight = AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_20dp);
            }

            if (!AppDisplay.isPad()) {
                if (isMoreExpand) {
                    topHeight = 0;
                    bottomHeight = 0;
                }
            } else {
                if (AppDisplay.isPad() && state == 9) {
                    bottomHeight = 0;
                }
            }
        }
        if (state == 5) {
            bottomHeight = 0;
        }

        int height = viewHeight - topHeight - bottomHeight;
        int width = viewWidth;

        if (layoutMode > 1) {
            barWidth = AppDisplay.dp2px(narrowSizeDp) - offsetPx;
            barHeight = AppDisplay.dp2px(wideSizeDp);
            // Layout 2 puts the vertical track at the left margin and 3 at the right; the pad
            // landscape check below overrides both with the left margin.
            if (layoutMode == 2) {
                startPoint.x = marginLeft;
                endPoint.x = startPoint.x;
            } else {
                startPoint.x = width - barWidth - marginEnd;
                endPoint.x = startPoint.x;
            }
            if (AppDisplay.isPad() && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //put the PageNavigationBar at left in landscape.
                startPoint.x = marginLeft;
                endPoint.x = startPoint.x;
            }
            availableLength = height - marginTop - marginBottom;
            startPoint.y = topHeight + marginTop;
            endPoint.y = startPoint.y + availableLength - barHeight;
        } else {
            barWidth = AppDisplay.dp2px(wideSizeDp);
            barHeight = AppDisplay.dp2px(narrowSizeDp) - offsetPx;
            availableLength = width - marginLeft - marginEnd;
            startPoint.x = marginLeft;
            startPoint.y = viewHeight - bottomHeight - barHeight - marginBottom;
            endPoint.x = startPoint.x + availableLength - barWidth;
            endPoint.y = startPoint.y;
        }

        if (pdfViewCtrl.getPageBinding() == 0) {
            container.setX(startPoint.x);
        } else {
            container.setX(endPoint.x);
        }
        container.setY(startPoint.y);

        updateScale();
    }

    /**
     * True when the end margin equals 10dp, compared in pixels.
     */
    public boolean isCompact() {
        return marginEnd == AppDisplay.dp2px(10);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    /**
     * Pads only. When the UI state differs from lastState, switchLayout is asked to repeat the
     * current layout: mode 2 flips to 3 and stops there, since the mode 1 check then fails, while
     * mode 1 moves the horizontal bar back above the bottom bar; mode 3 is left as is. lastState
     * is set to 1, not to the new state.
     */
    public void refreshForState() {
        if (!AppDisplay.isPad())
            return;

        if (lastState == uiManager.getState())
            return;
        lastState = 1;

        if (layoutMode == 2) {
            switchLayout(0, 2);
        }

        if (layoutMode == 1) {
            switchLayout(0, 1);
        }
    }

    /**
     * Skipped while dragging so the bar keeps following the finger; otherwise the track is
     * re-measured and the handle placed for the current page, converted from 0-based to the
     * 1-based numbers getPagePosition expects.
     */
    public void resetPosition() {
        if (dragging) {
            return;
        }
        updateLayout();
        int currentPageIndex = 1 + pdfViewCtrl.getCurrentPage();
        float position = getPagePosition(currentPageIndex);
        setBarPosition(position);
    }

    /**
     * destroy detaches the old handle and listener so initLayout does not leave a second container
     * in the content view; the new handle is then moved to the current page.
     */
    public void recreateLayout() {
        destroy();
        initLayout();
        int currentPageIndex = 1 + pdfViewCtrl.getCurrentPage();
        float position = getPagePosition(currentPageIndex);
        setBarPosition(position);
    }

    /**
     * Stays hidden in system fullscreen and after setVisibilityEnabled(false).
     */
    public void show() {
        if (SystemUiHelper.getInstance().isFullScreen()) {
            return;
        }
        if (visibilityEnabled) {
            container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Measured thickness across the track: width for a vertical track, height for a horizontal
     * one; 0 until the container has been laid out.
     */
    public int getBarSize() {
        if (layoutMode > 1) {
            return container.getWidth();
        } else {
            return container.getHeight();
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }

    /**
     * Spreads the pages over availableLength less barWidth. Example: 960 working pixels and 5
     * pages give step 240 and half offset 120; 2000 pages give step -(1999 / 960), about -2.08,
     * meaning 2.08 pages per pixel.
     */
    private void updateScale() {
        float totalPages = pdfViewCtrl.getPageCount();
        float workingCanvas = availableLength - barWidth;

        // A single page gets step 1, so the code never divides by totalPages - 1 = 0.
        if (totalPages == 1) {
            pageStep = 1;
        } else if (totalPages - 1 > workingCanvas) {
            // A negative step means more pages than pixels.
            pageStep = -((totalPages - 1) / workingCanvas);
        } else {
            pageStep = workingCanvas / (totalPages - 1);
            halfPageOffset = (float) (pageStep * 0.5);
        }
    }

    /**
     * Removes the container from the content view and unregisters the theme listener; the
     * container field itself is not cleared.
     */
    public void destroy() {
        if (container == null) {
            return;
        }
        uiManager.getMainFrame().getContentView().removeView(container);
        uiManager.unregisterThemeEventListener(themeListener);
    }

    /**
     * Runs on pads only. Here bottomBarHeight is the bottom toolbar height, while barHeight is the
     * bar's own thickness. Passing the current vertical mode as the destination flips it: 2 moves
     * to the right edge and becomes 3, and 3 moves to x 0 and becomes 2.
     */
    public void switchLayout(int deviceType, int destinationLayout) {
        if (!AppDisplay.isPad()) {
            return;
        }

        int bottomBarHeight = AppResource.getDimensionPixelSize(context, R.dimen.ui_bottombar_height);

        // Leaving the horizontal mode: the bar drops to the bottom edge and hostView is moved so
        // its bottom meets viewHeight.
        if (destinationLayout != 1 && layoutMode == 1) {
            startPoint.y = viewHeight - this.barHeight;
            endPoint.y = startPoint.y;
            container.setY(startPoint.y);

            int bottomAdjustment = viewHeight - hostView.getHeight();
            hostView.setY(bottomAdjustment);
        } else if (destinationLayout == 1 && layoutMode == 1) {
            // Staying horizontal: the bar is placed back above the bottom toolbar.
            startPoint.y = viewHeight - bottomBarHeight - this.barHeight;
            endPoint.y = startPoint.y;
            container.setY(startPoint.y);

            hostView.getHeight();
        } else if (destinationLayout == 1 && layoutMode > 1) {
            // From vertical to horizontal only hostView moves, up by the bottom toolbar height;
            // the bar keeps its place.
            int topOffset = viewHeight - bottomBarHeight - hostView.getHeight();
            hostView.setY(topOffset);
        } else if (destinationLayout == 2 && layoutMode == 2) {
            // Flip from the left to the right edge: x becomes viewWidth less barWidth, with no
            // margin.
            startPoint.x = viewWidth - barWidth;
            endPoint.x = startPoint.x;
            container.setX(startPoint.x);

            layoutMode = 3;
            container.setBackgroundResource(R.drawable.page_number_v);
        } else if (destinationLayout == 3 && layoutMode == 3) {
            startPoint.x = 0;
            endPoint.x = 0;
            container.setX(startPoint.x);

            layoutMode = 2;
            container.setBackgroundResource(R.drawable.page_number_v);
        }
    }

    /**
     * Maps a track position to a 1-based page. The exact end points give the first and last page
     * (swapped on a horizontal track whose binding is not 0), which works because getTouchPosition
     * returns the end values themselves when it clamps. The result is capped at the page count.
     */
    private int getPageAtPosition(float position) {
        int totalPages = pdfViewCtrl.getPageCount();
        pageCount = totalPages;
        int resultPage;

        // With a positive step the page is delta / step, plus 1, truncated. Example: step 100 and
        // delta 250 give (int) 3.5 = 3.
        if (pageStep > 0) {
            if (pageStep > 20) {
                pageOffset = 1;
            } else {
                pageOffset = 1;
            }
            if (layoutMode > 1) {
                if (position == startPoint.y) {
                    resultPage = 1;
                } else if (position == endPoint.y) {
                    resultPage = totalPages;
                } else {
                    positionDelta = (position - startPoint.y);
                    pageIndex = (int) (positionDelta / pageStep + pageOffset);
                    resultPage = pageIndex;
                }
            } else {
                int pageBinding = pdfViewCtrl.getPageBinding();
                if (pageBinding == 0) {
                    if (position == startPoint.x) {
                        resultPage = 1;
                    } else if (position == endPoint.x) {
                        resultPage = pageCount;
                    } else {
                        positionDelta = (position - startPoint.x);
                        pageIndex = (int) (positionDelta / pageStep + pageOffset);
                        resultPage = pageIndex;
                    }
                } else {
                    // Reversed horizontal track: the page counts back from the last one. The
                    // quotient is formatted with two decimals in the US locale so splitting on the
                    // dot works in any default locale; the integer part is taken from pageCount
                    // and a fraction above .50 takes one more. Example: 10 pages, step 100, delta
                    // 260 gives "2.60", so 10 - 2 - 1 = 7; delta 250 gives 8.
                    if (position == startPoint.x) {
                        resultPage = pageCount;
                    } else if (position == endPoint.x) {
                        resultPage = 1;
                    } else {
                        positionDelta = (position - startPoint.x);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        String res = decimalFormat.format(positionDelta / pageStep);
                        String[] splits = res.split("\\.");
                        pageIndex = pageCount - Integer.parseInt(splits[0]);
                        if (Integer.parseInt(splits[1]) > 50) {
                            pageIndex = Math.max(0, pageIndex - 1);
                        }
                        resultPage = pageIndex;
                    }
                }
            }
        } else {
            // Negative step: the delta times the pages-per-pixel ratio gives the page, truncated.
            // Example: ratio 2.5 and delta 40 give page 100.
            if (layoutMode > 1) {
                if (position == startPoint.y) {
                    resultPage = 1;
                } else if (position == endPoint.y) {
                    resultPage = totalPages;
                } else {
                    positionDelta = (position - startPoint.y);
                    pageIndex = (int) (positionDelta * Math.abs(pageStep));
                    resultPage = pageIndex;
                }
            } else {
                int pageBinding = pdfViewCtrl.getPageBinding();
                if (pageBinding == 0) {
                    if (position == startPoint.x) {
                        resultPage = 1;
                    } else if (position == endPoint.x) {
                        resultPage = pageCount;
                    } else {
                        positionDelta = (position - startPoint.x);
                        pageIndex = (int) (positionDelta * Math.abs(pageStep));
                        resultPage = pageIndex;
                    }
                } else {
                    if (position == startPoint.x) {
                        resultPage = pageCount;
                    } else if (position == endPoint.x) {
                        resultPage = 1;
                    } else {
                        positionDelta = (position - startPoint.x);
                        DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                        String res = decimalFormat.format(positionDelta * Math.abs(pageStep));
                        String[] splits = res.split("\\.");
                        pageIndex = pageCount - Integer.parseInt(splits[0]);
                        if (Integer.parseInt(splits[1]) > 50) {
                            pageIndex = Math.max(0, pageIndex - 1);
                        }
                        resultPage = pageIndex;
                    }
                }
            }
        }

        if (resultPage > pageCount) {
            return pageCount;
        }
        return resultPage;
    }

    /**
     * Used for a vertical drag with a positive step: returns the 1-based page and sets
     * scrollOffset, the offset handed to gotoPosition for the 0-based page targetPage - 1.
     */
    private int getPageAtScroll(float position) {
        int targetPage;
        scrollOffset = 0;

        if (position == startPoint.y) {
            targetPage = 1;
        } else if (position == endPoint.y) {
            targetPage = pdfViewCtrl.getPageCount();
        } else {
            float half = halfPageOffset;
            positionDelta = (position - startPoint.y);
            // Adding half a step once the delta passes half a step makes the truncation below
            // round to the nearest page. Example: step 240, delta 130 becomes 250, 250 / 240 =
            // 1.04, so floorPage 1 and page 2; delta 100 stays and gives page 1.
            if (positionDelta >= half) {
                positionDelta += half;
            }
            float targetPageFloat = positionDelta / pageStep;
            pageFraction = targetPageFloat;
            int floorPage = (int) targetPageFloat;
            pageFloor = floorPage;

            // The offset is the fraction past floorPage times that page's view height, or a fixed
            // 279 when the page is not visible, less half the content height. For page 0 the added
            // half cancels the subtraction, so fraction 0.5 and height 800 give 400 there, and 400
            // - contentHeightPx / 2 on later pages.
            contentHeightPx = uiManager.getMainFrame().getContentView().getHeight();
            if (pdfViewCtrl.isPageVisible(floorPage)) {
                if (floorPage == 0) {
                    scrollOffset = (contentHeightPx / 2) + (pageFraction - floorPage) * pdfViewCtrl.getPageViewHeight(floorPage);
                } else {
                    scrollOffset = (pageFraction - floorPage) * pdfViewCtrl.getPageViewHeight(floorPage);
                }
                scrollOffset -= (contentHeightPx / 2);
            } else {
                if (floorPage == 0) {
                    scrollOffset = (contentHeightPx / 2) + (pageFraction - floorPage) * (279);
                } else {
                    scrollOffset = (pageFraction - floorPage) * (279);
                }
                scrollOffset -= (contentHeightPx / 2);
            }
            targetPage = floorPage + 1;
        }
        return targetPage;
    }

    /**
     * Converts the raw touch point to content-view coordinates along the track and clamps it,
     * returning the end point values themselves at or beyond the ends.
     */
    private float getTouchPosition() {
        if (layoutMode > 1) {
            float viewY = touchPoint.y - contentRect.top;
            if (viewY <= startPoint.y) {
                return startPoint.y;
            } else if (viewY >= endPoint.y) {
                return endPoint.y;
            } else {
                return viewY;
            }
        } else {
            float viewX = (touchPoint.x - contentRect.left);
            if (viewX <= startPoint.x) {
                return startPoint.x;
            } else if (viewX >= endPoint.x) {
                return endPoint.x;
            } else {
                return (touchPoint.x - contentRect.left);
            }
        }
    }

    /**
     * Ignored during a drag; pageIndex is read as 1-based by getPagePosition.
     */
    public void onPageScrolled(int pageIndex) {
        if (dragging) {
            return;
        }
        float position = getPagePosition(pageIndex);
        setBarPosition(position);
    }

    /**
     * Moves the handle along the track axis only.
     */
    private void setBarPosition(float position) {
        if (layoutMode > 1) {
            container.setY(position);
        } else {
            container.setX(position);
        }
    }

    /**
     * Inverse of the page lookups: returns the handle's coordinate along the track for a 1-based
     * page. The last page is tested first, so a one-page document gets the end point.
     */
    private float getPagePosition(int page) {
        int totalPages = pdfViewCtrl.getPageCount();
        float offset;

        if (page == totalPages) {
            if (layoutMode > 1) {
                return endPoint.y;
            } else {
                int pageBinding = pdfViewCtrl.getPageBinding();
                if (pageBinding == 0) {
                    return endPoint.x;
                } else {
                    return startPoint.x;
                }
            }
        } else if (page == 1) {
            if (layoutMode > 1) {
                return startPoint.y;
            } else {
                int pageBinding = pdfViewCtrl.getPageBinding();
                if (pageBinding == 0) {
                    return startPoint.x;
                } else {
                    return endPoint.x;
                }
            }
        }

        // Positive step: a page lies (page - 1) steps in, one step further in page layout mode 4;
        // a reversed horizontal track counts from the last page. Example: 10 pages, step 100, page
        // 3 give 200, or 700 reversed.
        if (pageStep > 0) {
            if (layoutMode > 1 || pdfViewCtrl.getPageBinding() == 0) {
                offset = (page - 1) * pageStep;
                if (pdfViewCtrl.getPageLayoutMode() == 4)
                    offset = page * pageStep;
            } else {
                offset = (pdfViewCtrl.getPageCount() - page) * pageStep;
                if (pdfViewCtrl.getPageLayoutMode() == 4) {
                    offset = (pdfViewCtrl.getPageCount() - (page + 1)) * pageStep;
                }
            }
        } else {
            // Negative step: the page divided by the pages-per-pixel ratio, so page 500 at ratio
            // 2.5 gives 200 pixels.
            offset = page / Math.abs(pageStep);
        }

        // Capped at the end point so the offset can never push the handle past the track.
        if (layoutMode > 1) {
            return Math.min(startPoint.y + offset, endPoint.y);
        }
        return Math.min(startPoint.x + offset, endPoint.x);
    }

    /**
     * Stores the value in orientation, which the layout methods compare with the landscape
     * constant.
     */
    public void setPageLayoutMode(int pageLayoutMode) {
        orientation = pageLayoutMode;
    }

    /**
     * Only gates later show calls; a visible handle is not hidden here.
     */
    void setVisibilityEnabled(final boolean enabled) {
        visibilityEnabled = enabled;
    }

    /**
     * Returns true for every event, so the handle consumes its own touches.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Stops the toolbar hide timer while the finger is down and records the
                    // starting horizontal scroll and raw touch point.
                    uiManager.stopHideToolbarsTimer();
                    dragging = false;
                    startOffset = pdfViewCtrl.getOffset().x;
                    downPoint.set(event.getRawX(), event.getRawY());
                    startPage = pdfViewCtrl.getCurrentPage();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // dragging is set before the 4 px check, so even tiny moves suppress outside
                    // repositioning until the up event.
                    dragging = true;
                    touchPoint.x = event.getRawX();
                    touchPoint.y = event.getRawY();

                    // Moves of less than 4 px from the down point along the track are ignored: y in
                    // vertical layout, x in horizontal layout.
                    if (Math.abs(layoutMode > 1 ? downPoint.y - touchPoint.y : downPoint.x - touchPoint.x) < 4) {
                        break;
                    }

                    currentPosition = getTouchPosition();
                    setBarPosition(currentPosition);

                    // A vertical track with a positive step scrolls continuously to the offset
                    // from getPageAtScroll, keeping the horizontal offset seen at touch down;
                    // every other case jumps page by page.
                    if (layoutMode > 1 && pageStep > 0) {
                        currentPage = getPageAtScroll(currentPosition);
                        pdfViewCtrl.gotoPosition(currentPage - 1, -startOffset, scrollOffset);
                    } else {
                        currentPage = getPageAtPosition(currentPosition);
                        int curPage = pdfViewCtrl.getCurrentPage();
                        // The jump happens only when the page changes; currentPage is 1-based and
                        // curPage 0-based. The current page's display origin, converted to page
                        // coordinates, becomes the position within the new page.
                        if (currentPage - 1 != curPage) {
                            PointF point = new PointF(0, 0);
                            PointF devPoint = new PointF();
                            pdfViewCtrl.convertDisplayViewPtToPageViewPt(point, devPoint, curPage);
                            pdfViewCtrl.gotoPage(currentPage - 1, devPoint.x, devPoint.y);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    // Restarts the toolbar hide timer. A touch with no move, or whose last move
                    // stayed within 4 px of the down point, counts as a tap and changes nothing;
                    // touchPoint holds the last move, not the up coordinates.
                    uiManager.startHideToolbarsTimer();
                    if (!dragging || Math.abs(layoutMode > 1 ? downPoint.y - touchPoint.y : downPoint.x - touchPoint.x) < 4) {
                        dragging = false;
                        return true;
                    }

                    if (layoutMode > 1 && pageStep > 0) {
                    } else {
                        // Outside continuous vertical scrolling the handle snaps to the position
                        // of the page now shown.
                        float position = getPagePosition(1 + pdfViewCtrl.getCurrentPage());
                        setBarPosition(position);
                    }
                    dragging = false;
                    break;
            }
            return true;
        }
    };

    /**
     * Track ends in content-view coordinates; the handle's top-left corner moves between them.
     */
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Raw screen coordinates of the latest move and of the down event.
     */
    private PointF touchPoint;
    private PointF downPoint;
    /**
     * Last page count and floor page seen by the page lookups.
     */
    int pageCount;
    int pageFloor;

    /**
     * Re-tints the handle and container with the current theme colours on each change; key and
     * value are not read.
     */
    private final IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String key, int value) {
            if (handleImage != null) {
                ColorStateList colorStateList = ColorStateList.valueOf(ThemeConfig.getInstance(context).getPrimaryColor());
                ThemeUtil.setTintList(handleImage, colorStateList);
            }
            if (container != null) {
                int color = ThemeConfig.getInstance(context).getB2();
                ColorStateList colorStateList = ColorStateList.valueOf(color);
                ThemeUtil.setTintList(container, colorStateList);
            }
        }
    };
    /**
     * Set through setVisibilityEnabled and read by show.
     */
    private boolean visibilityEnabled = true;

}
