/*
 * Declares a popup contract: it receives items and current selections, is placed by an anchor rect
 * and bounds, and reports a chosen int through OnValueListener.
 */
package propertybar;

import android.graphics.RectF;

import java.util.ArrayList;

public interface Popup {

    void setItems(ArrayList items);

    void setAnchorRect(RectF bounds);

    void setCancelable(boolean cancelable);

    void setBounds(RectF bounds);

    void setSelectedItems(ArrayList objects);

    void setListener(OnValueListener popupChangeListener);

    void dismiss();

    boolean isShowing();

    int getMode();

    interface OnValueListener {
        void onValueChanged(int value);
    }

}
