/*
 * Builds a draggable toolbar of reading-view settings and passes each user choice to the
 * IValueChangeListener registered for that item's integer tag. The constructor chain stores the
 * center item bean, then initToolBar fills the tag and icon tables, creates one ToolItemView per
 * tag in toolItemMap (and in the bean's list), and inflates a page layout panel. Clicks go through
 * viewSettingsItemClickListener, which tracks one latched mode item in selectedItem, or open a
 * popover holding either the page layout panel or a ColorPalette. setProperty runs the other way,
 * letting outside code push state back into the buttons. colorMode, pageLayoutMode and the popover
 * fields are shared by the click handlers, setProperty and the popover helpers.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.controls.dialog.UIPopoverFrag;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import colorpicker.ColorPalette;
import propertybar.PropertyBar;

public class UIViewSettingsBar extends DragToolBarLayout implements IViewSettingsWindow {
    /**
     * Convenience form: showDefault is false and the call continues through the other
     * constructors.
     */
    public UIViewSettingsBar(Context context, int orientation, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar, MainCenterItemBean mainCenterItemBean) {
        this(context, orientation, false, uiExtensionsManager, toolBar, mainCenterItemBean);
    }

    /**
     * Passes 0 for both the horizontal height and the vertical width, so the superclass receives
     * those zeros unchanged.
     */
    protected UIViewSettingsBar(Context context, int orientation, boolean showDefault, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar, MainCenterItemBean mainCenterItemBean) {
        this(context, orientation, 0, 0, showDefault, uiExtensionsManager, toolBar, mainCenterItemBean);
    }

    protected UIViewSettingsBar(Context context, int orientation, int horizontalHeight, int verticalWidth, boolean showDefault, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolBar, MainCenterItemBean mainCenterItemBean) {
        super(context, orientation, horizontalHeight, verticalWidth, showDefault, uiExtensionsManager, toolBar);
        // Must be assigned before initToolBar, because buildToolItems fills
        // mainCenterItem.toolItems. Field initializers have already run after super(), so toolIds,
        // toolItemMap and the listener maps exist at this point.
        this.mainCenterItem = mainCenterItemBean;
        initToolBar(toolBar);
    }

    /**
     * Background choices shown by the page color palette. Each entry pairs by index with
     * COLORS_FOREGROUND.
     */
    private static final int[] COLORS_BACKGROUND = {0xffffffff, 0xffe8e8e8, 0xfff0e8d8, 0xffccc5b2, 0xff99cfa1, 0xff2e5073, 0xff644f47, 0xff9a9a9a};
    /**
     * Foreground applied together with the background at the same index, e.g. picking
     * COLORS_BACKGROUND[3] also sets COLORS_FOREGROUND[3]. Both arrays must stay the same length,
     * or the pairing loop in pageColorChangeListener would index past this one.
     */
    private static final int[] COLORS_FOREGROUND = {0xff323232, 0xff2b2b2b, 0xff323232, 0xff5f3811, 0xff323232, 0xff6d7e88, 0xff95938f, 0xff000000};

    /**
     * Only one popover exists at a time. It is null when nothing is shown, created by
     * ensurePopover and cleared again by its dismiss listener.
     */
    private UIPopoverFrag popover;
    private UIDragToolBar toolBar;
    /**
     * anchorView, popoverContentView and popoverAnchorType are recorded by showPopover so
     * updatePopoverPosition can rebuild the same popover later. Anchor type 0 means the page
     * layout panel and 1 means the color palette.
     */
    private View anchorView;
    private View popoverContentView;
    private int popoverAnchorType;
    /**
     * Icon resource keyed by tag, not by position.
     */
    private SparseIntArray toolIconResources = new SparseIntArray();
    /**
     * Position index to tag. Its order decides the order in which buildToolItems creates the
     * toolbar items.
     */
    private SparseIntArray toolIds = new SparseIntArray();
    /**
     * Tag to ToolItemView. Most lookups by tag in this class go through this map.
     */
    private HashMap toolItemMap = new HashMap();
    /**
     * Listener keyed by its getType() value. registerListener keeps only the first listener for
     * each type.
     */
    private Map valueListeners = new HashMap();
    /**
     * The latched mode item, if any. Tags 320 and 544 are never stored here, and tag 1 only clears
     * it.
     */
    private IBaseItem selectedItem = null;
    /**
     * 0, 1 or 2, set from the config strings "Night" (1) and "Map" (2), otherwise 0, and later
     * changed by clicks, setProperty and the palette.
     */
    private int colorMode = 0;
    /**
     * True while the color mode item shows the night icon. Mode 2 checks it to switch back to the
     * day icon only when needed.
     */
    private boolean nightModeActive = false;
    /**
     * Makes initColorPicker read the view control's color state just once per initToolBar.
     * resetPageLayoutViews drops the palette but leaves this flag set.
     */
    private boolean colorPickerInitialized = false;
    private ColorPalette colorPicker;
    /**
     * Last background chosen in mapping mode. It stays null until the palette reports a color or
     * initColorPicker reads one from the view control.
     */
    private Integer mappingBackgroundColor;
    private View pageLayoutView;
    private UIFillView singlePageButton;
    private UIFillView facingPageButton;
    private TextView facingPageLabel;
    private UIFillView coverPageButton;
    private TextView coverPageLabel;
    private ImageView continuousIcon;
    private TextView continuousLabel;
    private RelativeLayout continuousLayout;
    private ImageView continuousSwitchIcon;
    private ImageView rtlIcon;
    private TextView rtlLabel;
    private RelativeLayout rtlLayout;
    private ImageView rtlSwitchIcon;
    private MainCenterItemBean mainCenterItem;

    /**
     * Handles every toolbar item click. Tags 128, 256, 8 and 16 are handled and return early;
     * every other tag falls through to the shared latch logic below.
     */
    IBaseItem.OnItemClickListener viewSettingsItemClickListener = new IBaseItem.OnItemClickListener() {
        @Override
        public void onClick(IBaseItem item, View v) {
            // Fit items pass a fixed value rather than true or false: 3 for tag 128 and 1 for tag
            // 256. setProperty checks the same values when selecting these items.
            if (item.getTag() == 128) {
                extensionsManager.onUIInteractElementClicked("Reading_View_FitPage");
                if (valueListeners.get(item.getTag()) != null) {
                    ((IValueChangeListener) valueListeners.get(item.getTag())).onValueChanged(item.getTag(), 3);
                }
                return;
            } else if (item.getTag() == 256) {
                extensionsManager.onUIInteractElementClicked("Reading_View_FitWidth");
                if (valueListeners.get(item.getTag()) != null) {
                    ((IValueChangeListener) valueListeners.get(item.getTag())).onValueChanged(item.getTag(), 1);
                }
                return;
            } else if (item.getTag() == 8) {
                // Toggles between 0 and 1: 0 goes to 1 and 1 goes to 0. From mapping mode 2 the
                // result is 1; any other value gives 0.
                if (colorMode == 0) {
                    colorMode = 1;
                    extensionsManager.onUIInteractElementClicked("Reading_View_Night");
                } else if (colorMode == 1) {
                    colorMode = 0;
                    extensionsManager.onUIInteractElementClicked("Reading_View_Day");
                } else {
                    colorMode = colorMode == 2 ? 1 : 0;
                }
                ((IValueChangeListener) valueListeners.get(item.getTag())).onValueChanged(item.getTag(), colorMode);
                // In manager state 4 the listener for 576 is told too. It receives tag 8 as its
                // type argument, not 576.
                if (uiExtensionsManager.getState() == 4) {
                    ((IValueChangeListener) valueListeners.get(576)).onValueChanged(item.getTag(), colorMode);
                }
                return;
            } else if (item.getTag() == 16) {
                // Opens the palette popover and returns, so the current latched item is left
                // alone.
                extensionsManager.onUIInteractElementClicked("Reading_View_PageColor");
                dispatchToolClick(item.getTag(), v);
                return;
            } else if (item.getTag() == 288) {
                extensionsManager.onUIInteractElementClicked("Reading_View_Reflow");
            } else if (item.getTag() == 320) {
                extensionsManager.onUIInteractElementClicked("Reading_View_CropMode");
            } else if (item.getTag() == 384) {
                extensionsManager.onUIInteractElementClicked("Reading_View_Speak");
            } else if (item.getTag() == 512) {
                extensionsManager.onUIInteractElementClicked("Reading_View_AutoFlip");
            } else if (item.getTag() == 544) {
                extensionsManager.onUIInteractElementClicked("Reading_View_RotateView");
            } else if (item.getTag() == 576) {
                extensionsManager.onUIInteractElementClicked("Reading_View_PanZoom");
            }
            // Clicking a latched item (other than 320) releases it: its listener gets false and
            // selectedItem is cleared if it pointed at that item.
            if (item.isSelected() && item.getTag() != 320) {//mode item
                ((IValueChangeListener) valueListeners.get(item.getTag())).onValueChanged(item.getTag(), false);
                if (selectedItem != null && selectedItem.getTag() == item.getTag()) {
                    selectedItem = null;
                }
            } else {
                // Otherwise any previously latched item is released first. For example, clicking
                // 288 while 512 is latched sends false to 512's listener, then 288 is selected and
                // its listener gets true.
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    if (valueListeners.get(selectedItem.getTag()) != null) {
                        ((IValueChangeListener) valueListeners.get(selectedItem.getTag())).onValueChanged(selectedItem.getTag(), false);
                    }
                    selectedItem = null;
                }
                // Tag 1 opens the page layout popover. It reaches this line after the release
                // above, so opening it also drops the current latched item.
                if (item.getTag() == 1) {
                    dispatchToolClick(item.getTag(), v);
                } else {
                    // Tags 544 and 320 act as one-shot actions: their listener gets true but the
                    // item is not latched, so a second click sends true again.
                    if (item.getTag() != 544 && item.getTag() != 320) {
                        selectedItem = item;
                        item.setSelected(true);
                    }
                    if (valueListeners.get(item.getTag()) != null) {
                        ((IValueChangeListener) valueListeners.get(item.getTag())).onValueChanged(item.getTag(), true);
                    }
                }
            }
        }
    };

    /**
     * Builds a state list from the theme's primary color plus b2; used for the single, facing and
     * cover buttons.
     */
    private ColorStateList createPrimaryTintList() {
        int foreground = AppResource.getColor(context, R.color.b2);
        int background = AppResource.getColor(context, R.color.b2);
        return AppResource.createColorStateList(ThemeConfig.getInstance(context).getPrimaryColor(), foreground, background);
    }

    /**
     * Same as the primary list but with p1; used as the background tint of the two switch rows.
     */
    private ColorStateList createSecondaryTintList() {
        int foreground = AppResource.getColor(context, R.color.p1);
        int background = AppResource.getColor(context, R.color.p1);
        return AppResource.createColorStateList(ThemeConfig.getInstance(context).getPrimaryColor(), foreground, background);
    }

    @Override
    public void enableBar(int tag, boolean enable) {
        if (tag == 2) {
            facingPageButton.setEnabled(enable);
            facingPageLabel.setEnabled(enable);
        } else if (tag == 4) {
            coverPageButton.setEnabled(enable);
            coverPageLabel.setEnabled(enable);
        } else if (tag == 64) {
            continuousIcon.setEnabled(enable);
            continuousLabel.setEnabled(enable);
            continuousLayout.setEnabled(enable);
        } else if (tag == 608) {
            rtlIcon.setEnabled(enable);
            rtlLabel.setEnabled(enable);
            rtlLayout.setEnabled(enable);
        } else {
            // Scans the entries and compares the boxed Integer key with the tag. A tag with no
            // item is silently ignored.
            Iterator iter = toolItemMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                if ((int) entry.getKey() == tag) {
                    ((ToolItemView) entry.getValue()).setEnable(enable);
                }
            }
        }
    }

    @Override
    public int getColorMode() {
        return colorMode;
    }

    @Override
    public IValueChangeListener getValueChangeListener(int type) {
        return (IValueChangeListener) valueListeners.get(type);
    }

    @Override
    public boolean getVisible(int tag) {
        // Tags 1, 2, 4, 64 and 608 read the panel row visibility. Tag 1 here refers to the single
        // page row, not the toolbar item with tag 1.
        if (tag == 1) {
            return pageLayoutView.findViewById(R.id.ll_single_page_pad).getVisibility() == View.VISIBLE;
        } else if (tag == 2) {
            return pageLayoutView.findViewById(R.id.ll_facing_page_pad).getVisibility() == View.VISIBLE;
        } else if (tag == 4) {
            return pageLayoutView.findViewById(R.id.ll_cover_page_pad).getVisibility() == View.VISIBLE;
        } else if (tag == 64) {
            return pageLayoutView.findViewById(R.id.ll_continuous_page_pad).getVisibility() == View.VISIBLE;
        } else if (tag == 608) {
            return pageLayoutView.findViewById(R.id.ll_rtl_pad).getVisibility() == View.VISIBLE;
        }

        // Other tags read the toolbar item's content view; an unknown tag returns false.
        ToolItemView toolItemView = (ToolItemView) toolItemMap.get(tag);
        if (toolItemView == null)
            return false;
        return toolItemView.getContentView().getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean isSelected(int tag) {
        // Reports false for unknown tags. Panel buttons are not covered here.
        ToolItemView toolItemView = (ToolItemView) toolItemMap.get(tag);
        if (toolItemView != null) {
            return toolItemView.isSelected();
        }
        return false;
    }

    @Override
    public void registerListener(IValueChangeListener listener) {
        // A second listener with the same type is ignored, so a caller must unregister the old one
        // before replacing it.
        final int type = listener.getType();
        if (!valueListeners.containsKey(type)) {
            valueListeners.put(type, listener);
        }
    }

    @Override
    public void setProperty(int property, Object value) {
        // Any property without a toolbar item is dropped. Property 1 works because tag 1 has an
        // item, even though it mostly updates panel buttons.
        final ToolItemView toolItemView = (ToolItemView) toolItemMap.get(property);
        if (toolItemView == null)
            return;
        if (value instanceof Boolean) {
            // Setting 320 enables 576 only when the document is not dynamic XFA and the value is
            // false; e.g. value true disables 576.
            if (property == 320) {
                IBaseItem item = (IBaseItem) toolItemMap.get(576);
                if (item != null) {
                    item.setEnable(uiExtensionsManager.getPDFViewCtrl().isDynamicXFA() || ((Boolean) value) ? false : true);
                }
            }
            toolItemView.setSelected((Boolean) value);
            // Keeps selectedItem in step. A false for the latched tag clears it. A true latches
            // the item only when nothing is latched and the tag is not 320 or 544; otherwise the
            // previous item stays latched.
            if (selectedItem != null && selectedItem.getTag() == toolItemView.getTag() && !(boolean) value) {
                selectedItem = null;
            } else {
                if ((boolean) value && selectedItem == null && (property != 320 && property != 544)) {
                    selectedItem = toolItemView;
                }
            }
        } else if (value instanceof Integer) {
            // Integer values update panel state. Property 1 stores the layout mode and re-reads
            // the continuous and page binding switches from the view control.
            if (property == 1) {
                pageLayoutMode = (int) value;
                updateSwitchState(uiExtensionsManager.getPDFViewCtrl().isContinuous(), continuousLayout, continuousSwitchIcon);
                // The right-to-left switch shows as on only when the page binding equals 1,
                // matching the value the rtl row writes when switched on.
                updateSwitchState(uiExtensionsManager.getPDFViewCtrl().getPageBinding() == 1 ? true : false, rtlLayout, rtlSwitchIcon);
                // Modes 1, 3 and 4 select exactly one of the three buttons; any other value leaves
                // the buttons as they were.
                if (pageLayoutMode == 1) {
                    singlePageButton.setSelected(true);
                    facingPageButton.setSelected(false);
                    coverPageButton.setSelected(false);
                } else if (pageLayoutMode == 3) {
                    singlePageButton.setSelected(false);
                    facingPageButton.setSelected(true);
                    coverPageButton.setSelected(false);
                } else if (pageLayoutMode == 4) {
                    singlePageButton.setSelected(false);
                    facingPageButton.setSelected(false);
                    coverPageButton.setSelected(true);
                }
            } else if (property == 8) {
                // Mirrors the view control's current color mode onto the color mode icon. Modes 0
                // and 1 also clear and dismiss an open palette.
                colorMode = (int) value;
                int currColorMode = uiExtensionsManager.getPDFViewCtrl().getColorMode();
                UIToolView toolView = (UIToolView) toolItemView.getToolView();
                if (colorMode == 0) {
                    if (colorPicker != null) {
                        colorPicker.setSelectedColor(0);
                        colorPicker.dismiss();
                    }
                    // The day icon is applied only when the view control is also in mode 0, so the
                    // icon follows the control rather than the requested value.
                    if (currColorMode == 0) {
                        nightModeActive = false;
                        toolView.setFillBackgroundResource(R.drawable.view_setting_day_ipad);
                        toolView.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
                    }
                } else if (colorMode == 2) {
                    // Mapping mode restores the day icon only if the night icon is showing.
                    if (nightModeActive) {
                        nightModeActive = false;
                        toolView.setFillBackgroundResource(R.drawable.view_setting_day_ipad);
                        toolView.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
                    }
                } else if (colorMode == 1) {
                    if (colorPicker != null) {
                        colorPicker.setSelectedColor(0);
                        colorPicker.dismiss();
                    }
                    // The night icon appears only when the view control reports mode 1 or 2.
                    if (currColorMode == 2 || currColorMode == 1) {
                        nightModeActive = true;
                        toolView.setFillBackgroundResource(R.drawable.view_setting_night_ipad);
                        toolView.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
                    }
                }
            } else if (property == 128) {
                ((ToolItemView) toolItemMap.get(256)).setSelected(false);
                // Fit items exclude each other: 256 is cleared first, then 128 is selected only
                // for value 3, the same value its click sends.
                if ((int) value == 3) {
                    ((ToolItemView) toolItemMap.get(128)).setSelected(true);
                } else {
                    ((ToolItemView) toolItemMap.get(128)).setSelected(false);
                }
            } else if (property == 256) {
                ((ToolItemView) toolItemMap.get(128)).setSelected(false);
                // The mirror case: 128 is cleared and 256 is selected only for value 1.
                if ((int) value == 1) {
                    ((ToolItemView) toolItemMap.get(256)).setSelected(true);
                } else {
                    ((ToolItemView) toolItemMap.get(256)).setSelected(false);
                }
            } else if (property == 512) {
                ((ToolItemView) toolItemMap.get(512)).setSelected((int) value != 0);
            }
        }
    }

    @Override
    public void setVisible(int tag, boolean visible) {
        // Hidden items use GONE, so they also stop taking up toolbar space.
        int childVisible = visible ? View.VISIBLE : View.GONE;
        // Panel row tags return early. As in getVisible, tag 1 hides the single page row, so the
        // toolbar item with tag 1 cannot be hidden through this method.
        if (tag == 1) {
            pageLayoutView.findViewById(R.id.ll_single_page_pad).setVisibility(childVisible);
            return;
        } else if (tag == 2) {
            pageLayoutView.findViewById(R.id.ll_facing_page_pad).setVisibility(childVisible);
            return;
        } else if (tag == 4) {
            pageLayoutView.findViewById(R.id.ll_cover_page_pad).setVisibility(childVisible);
            return;
        } else if (tag == 64) {
            pageLayoutView.findViewById(R.id.ll_continuous_page_pad).setVisibility(childVisible);
            return;
        } else if (tag == 608) {
            pageLayoutView.findViewById(R.id.ll_rtl_pad).setVisibility(childVisible);
            return;
        } else if (tag == 32) {
            // tag 32 is shown through the color mode item
            tag = 8;
        }
        // Tag 32 has no item of its own, so it has already been mapped to 8 above. Unknown tags
        // are ignored.
        ToolItemView toolItemView = (ToolItemView) toolItemMap.get(tag);
        if (toolItemView == null ) return;
        toolItemView.getContentView().setVisibility(childVisible);
    }

    @Override
    public void unRegisterListener(IValueChangeListener listener) {
        // Removes whatever listener is stored under the type, even if it is a different instance
        // from the argument.
        valueListeners.remove(listener.getType());
    }

    @Override
    public IViewSettingsWindow updateTheme() {
        // Re-inflating the panel also dismisses any popover and drops the palette. The loop then
        // restyles each toolbar item: UIToolView items reset their style, and icon items 1 and 16
        // are re-tinted.
        resetPageLayoutViews();
        for (ToolItemView toolitem : (Collection<ToolItemView>) toolItemMap.values()) {
            if (toolitem.getToolView() instanceof UIToolView) {
                ((UIToolView) toolitem.getToolView()).resetStyle();
            } else if (toolitem.getTag() == 1 || toolitem.getTag() == 16) {
                toolitem.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
                toolitem.setDropTintList(ThemeUtil.getPrimaryIconColor(context));
            }
        }
        // The rebuilt buttons start unselected, so the stored layout mode is applied again before
        // the main frame resets its layout.
        if (singlePageButton != null) {
            setProperty(1, pageLayoutMode);
            ((MainFrame) uiExtensionsManager.getMainFrame()).resetPageLayout();
        }
        if (topBar != null) {
            topBar.setBackgroundColor(AppResource.getColor(context, R.color.b2));
        }
        if (bottomBar != null) {
            bottomBar.setBackgroundColor(AppResource.getColor(context, R.color.b2));
        }
        // The content view and the bar itself are always repainted; the top and bottom bars only
        // when present.
        contentView.setBackgroundColor(AppResource.getColor(context, R.color.b2));
        setBackgroundColor(AppResource.getColor(context, R.color.b2));
        return this;
    }

    @Override
    public int getBarType() {
        // Matches barType set in initToolBar.
        return 4;
    }

    @Override
    public void show() {

    }

    @Override
    public void dismiss() {

    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {

    }

    /**
     * Leaves the palette object in place, so the next showPageColorMenu reuses it.
     */
    public void dismissColorPicker() {
        if (colorPicker != null) {
            colorPicker.dismiss();
        }
    }

    public void repositionPopover() {
        // Does nothing unless a popover is showing. On ChromeOS a palette popover has the palette
        // dismissed before the position update.
        if (popover != null && popover.isShowing()) {
            if (AppDevice.isChromeOs(uiExtensionsManager.getAttachedActivity()) && popoverAnchorType == 1) {
                colorPicker.dismiss();
            }
            // Horizontal bars update at once; other orientations wait 400 ms on the main thread,
            // giving the layout time to settle.
            int delay = mOrientation == 0 ? 0 : 400;
            AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePopoverPosition();
                }
            }, delay);
        }
    }

    private void initToolMappings() {
        // Positions 0 to 10 map to the 11 tags. buildToolItems loops over
        // toolIconResources.size(), so every tag added here needs a matching icon entry below.
        toolIds.put(0, 1);
        toolIds.put(1, 8);
        toolIds.put(2, 16);
        toolIds.put(3, 128);
        toolIds.put(4, 256);
        toolIds.put(5, 288);
        toolIds.put(6, 320);
        toolIds.put(7, 384);
        toolIds.put(8, 512);
        toolIds.put(9, 544);
        toolIds.put(10, 576);

        // Icons keyed by tag. Tag 8 starts with the day icon; setProperty swaps it for the night
        // icon.
        toolIconResources.put(1, R.drawable.view_setting_page_setting_pad);
        toolIconResources.put(8, R.drawable.view_setting_day_ipad);
        toolIconResources.put(16, R.drawable.view_setting_page_color_ipad);
        toolIconResources.put(128, R.drawable.view_settings_fit_page);
        toolIconResources.put(256, R.drawable.view_settings_fit_width);
        toolIconResources.put(288, R.drawable.view_settings_reflow);
        toolIconResources.put(320, R.drawable.view_settings_crop);
        toolIconResources.put(384, R.drawable.view_settings_speak);
        toolIconResources.put(512, R.drawable.view_settings_auto_flip);
        toolIconResources.put(544, R.drawable.view_settings_rotate);
        toolIconResources.put(576, R.drawable.view_settings_pan_zoom);
    }

    /**
     * Creates one item per position and wires the shared click listener. Each call also gives
     * mainCenterItem a fresh list, so earlier entries are not kept.
     */
    private void buildToolItems() {
        if (mainCenterItem != null) {
            mainCenterItem.toolItems = new ArrayList<>();
        }
        for (int i = 0; i < toolIconResources.size(); i++) {
            ToolItemView toolItemView;
            // Tags 1 and 16 become plain icon items with a right-pointing drop arrow, because they
            // open popovers.
            if (toolIds.get(i) == 1 || toolIds.get(i) == 16) {
                toolItemView = new ToolItemView(context, toolIconResources.get((toolIds.get(i))));
                toolItemView.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
                toolItemView.setForceDarkAllowed(false);
                if (toolIds.get(i) == 1 || toolIds.get(i) == 16)
                    toolItemView.setDropIcon(R.drawable.tool_bar_drop_right);
                toolItemView.setDropTintList(ThemeUtil.getPrimaryIconColor(context));
            }else{
                // Every other tag wraps a UIToolView whose filled background carries the icon,
                // tinted with i3. setProperty later changes this background for tag 8.
                UIToolView toolView = new UIToolView(context);
                toolView.setFillBackgroundResource(toolIconResources.get((toolIds.get(i))));
                toolView.setBackgroundColorFilter(AppResource.getColor(context, R.color.i3));
                toolView.setForceDarkAllowed(false);
                toolItemView = new ToolItemView(context, toolView);
            }


            toolItemView.setOnItemClickListener(viewSettingsItemClickListener);
            toolItemView.setTag(toolIds.get(i));
            toolItemMap.put(toolIds.get(i), toolItemView);
            // Mirrors each item into the center item bean with item style 1, in the same order as
            // the toolbar.
            if (mainCenterItem != null) {
                ToolItemBean toolItemBean = new ToolItemBean();
                toolItemBean.itemStyle = 1;
                toolItemBean.toolItem = toolItemView;
                mainCenterItem.toolItems.add(toolItemBean);
            }
        }

    }

    /**
     * Last known layout mode: 1, 3 or 4 as set by the panel buttons, or whatever the view control
     * reports.
     */
    private int pageLayoutMode = 1;
    /**
     * Handles clicks inside the page layout panel. The three layout buttons always update their
     * selected state, but notify listener 1 only when it exists and the mode actually changes.
     */
    private View.OnClickListener pageLayoutClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_single_page_icon_pad) {
                // Clicking the current mode again skips the listener; e.g. with mode 1, single
                // page only reselects the button.
                if (valueListeners.get(1) != null && pageLayoutMode != 1) {
                    pageLayoutMode = 1;
                    ((IValueChangeListener) valueListeners.get(1)).onValueChanged(1, pageLayoutMode);
                }
                singlePageButton.setSelected(true);
                facingPageButton.setSelected(false);
                coverPageButton.setSelected(false);
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_SinglePage");
            } else if (v.getId() == R.id.iv_facing_page_icon_pad) {
                if (valueListeners.get(1) != null && pageLayoutMode != 3) {
                    pageLayoutMode = 3;
                    ((IValueChangeListener) valueListeners.get(1)).onValueChanged(1, pageLayoutMode);
                }
                singlePageButton.setSelected(false);
                facingPageButton.setSelected(true);
                coverPageButton.setSelected(false);
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_Facing");
            } else if (v.getId() == R.id.iv_cover_page_icon_pad) {
                if (valueListeners.get(1) != null && pageLayoutMode != 4) {
                    pageLayoutMode = 4;
                    ((IValueChangeListener) valueListeners.get(1)).onValueChanged(1, pageLayoutMode);
                }
                singlePageButton.setSelected(false);
                facingPageButton.setSelected(false);
                coverPageButton.setSelected(true);
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_CoverFacing");
            } else if (v.getId() == R.id.ll_continuous_page_button_pad) {
                // The continuous switch does nothing without listener 1. When it acts, it flips
                // the switch, applies the change to the view control, then reads the resulting
                // layout mode back and reports it.
                if (valueListeners.get(1) != null) {
                    if (continuousLayout.isSelected()) {
                        updateSwitchState(false, continuousLayout, continuousSwitchIcon);
                        uiExtensionsManager.getPDFViewCtrl().setContinuous(false, true);
                    } else {
                        updateSwitchState(true, continuousLayout, continuousSwitchIcon);
                        uiExtensionsManager.getPDFViewCtrl().setContinuous(true, true);
                    }
                    pageLayoutMode = uiExtensionsManager.getPDFViewCtrl().getPageLayoutMode();
                    ((IValueChangeListener) valueListeners.get(1)).onValueChanged(1, pageLayoutMode);
                }
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_ContinuousScrolling");
            } else if (v.getId() == R.id.ll_rtl_switch_layout_pad) {
                // The rtl switch needs listener 608. It toggles page binding between 0 and 1 and
                // reports the value read back from the view control.
                if (valueListeners.get(608) != null) {
                    if (rtlLayout.isSelected()) {
                        updateSwitchState(false, rtlLayout, rtlSwitchIcon);
                        uiExtensionsManager.getPDFViewCtrl().setPageBinding(0);
                    } else {
                        updateSwitchState(true, rtlLayout, rtlSwitchIcon);
                        uiExtensionsManager.getPDFViewCtrl().setPageBinding(1);
                    }
                    ((IValueChangeListener) valueListeners.get(608)).onValueChanged(608, uiExtensionsManager.getPDFViewCtrl().getPageBinding());
                }
                extensionsManager.onUIInteractElementClicked("Reading_View_Right_to_Left");
            }

        }

    };

    private void initPageLayoutViews() {
        // Inflates a new panel on every call and rebinds every view field to it, so references to
        // the old panel stop being updated.
        pageLayoutView = View.inflate(context, R.layout.view_setting_layout_pad, null);

        singlePageButton = pageLayoutView.findViewById(R.id.iv_single_page_icon_pad);
        singlePageButton.setOnClickListener(pageLayoutClickListener);
        singlePageButton.setTintLists(createPrimaryTintList(), ThemeUtil.getPrimaryIconColor(context, true));

        facingPageLabel = pageLayoutView.findViewById(R.id.tv_facing_page_icon_pad);
        ThemeUtil.setTintList(facingPageLabel, ThemeUtil.getToolbarTextColor(context));

        facingPageButton = pageLayoutView.findViewById(R.id.iv_facing_page_icon_pad);
        facingPageButton.setOnClickListener(pageLayoutClickListener);
        facingPageButton.setTintLists(createPrimaryTintList(), ThemeUtil.getPrimaryIconColor(context, true));

        coverPageLabel = pageLayoutView.findViewById(R.id.tv_cover_page_icon_pad);
        ThemeUtil.setTintList(coverPageLabel, ThemeUtil.getToolbarTextColor(context));

        coverPageButton = pageLayoutView.findViewById(R.id.iv_cover_page_icon_pad);
        coverPageButton.setOnClickListener(pageLayoutClickListener);
        coverPageButton.setTintLists(createPrimaryTintList(), ThemeUtil.getPrimaryIconColor(context, true));

        continuousIcon = pageLayoutView.findViewById(R.id.iv_continuous_page_icon_pad);
        ThemeUtil.setTintList(continuousIcon, ThemeUtil.getPrimaryIconColor(context));

        continuousLabel = pageLayoutView.findViewById(R.id.tv_continuous_page_title_pad);
        continuousLayout = pageLayoutView.findViewById(R.id.ll_continuous_page_button_pad);
        continuousLayout.setOnClickListener(pageLayoutClickListener);
        ThemeUtil.setTintList(continuousLabel, ThemeUtil.getToolbarTextColor(context));
        // Both switch rows use the secondary tint list as background, so their selected state
        // shows as the on look.
        ThemeUtil.setBackgroundTintList(continuousLayout, createSecondaryTintList());

        continuousSwitchIcon = pageLayoutView.findViewById(R.id.continuous_page_button_pad);

        rtlIcon = pageLayoutView.findViewById(R.id.iv_rtl_icon_pad);
        ThemeUtil.setTintList(rtlIcon, ThemeUtil.getPrimaryIconColor(context));

        rtlLabel = pageLayoutView.findViewById(R.id.tv_rtl_title_pad);
        ThemeUtil.setTintList(rtlLabel, ThemeUtil.getToolbarTextColor(context));

        rtlLayout = pageLayoutView.findViewById(R.id.ll_rtl_switch_layout_pad);
        rtlLayout.setOnClickListener(pageLayoutClickListener);
        ThemeUtil.setBackgroundTintList(rtlLayout, createSecondaryTintList());

        rtlSwitchIcon = pageLayoutView.findViewById(R.id.iv_rtl_switch_icon_pad);
    }

    /**
     * Rebuilds the panel while keeping the visibility of its five rows. The palette is dropped and
     * recreated on its next opening.
     */
    public void resetPageLayoutViews() {
        // The popover is dismissed first; its dismiss listener detaches the content before the
        // panel is replaced.
        if (popover != null) {
            popover.dismiss();
            popover = null;
        }
        if (colorPicker != null) {
            colorPicker = null;
        }

        if (pageLayoutView != null) {
            // Saves each row's visibility by view id so it can be restored onto the new panel.
            int[] idArray = new int[]{R.id.ll_single_page_pad, R.id.ll_facing_page_pad, R.id.ll_cover_page_pad, R.id.ll_continuous_page_pad, R.id.ll_rtl_pad};
            SparseIntArray visibilityArray = new SparseIntArray();
            for (int i = 0; i < idArray.length; i++) {
                visibilityArray.put(idArray[i], pageLayoutView.findViewById(idArray[i]).getVisibility());
            }
            initPageLayoutViews();
            for (int i = 0; i < visibilityArray.size(); i++) {
                pageLayoutView.findViewById(visibilityArray.keyAt(i)).setVisibility(visibilityArray.valueAt(i));
            }
        }
    }

    /**
     * Marks a switch row selected and moves its knob icon. For example, isOpen true removes
     * ALIGN_PARENT_LEFT and adds ALIGN_PARENT_RIGHT; false does the reverse.
     */
    private void updateSwitchState(boolean isOpen, RelativeLayout parentLayout, ImageView switchIcon) {
        if (parentLayout == null || switchIcon == null) {
            return;
        }
        parentLayout.setSelected(isOpen);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchIcon.getLayoutParams();
        // Without RelativeLayout params the knob stays put, though the selected state is already
        // set.
        if (params == null) {
            return;
        }
        params.removeRule(isOpen ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(isOpen ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        switchIcon.setLayoutParams(params);
    }

    /**
     * Inflates the panel lazily and shows it with anchor type 0.
     */
    private void showPageLayoutMenu(View anchor) {
        if (pageLayoutView == null) {
            initPageLayoutViews();
        }
        // Resyncs from the view control when either the layout mode or the continuous flag
        // differs, so the panel never opens stale.
        if (pageLayoutMode != uiExtensionsManager.getPDFViewCtrl().getPageLayoutMode()
                || continuousLayout.isSelected() != uiExtensionsManager.getPDFViewCtrl().isContinuous()) {
            pageLayoutMode = uiExtensionsManager.getPDFViewCtrl().getPageLayoutMode();
            setProperty(1, pageLayoutMode);
        }
        showPopover(0, anchor, pageLayoutView);
    }

    /**
     * Recomputes size and place for the popover already on screen, using the anchor and content
     * saved by showPopover.
     */
    private void updatePopoverPosition() {
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        popoverContentView.measure(0, 0);
        int width, height;

        if (popoverAnchorType == 1) {
            // Palette width is the larger of 3/5 of the shorter activity side and the palette's
            // content width. For example, a 1200 by 800 activity gives 480, and a 520-wide palette
            // raises that to 520.
            width = Math.max(Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5, colorPicker.getContentWidth());
        } else {
            // Measuring with a 0 spec leaves the size unconstrained; the panel gets 100 pixels
            // added to its measured width.
            width = popoverContentView.getMeasuredWidth() + 100;
        }

        height = popoverContentView.getMeasuredHeight();

        // keep the popover at least as wide as it is tall
        if (width < height) {
            width = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5;
        }

        // Creates a popover if the old one was dismissed during the delay.
        ensurePopover();
        popover.update(uiExtensionsManager.getRootView(), rect, width, height);
    }

    /**
     * The palette is built only on first use or after a theme reset, with anchor type 1.
     */
    private void showPageColorMenu(View anchor) {
        uiExtensionsManager.stopHideToolbarsTimer();
        if (colorPicker == null) {
            initColorPicker(extensionsManager.getAttachedActivity());
        }
        showPopover(1, anchor, colorPicker.getContentView());
    }

    /**
     * Builds a popover only when none exists, with the current content view.
     */
    private void ensurePopover() {
        if (popover != null)
            return;
        popover = UIPopoverFrag.create((FragmentActivity) uiExtensionsManager.getAttachedActivity(), popoverContentView, false, false);
        // The arrow color is chosen once at creation, from the anchor type set just before.
        if (popoverAnchorType == 0) {
            popover.setArrowColor(AppResource.getColor(context, R.color.b1));
        } else {
            popover.setArrowColor(AppResource.getColor(context, R.color.b2));
        }
        popover.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restarts the hide timer stopped in showPopover and detaches the content so the
                // same view can be shown again in the next popover.
                uiExtensionsManager.startHideToolbarsTimer();
                AppUtil.removeViewFromParent(popoverContentView);
                popover = null;
            }
        });
    }

    /**
     * Stops the auto-hide timer and records the anchor, type and content so repositioning can
     * repeat the same layout.
     */
    private void showPopover(int anchorType, View anchor, View contentView) {
        uiExtensionsManager.stopHideToolbarsTimer();
        anchorView = anchor;
        popoverAnchorType = anchorType;
        popoverContentView = contentView;
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        contentView.measure(0, 0);
        int width, height;
        if (anchorType == 1) {
            width = Math.max(Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5, colorPicker.getContentWidth());
        } else {
            width = contentView.getMeasuredWidth() + 100;
        }

        height = contentView.getMeasuredHeight();

        // keep the popover at least as wide as it is tall
        if (width < height) {
            width = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5;
        }

        int orientation;
        // Horizontal bars always use direction 2. Otherwise an anchor on the left half of the
        // screen picks 1 and the right half picks 3; e.g. in a 1200-wide activity an anchor at x =
        // 500 picks 1.
        if (mOrientation == 0) {
            orientation = 2;
        } else {
            boolean rightSpaceEnough = rect.left < AppDisplay.getActivityWidth() / 2;
            orientation = rightSpaceEnough ? 1 : 3;
        }

        ensurePopover();

        popover.showAtLocation(uiExtensionsManager.getRootView(), rect, width, height, orientation, 0);
    }

    /**
     * True only in color mode 1 or 2 with both mapping colors equal to the exact pair checked
     * here. Any other mapping counts as a custom page color.
     */
    private boolean isNightColorMode() {
        PDFViewCtrl pdfViewCtrl = uiExtensionsManager.getPDFViewCtrl();
        return (pdfViewCtrl.getColorMode() == 1 || pdfViewCtrl.getColorMode() == 2)
                && pdfViewCtrl.getMappingModeBackgroundColor() == 0xFF0A0A0A
                && pdfViewCtrl.getMappingModeForegroundColor() == 0xFF9b9b9b;
    }

    /**
     * On first use after initToolBar, the view control's state overrides colorMode: the exact
     * night pair gives 1, and any other mapping gives 2 and saves its background.
     */
    private void initColorPicker(Activity activity) {
        if (!colorPickerInitialized) {
            colorPickerInitialized = true;
            PDFViewCtrl pdfViewCtrl = uiExtensionsManager.getPDFViewCtrl();
            if (pdfViewCtrl.getColorMode() == 1 || pdfViewCtrl.getColorMode() == 2) {
                if (isNightColorMode()) {
                    colorMode = 1;
                } else  {
                    colorMode = 2;
                    mappingBackgroundColor = pdfViewCtrl.getMappingModeBackgroundColor();
                }
            }
        }

        // Modes 0 and 1 preselect 0; mode 2 preselects the saved background, or the literal
        // fallback when none was saved yet.
        int initialColor = (colorMode == 0 || colorMode == 1) ? 0 : (colorMode == 2 && mappingBackgroundColor != null) ? mappingBackgroundColor : 0xffffffff;
        colorPicker = new ColorPalette(activity, initialColor, COLORS_BACKGROUND);
        colorPicker.getContentView().setBackgroundResource(R.drawable.dlg_bg_4circle_corner_10dp_grayf4f4f4);

        // Lays the palette out in four columns and routes picks to pageColorChangeListener.
        colorPicker.setColumnCount(4);
        colorPicker.setColorChangeListener(pageColorChangeListener);
    }

    /**
     * Applies a palette pick to the view control. A color from id 1 sets the mapping background, a
     * paired foreground and the color mode.
     */
    private PropertyBar.ColorChangeListener pageColorChangeListener = new PropertyBar.ColorChangeListener() {
        @Override
        public void onValueChanged(long id, int color) {
            // Any report switches this bar to mode 2, even when the view control is set to mode 0
            // below.
            colorMode = 2;
            if (id == 1) {
                mappingBackgroundColor = color;
                PDFViewCtrl pdfViewCtrl = uiExtensionsManager.getPDFViewCtrl();

                // Pick the foreground color that pairs with the chosen background
                for (int index = 0; index < COLORS_BACKGROUND.length; ++index) {
                    // A color not in the table leaves the foreground unchanged.
                    if (COLORS_BACKGROUND[index] == color) {
                        pdfViewCtrl.setMappingModeForegroundColor(COLORS_FOREGROUND[index]);
                        break;
                    }
                }

                pdfViewCtrl.setMappingModeBackgroundColor(color);
                pdfViewCtrl.setBackgroundColor(AppResource.getColor(context, R.color.ux_bg_color_docviewer));

                // Picking exactly 0xffffffff turns mapping off in the view control. Other colors
                // use mode 1 when the manager's page color mode is 1, otherwise mode 2.
                if (mappingBackgroundColor == 0xffffffff) {
                    pdfViewCtrl.setColorMode(0);
                } else {
                    pdfViewCtrl.setColorMode(extensionsManager.getPageColorMode() == 1 ? 1 : 2);
                }
            }

            ((IValueChangeListener) valueListeners.get(8)).onValueChanged(8, colorMode);
        }

        @Override
        public void onValueChanged(long id, float value) {

        }

        @Override
        public void onValueChanged(long id, String value) {

        }
    };

    /**
     * Resets the palette flag, sets bar type 4 and reads the starting color mode from the config.
     * The order matters: buildToolItems reads the tables filled by initToolMappings, and the panel
     * is inflated at once so setProperty, enableBar and the visibility methods can reach its views
     * before any popover opens.
     */
    private void initToolBar(UIDragToolBar toolBar) {
        colorPickerInitialized = false;
        this.barType = 4;
        this.toolBar = toolBar;

        Config config = extensionsManager.getConfig();
        if (config.uiSettings.colorMode.equals("Night")) {
            colorMode = 1;
        } else if (config.uiSettings.colorMode.equals("Map")) {
            colorMode = 2;
        } else {
            colorMode = 0;
        }
        initToolMappings();
        buildToolItems();
        initPageLayoutViews();
    }

    /**
     * Only tags 1 and 16 open popovers; other types are ignored.
     */
    private void dispatchToolClick(int type, View v) {
        if (type == 1) {
            showPageLayoutMenu(v);
        } else if (type == 16) {
            showPageColorMenu(v);
        }
    }

}
