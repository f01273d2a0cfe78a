/*
 * Toolbar variant on the shared draggable layout that reports type 2. The create factory picks the
 * position from the container. After the base class shows the dragged items, autoShowDragItem also
 * turns on the signature, multi-select, property and more items, and the feature item when
 * AppDisplay.isPad() is true.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class DragToolBarStyleA extends DragToolBarLayout {
    public DragToolBarStyleA(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        super(context, position, false, uiExtensionsManager, container);
    }

    public static DragToolBarStyleA create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        // position 0 is kept, any other position becomes 1
        if(container.getToolBarPosition() == 0) {
            return new DragToolBarStyleA(context, 0, uiExtensionsManager, container);
        } else {
            return new DragToolBarStyleA(context, 1, uiExtensionsManager, container);
        }
    }

    @Override
    public void autoShowDragItem(List drawOrders) {
        // The base class sets visibility first, so these four calls override it for those items.
        super.autoShowDragItem(drawOrders);
        setSignatureItemVisible(true);
        setMultiSelectItemVisible(true);
        setPropertyItemVisible(true);
        setMoreItemVisible(true);

        if(AppDisplay.isPad()) {
            setFeatureItemVisible(true);
        }
    }

    @Override
    public int getType() {
        // Type code 2; the B variant uses 3 and otherwise behaves the same.
        return 2;
    }
}
