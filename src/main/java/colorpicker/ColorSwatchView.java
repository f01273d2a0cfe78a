/*
 * Inflates one swatch layout and exposes its root view. Setters apply a fill color filter to the
 * inner UIFillView and toggle force-dark on the root.
 */
package colorpicker;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.annots.common.UIFillView;

/**
 * Single circular color swatch with a fill color and optional
 * force-dark.
 */
public class ColorSwatchView {
    private View rootView;
    private UIFillView fillView;
    public ColorSwatchView(Context context) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.circle_color_image_view_layout, null);
        fillView = rootView.findViewById(R.id.circle_color_image);
    }

    public void setFillColor(int color) {
        fillView.setFillColorFilter(color);
    }
    public void setForceDark(boolean allow) {
        // setForceDarkAllowed exists only from API 29 (Q); on older versions the call is skipped
        // and the setting has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            rootView.setForceDarkAllowed(allow);
        }
    }

    public View getView() {
        return rootView;
    }
}
