/*
 * Edit toolbar built on the shared draggable toolbar layout; it reports type 1. setEnabled stores
 * the bar state and applies it to each plain item, and items tagged 2 to 4 also need add
 * permission. autoShowDragItem runs the base visibility logic first, then turns on the signature
 * and more items, and the feature item as well when AppDisplay.isPad() is true.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class DragEditToolBar extends DragToolBarLayout {
    public DragEditToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        super(context, position, false, uiExtensionsManager, container);
    }

    public static DragEditToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        // position 0 is kept, any other position becomes 1
        if(container.getToolBarPosition() == 0) {
            return new DragEditToolBar(context, 0, uiExtensionsManager, container);
        } else {
            return new DragEditToolBar(context, 1, uiExtensionsManager, container);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The state is stored first, then only items with itemStyle 0 and a non-null toolItem are
        // changed; items of any other style keep their current state.
        this.enabled = enabled;
        for (int i = 0; i < toolItemBeans.size(); i++) {
            ToolItemBean toolItemBean = (ToolItemBean) toolItemBeans.get(i);
            if (toolItemBean.itemStyle == 0 && toolItemBean.toolItem != null) {
                // items tagged 2, 3 and 4 also need add permission
                if (toolItemBean.toolItem.getTag() == 2
                        || toolItemBean.toolItem.getTag() == 3
                        || toolItemBean.toolItem.getTag() == 4) {
                    // Both conditions must hold: with enabled true but no add permission, items
                    // tagged 2, 3 and 4 stay disabled while the other items are enabled.
                    toolItemBean.toolItem.setEnable(extensionsManager.getDocumentManager().withAddPermission() && enabled);
                } else {
                    toolItemBean.toolItem.setEnable(enabled);
                }
            }
        }
    }

    @Override
    public void autoShowDragItem(List drawOrders) {
        // The base class sets visibility first, so these calls override whatever it decided for
        // the signature and more items.
        super.autoShowDragItem(drawOrders);
        setSignatureItemVisible(true);
        setMoreItemVisible(true);

        if(AppDisplay.isPad()) {
            setFeatureItemVisible(true);
        }
    }

    @Override
    public int getType() {
        // The type code that tells this bar apart from the other drag toolbars, which return 2, 3,
        // 5 and 6.
        return 1;
    }
}
