/*
 * Draws a circle of fixed size centered over whatever image the base view renders: first a filled
 * disc in bgColor, then a thin outline in borderColor. Each setter stores its value and calls
 * invalidate, so the next onDraw repaints with it. One Paint, made in the constructor, is reused
 * for both passes of every draw by switching its style and color between them.
 */
package com.zaltero.uiextensions.controls.toolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

public class UICircleColorImageView extends AppCompatImageView {

    private Context context;
    private Paint paint;
    private int bgColor;
    private int borderColor;
    private int textColor;

    public UICircleColorImageView(Context context) {
        this(context, null, R.style.AppTheme);
    }

    public UICircleColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.AppTheme);
    }

    /**
     * Both shorter constructors end here, so the default border color and the anti-aliased,
     * dithered paint always exist before the first draw.
     */
    public UICircleColorImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        borderColor = AppResource.getColor(context, R.color.ux_color_toolbar);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The center follows the view's current size but the radius is always 10 dp, so a view
        // narrower or shorter than 20 dp clips the circle.
        int viewRadius = AppDisplay.dp2px(10);
        int borderWidth = AppDisplay.dp2px(1.0f);

        // filled circle in the view's center
        paint.setStyle(Paint.Style.FILL);
        // bgColor is 0, a fully transparent color, until setBgColor is called, so by default only
        // the border is visible.
        paint.setColor(bgColor);

        // Drawn after super.onDraw, so the disc covers the image content at the center.
        canvas.drawCircle(width / 2f, height / 2f, viewRadius, paint);

        // border around the same circle
        paint.setStyle(Paint.Style.STROKE);
        // A stroke is centered on the circle's edge, so half of the 1 dp width lies outside the
        // filled disc and half inside it.
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);

        canvas.drawCircle(width / 2f, height / 2f, viewRadius, paint);
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    /**
     * Takes a color resource id, not a color value, and resolves it with the context stored at
     * construction.
     */
    public void setBorderColorRes(int colorRes) {
        this.borderColor = AppResource.getColor(context, colorRes);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }
}
