/*
 * Toolbar variant on the shared draggable layout that reports type 5. The create factory picks the
 * position from the container. After the base logic runs, autoShowDragItem turns on only the
 * signature and more items, plus the feature item when AppDisplay.isPad() is true; multi-select
 * and property visibility are left to the base class.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class DragToolBarStyleE extends DragToolBarLayout {
    public DragToolBarStyleE(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        super(context, position, false, uiExtensionsManager, container);
    }

    public static DragToolBarStyleE create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        // position 0 is kept, any other position becomes 1
        if(container.getToolBarPosition() == 0) {
            return new DragToolBarStyleE(context, 0, uiExtensionsManager, container);
        } else {
            return new DragToolBarStyleE(context, 1, uiExtensionsManager, container);
        }
    }

    @Override
    public void autoShowDragItem(List drawOrders) {
        // Base visibility is applied first, and only the signature and more items are then forced
        // visible.
        super.autoShowDragItem(drawOrders);
        setSignatureItemVisible(true);
        setMoreItemVisible(true);

        if(AppDisplay.isPad()) {
            setFeatureItemVisible(true);
        }
    }

    @Override
    public int getType() {
        // Type code 5, which sets this bar apart from the A and B variants that show more items.
        return 5;
    }
}
