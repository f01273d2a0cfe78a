/*
 * Builds a horizontal row of color swatches from a color array, marks the selected color with a
 * border tinted in the theme's primary color, and lets a tap change the selection. The constructor
 * inflates the layout and fills the container once. populateColors clears and refills the
 * container on each call and sizes the gaps from the screen's smaller side. Each swatch's click
 * handler writes selectedColor, moves the border by child index and notifies the listener if one
 * is set. setSelectedColor only stores the value, so rebuildColors must follow for the border to
 * move.
 */
package colorpicker;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;

import propertybar.PropertyBar;

public class ColorPalette {

    /**
     * Set through setOnValueChangedListener and may stay null; taps still update selectedColor but
     * then notify no one.
     */
    private PropertyBar.ColorChangeListener listener;

    private Context context;
    private Activity activity;
    private View rootView;
    private int[] colors;
    private int selectedColor;
    private int layoutSize;
    private LinearLayout container;
    private TextView titleView;
    private ImageView dragImage;
    private boolean enabled = true;

    public ColorPalette(Activity activity, int selectedColor, int[] colors) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.selectedColor = selectedColor;
        this.colors = colors;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.simple_color_layout, null);
        titleView = rootView.findViewById(R.id.simple_color_title);
        dragImage = rootView.findViewById(R.id.simple_drag_image);
        container = rootView.findViewById(R.id.simple_color_container);
        populateColors(container);

        if (!enabled) {
            rootView.setAlpha(0.6f);
        }
    }

    public void rebuildColors() {
        populateColors(container);
    }

    public View getView() {
        return rootView;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    private void populateColors(LinearLayout containerLayout) {
        // Clearing first keeps each child's index equal to its color index on every rebuild. The
        // click handler finds sibling swatches with getChildAt(m) and depends on that match.
        containerLayout.removeAllViews();
        int swatchSize = AppDisplay.dp2px(24);
        int swatchMargin = AppDisplay.dp2px(4);
        int containerWidth;
        int containerPadding;
        if (AppDisplay.isPad()) {
            // On a tablet the row takes three fifths of the smaller screen side, so 1600x2560 px
            // gives 960. On a phone it takes the whole smaller side, so the width stays the same
            // when the screen rotates.
            containerWidth = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight())*3/5;
            containerPadding = AppDisplay.dp2px(16);
        }else {
            containerWidth = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight());
            containerPadding = AppDisplay.dp2px(16);
        }
        int availableWidth = containerWidth - containerPadding*2; // total usable width inside container
        layoutSize = containerWidth;
        int swatchWidth = swatchSize + (swatchMargin * 2); // width of one swatch including margins
        int totalSwatchWidth = swatchWidth * colors.length;

        // Free width is split evenly among the gaps and clamped at zero when the swatches
        // overflow. Example: if dp2px gives 72 for 24, 12 for 4 and 48 for 16, a 1080 px width
        // leaves 984. Eight 96 px swatches take 768, so each gap is (984 - 768) / 7 = 30 px after
        // integer division.
        int spacing = Math.max(0, (availableWidth - totalSwatchWidth) / (colors.length - 1));

        containerLayout.setOrientation(LinearLayout.HORIZONTAL);
        containerLayout.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
        // Only the first swatch whose color equals selectedColor gets the border, so duplicate
        // colors in the array never show two selections.
        boolean addedSelected = false;
        for (int i = 0; i < colors.length; i++) {
            ColorSwatchView swatchView = new ColorSwatchView(context);
            swatchView.setForceDark(false);
            swatchView.setFillColor(colors[i]);
            LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                    swatchSize + (2 * swatchMargin), swatchSize + (2 * swatchMargin));
            if (i > 0){
                parm.leftMargin = spacing;
            }else {
                parm.leftMargin = 0;
            }
            swatchView.getView().setLayoutParams(parm);
            swatchView.getView().setTag(i);
            containerLayout.addView(swatchView.getView());
            Drawable borderDrawable = AppResource.getDrawable(context, R.drawable.pb_color_bg);
            borderDrawable = AppResource.createTintedDrawable(borderDrawable, ColorStateList.valueOf(ThemeConfig.getInstance(context).getPrimaryColor()));
            if (!addedSelected && selectedColor == colors[i]) {
                swatchView.getView().setBackground(borderDrawable);
                addedSelected = true;
            } else {
                swatchView.getView().setBackgroundColor(Color.TRANSPARENT);
            }
            if (enabled) {
                final Drawable finalBorderDrawable = borderDrawable;
                swatchView.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v instanceof LinearLayout) {
                            int tag = (int) v.getTag();
                            selectedColor = colors[tag];
                            // Walks every child by color index. The tapped view gets the border
                            // and all others get a transparent background, so exactly one swatch
                            // is marked after a tap.
                            for (int m = 0; m < colors.length; m++) {
                                if (m == tag) {
                                    v.setBackground(finalBorderDrawable);
                                } else {
                                    ((LinearLayout) v.getParent()).getChildAt(m).setBackgroundColor(Color.TRANSPARENT);
                                }
                            }
                            if (listener != null) {
                                listener.onValueChanged(1L, selectedColor);
                            }
                        }
                    }
                });
            } else {
                // Disabled swatches get no click handler and are marked disabled, so the selection
                // can't change from the UI.
                swatchView.getView().setEnabled(false);
            }

        }
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
    }

    public void setOnValueChangedListener(PropertyBar.ColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Affects only the drag image; the title and the swatch row keep their visibility.
     */
    public void setVisibility(int visible) {
        dragImage.setVisibility(visible);
    }
    public int getLayoutSize() {
        return layoutSize;
    }
}
