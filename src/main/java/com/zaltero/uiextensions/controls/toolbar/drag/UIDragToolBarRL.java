/*
 * Relative layout that hosts a drag toolbar and passes its own layout pass on to it. Once
 * setDragToolbar has been called, every onLayout first places the children, then calls the
 * toolbar's onLayout with the same arguments; before that call, or after it is given null, nothing
 * is forwarded.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class UIDragToolBarRL extends RelativeLayout {
    UIDragToolBar dragToolBar;

    public UIDragToolBarRL(Context context) {
        super(context);
    }

    public UIDragToolBarRL(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIDragToolBarRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UIDragToolBarRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed first, so the drag toolbar's onLayout runs after the relative layout
        // has finished its own pass.
        super.onLayout(changed, l, t, r, b);
        if (dragToolBar != null)
            dragToolBar.onLayout(changed, l, t, r, b);
    }

    /**
     * Package-private and not null-checked: passing null stops the forwarding in onLayout.
     */
    void setDragToolbar(UIDragToolBar dragToolbar) {
        this.dragToolBar = dragToolbar;
    }
}
