/*
 * Stacks two centered children in a frame: a 30 dp square image view whose background shows
 * selection, and a fill view above it that shows a border and a tinted fill image. Most setters
 * forward to the fill view. The fill color and the foreground resource are also kept in fields so
 * their getters can return them, while the background resource is read back from the fill view.
 * Selection, enabled state and force-dark settings are passed down to the children so they change
 * together with the frame.
 */
package com.zaltero.uiextensions.controls.toolbar;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

public class UIToolView extends FrameLayout {
    private ImageView selectView;
    private UIFillView fillView;
    private int fillForegroundResource;
    private int fillColor;

    public UIToolView(Context context) {
        this(context, null);
    }

    public UIToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Order matters: the select view is added first, so the fill view, added second, is drawn on
     * top of it.
     */
    private void initViews(Context context) {
        selectView = new ImageView(context);
        // The selection view has a fixed 30 dp size while the fill view wraps its content, so the
        // selection background does not follow the fill view's size.
        LayoutParams params = new LayoutParams(AppDisplay.dp2px(30), AppDisplay.dp2px(30));
        params.gravity = Gravity.CENTER;
        addView(selectView, params);
        selectView.setBackgroundResource(R.drawable.tool_view_select_bg);

        fillView = new UIFillView(context);
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.CENTER;
        addView(fillView, params1);
    }

    /**
     * Returns -1 when there is no fill view, but both constructors run initViews, so the fill
     * view's value is what comes back in practice.
     */
    public int getFillBackgroundResource() {
        if (fillView != null) {
            return fillView.getBorderResource();
        } else {
            return -1;
        }
    }

    /**
     * Returns the last value given to setFillColor, or 0 if it was never called; the value is not
     * read back from the fill view.
     */
    public int getFillColor() {
        return fillColor;
    }

    public int getFillForegroundResource() {
        return fillForegroundResource;
    }

    public void setBackgroundColorFilter(int color) {
        if (fillView != null) {
            fillView.setBorderColor(color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Unlike the setters this has no null check; it relies on initViews having run in the
        // constructor.
        fillView.setEnabled(enabled);
    }

    public void setFillBackgroundResource(int fillBackgroundResource) {
        if (fillView != null) {
            fillView.setBorderResource(fillBackgroundResource);
        }
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        if (fillView != null) {
            fillView.setFillColorFilter(fillColor);
        }
    }

    public void setFillForegroundResource(int fillForegroundResource) {
        this.fillForegroundResource = fillForegroundResource;
        if (fillView != null) {
            fillView.setFillResource(fillForegroundResource);
        }
    }

    @Override
    public void setForceDarkAllowed(boolean allowed) {
        // Below API 29 the call does nothing, for this view and for the fill view, because the
        // framework method only exists from that level on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            super.setForceDarkAllowed(allowed);
            if (fillView != null) {
                fillView.setForceDarkAllowed(allowed);
            }
        }
    }

    public void setSelectBgColor(int color) {
        selectView.setBackground(AppResource.getDrawable(getContext(), color));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        selectView.setSelected(selected);
        fillView.setSelected(selected);
    }

    public void resetStyle() {
        // Restores the border tint to the i3 color and the selection background to the drawable
        // set in initViews; the fill color and foreground resource are left as they are.
        setBackgroundColorFilter(AppResource.getColor(getContext(), R.color.i3));
        selectView.setBackground(AppResource.getDrawable(getContext(), R.drawable.tool_view_select_bg));
    }
}
