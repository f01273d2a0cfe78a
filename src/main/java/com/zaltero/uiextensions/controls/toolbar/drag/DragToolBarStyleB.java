/*
 * Toolbar variant on the shared draggable layout that reports type 3. The create factory picks the
 * position from the container. After the base visibility logic runs, autoShowDragItem turns on the
 * signature, multi-select, property and more items, and the feature item when AppDisplay.isPad()
 * is true.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class DragToolBarStyleB extends DragToolBarLayout {
    public DragToolBarStyleB(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        super(context, position, false, uiExtensionsManager, container);
    }

    public static DragToolBarStyleB create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        // position 0 is kept, any other position becomes 1
        if(container.getToolBarPosition() == 0) {
            return new DragToolBarStyleB(context, 0, uiExtensionsManager, container);
        } else {
            return new DragToolBarStyleB(context, 1, uiExtensionsManager, container);
        }
    }

    @Override
    public void autoShowDragItem(List drawOrders) {
        // Called first so that the explicit visibility calls below win over the base class's
        // choices.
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
        // Type code 3; apart from this value the class behaves the same as the A variant, which
        // returns 2.
        return 3;
    }

}
