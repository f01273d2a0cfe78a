/*
 * Draws a horizontal seek bar with a round thumb and turns horizontal drags on the thumb into an
 * integer progress, reporting each move to a ProgressChangeListener. Every onDraw recomputes the
 * bar from the view size, then writes the progress as a percentage into a separate TextView and
 * places it above the thumb through the WindowManager, adding it to the window on the first draw.
 * A press near the thumb animates the thumb radius up; release hides the popup and animates it
 * back. setToastView must be called before the view draws or receives touches, since both paths
 * use the popup unchecked.
 */
package com.zaltero.uiextensions.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.zaltero.uiextensions.R;

public class ToastSeekBar extends View {

    /**
     * Overwritten by every onDraw with three fifths of the view width, so the attribute value
     * matters only before the first draw; getProgressAt reads the last drawn value.
     */
    private float barWidth = 750;
    private int minProgress = 0;
    private int maxProgress = 100;
    private int backColor = Color.BLACK;
    private float backHeight = 10;
    private int progressColor = Color.GREEN;
    private float progressHeight = 20;
    private int progress = 50;
    private float thumbNormalRadius = 14;
    private float thumbPressRadius = 24;
    private int thumbColor = Color.BLUE;
    /**
     * Used as the corner radius of both the background and the progress rectangles.
     */
    private float textBackRadius = 10;
    /**
     * When true, progress counts outward from the bar's middle: right of center is positive, left
     * of center is negative.
     */
    private boolean centerState = false;
    private float thumbRadius = 14; // thumb圆的半径
    private boolean dragging = false; // 是否在拖动
    private float thumbX; // 滑块的x坐标

    private TextView toastView;
    private float borderWidth = 4f;
    private Context context;
    private Paint paint;
    private ObjectAnimator animator;
    /**
     * Reused by every draw instead of allocating new rectangles per frame.
     */
    private final RectF backRect;
    private final RectF progressRect;

    private ProgressChangeListener listener;

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    public interface ProgressChangeListener {
        void onProgressChanged(int progress);
    }

    public ToastSeekBar(Context context) {
        this(context, null);
    }

    public ToastSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the CenterSeekBar styleable attributes when XML attributes are given; progressHeight
     * falls back to backHeight and the thumb starts at its normal radius. An idle animator is
     * created up front so the touch handlers can always cancel the current one.
     */
    public ToastSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CenterSeekBar, 0, 0);
            maxProgress = typedArray.getInteger(R.styleable.CenterSeekBar_maxProgress, 100);
            minProgress = typedArray.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            minProgress = typedArray.getInteger(R.styleable.CenterSeekBar_minProgress, 0);
            barWidth = typedArray.getDimension(R.styleable.CenterSeekBar_width, 800);
            centerState = typedArray.getBoolean(R.styleable.CenterSeekBar_centerState, false);
            backColor = typedArray.getColor(R.styleable.CenterSeekBar_backColor, Color.BLACK);
            backHeight = typedArray.getDimension(R.styleable.CenterSeekBar_backHeight, 10);
            progressColor = typedArray.getColor(R.styleable.CenterSeekBar_progressColor, Color.GREEN);
            progressHeight = typedArray.getDimension(R.styleable.CenterSeekBar_progressHeight, backHeight);
            progress = typedArray.getInteger(R.styleable.CenterSeekBar_progress, 50);
            thumbNormalRadius = typedArray.getDimension(R.styleable.CenterSeekBar_thumbNormalRadius, 14);
            thumbRadius = thumbNormalRadius;
            thumbPressRadius = typedArray.getDimension(R.styleable.CenterSeekBar_thumbPressRadius, 24);
            thumbColor = typedArray.getColor(R.styleable.CenterSeekBar_thumbColor, Color.BLUE);
            textBackRadius = typedArray.getDimension(R.styleable.CenterSeekBar_textBackRadius, 10);
            typedArray.recycle();
        }
        animator = createThumbAnimator(false);
        backRect = new RectF();
        progressRect = new RectF();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        configureLayoutParams(layoutParams);
    }

    /**
     * Gravity START|TOP makes x and y offsets from the screen's top-left corner, matching
     * getLocationOnScreen in onDraw. The not-focusable and not-touch-modal flags leave key input
     * and touches outside the popup to the window below. The window type is TYPE_APPLICATION from
     * API 25 and TYPE_TOAST before that.
     */
    private void configureLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
    }

    /**
     * Stores the value without clamping or notifying the listener; the next draw positions the
     * thumb and popup from it.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a 1000 px wide view gives barWidth 600, centerX 500 and startX 200, so the bar
        // spans 200 to 800.
        barWidth = getWidth() / 5f * 3;
        int centerX = getWidth() / 2;
        float startX = centerX - barWidth / 2;
        int centerY = getHeight() * 2 / 4;

        // 画背景条
        paint.setColor(backColor);
        paint.setStrokeWidth(backHeight);
        backRect.left = startX;
        backRect.top = centerY - backHeight / 2;
        backRect.right = startX + barWidth;
        backRect.bottom = centerY + backHeight / 2;
        canvas.drawRoundRect(backRect, textBackRadius, textBackRadius, paint);

        // 设置进度条模式
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressHeight);
        paint.setColor(progressColor);
        // Center mode moves the origin to centerX and maps the range over half the bar. With the
        // numbers above and range 0 to 100, progress -50 gives thumbX 500 - 150 = 350. Otherwise
        // progress 25 gives 200 + 25 * 600 / 100 = 350.
        if (centerState) {// 依中线为界，进度条左右还分
            startX = centerX;
            // Thumb x-coordinate
            thumbX = startX + (int) ((progress * barWidth / 2) / (maxProgress - minProgress));
        } else {// 以背景为界
            // Thumb x-coordinate
            thumbX = startX + ((progress - minProgress) * barWidth) / (maxProgress - minProgress);
        }
        progressRect.top = centerY - backHeight / 2;
        progressRect.bottom = centerY + backHeight / 2;
        // The rectangle runs from the origin to the thumb. The ends swap for non-positive progress
        // so that, in center mode, left stays at or below right when the thumb sits left of the
        // origin.
        if (progress > 0) {
            progressRect.left = startX;
            progressRect.right = thumbX;
        } else {
            progressRect.left = thumbX;
            progressRect.right = startX;
        }
        canvas.drawRoundRect(progressRect, textBackRadius, textBackRadius, paint);
        // 画Thumb圆
        paint.setColor(thumbColor);
        canvas.drawCircle((int) thumbX, centerY, thumbRadius, paint);
        // The popup's text and position are refreshed on every draw, including each animation
        // frame.
        toastView.setText(progress + "%");
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Centers the popup on the thumb in screen coordinates; before the popup has been laid out
        // its width is 0, so its left edge starts at the thumb.
        int startToastX = (int) (location[0] + thumbX - toastView.getWidth() / 2f);
        // Places the popup 2 * thumbPressRadius + 5 px above the view's top on screen.
        updateToastPosition(startToastX, location[1] - (int) thumbPressRadius * 2 - 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event while enabled so the view keeps receiving the rest of the gesture;
        // a disabled bar returns false and lets events pass on.
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 拖动设置进度
                    if (dragging) {
                        if (toastView.getVisibility() == View.INVISIBLE) {
                            toastView.setVisibility(View.VISIBLE);
                        }
                        // getProgressAt clamps to the bar ends and the cast drops the fraction.
                        // The listener is called on every move, even when the value did not
                        // change.
                        progress = (int) getProgressAt((int) event.getX());
                        invalidate();
                        if (listener != null) {
                            listener.onProgressChanged(progress);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Hidden on every up or cancel. dragging stays set until the next down
                    // recomputes it.
                    toastView.setVisibility(View.INVISIBLE);
                    // Only a drag that started on the thumb shrinks it back, starting from
                    // whatever radius the press animation had reached.
                    if (dragging) {
                        animator.cancel();
                        animator = createThumbAnimator(false);
                        animator.start();
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * ObjectAnimator finds this setter by reflection from the property name "mThumbRadius", so
     * renaming it breaks the thumb animation. It only stores the radius; redraws come from the
     * animator's update listener.
     */
    public void setMThumbRadius(float radius) {
        thumbRadius = radius;
    }

    @SuppressWarnings("unused")
    public void setProgressColor(int color) {
        try {
            progressColor = color;
            invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setToastView(TextView toastView) {
        this.toastView = toastView;
    }

    private boolean isTouchOnThumb(MotionEvent event) {
        // Only the horizontal distance counts: a press within 40 px on either side of the last
        // drawn thumb starts a drag, and any other press clears the flag.
        dragging = event.getX() > thumbX - 40 && event.getX() < thumbX + 40;
        return dragging;
    }

    public ToastSeekBar setProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * On the first call the popup is not yet in a window, so it is added hidden and appears only
     * once a drag makes it visible; later calls just move it.
     */
    public void updateToastPosition(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (toastView.getParent() != null) {
            windowManager.updateViewLayout(toastView, layoutParams);
        } else {
            toastView.setVisibility(View.INVISIBLE);
            windowManager.addView(toastView, layoutParams);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is added again by the next draw after reattaching.
        if (toastView != null && toastView.getParent() != null) {
            // Removed synchronously so the popup window does not outlive this view's window.
            windowManager.removeViewImmediate(toastView);
        }
    }

    private void handleTouchDown(MotionEvent event) {
        if (isTouchOnThumb(event)) {
            animator.cancel();
            animator = createThumbAnimator(true);
            animator.start();
        }
    }

    /**
     * Animates thumbRadius from its current value to the pressed or normal radius, so an
     * interrupted animation continues from where it stopped. Each frame posts a redraw, and the
     * listeners are removed when the animation ends; callers cancel the previous animator before
     * starting this one.
     */
    private ObjectAnimator createThumbAnimator(boolean isDown) {
        ObjectAnimator dragAnim = ObjectAnimator.ofFloat(
                this, "mThumbRadius",
                new float[]{thumbRadius, isDown ? thumbPressRadius : thumbNormalRadius});
        dragAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                postInvalidate();
            }
        });
        dragAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dragAnim.removeAllListeners();
            }
        });
        dragAnim.setInterpolator(new AccelerateInterpolator());
        return dragAnim;
    }

    // 获取触点对应的progress

    /**
     * @param x the touch x coordinate in view pixels
     * @return the progress for that position, clamped to the ends of the bar
     */
    private float getProgressAt(int x) {
        float result;
        // Uses barWidth from the last draw, so touches before the first draw use the initial or
        // attribute width.
        int centerX = getWidth() / 2;
        float percentage;
        float startX = centerX - barWidth / 2;
        float endX = centerX + barWidth / 2;
        if (centerState) {//If true,which start from barwidth's center
            // Right of center maps to 0 up to maxProgress - minProgress over half the bar, and
            // left of center to the matching negative values; past the start the result is
            // -maxProgress. Example: centerX 500, barWidth 600 and range 0 to 100 give 100 * 150 /
            // 300 = 50 for x 650 and -50 for x 350.
            if (x > centerX) {
                if (x >= endX) {
                    result = maxProgress;
                } else {
                    percentage = (x - centerX);
                    result = (int) ((maxProgress - minProgress) * percentage / (barWidth / 2));
                }
            } else {
                // Reached only when x equals centerX.
                if (x >= centerX) {
                    result = minProgress;
                } else {
                    if (x <= startX) {
                        result = -maxProgress;
                    } else {
                        percentage = (x - centerX);
                        result = (int) ((maxProgress - minProgress) * percentage / (barWidth / 2));
                    }
                }
            }
        } else {// Otherwise progress starts from the left end of the bar
            // Example: startX 200, barWidth 600, x 350 and range 0 to 100 give 100 * 150 / 600 =
            // 25, counted from minProgress. This result is not truncated; the caller truncates it.
            if (x >= endX) {
                result = maxProgress;
            } else {
                if (x <= startX) {
                    result = minProgress;
                } else {
                    percentage = (x - startX);
                    result = minProgress + (maxProgress - minProgress) * percentage / barWidth;
                }
            }

        }
        return result;
    }
}
