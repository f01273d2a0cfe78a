/*
 * Signature toolbar built on the shared draggable toolbar layout; it reports type 6. setEnabled
 * applies the bar state to each plain item, except the item tagged 500, whose state comes from
 * document and configuration checks alone. autoShowDragItem runs the base visibility logic, then
 * shows the signature and more items, and the feature item when AppDisplay.isPad() is true.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.List;

public class DragSignatureToolBar extends DragToolBarLayout {
    public DragSignatureToolBar(Context context, int position, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        super(context, position, false, uiExtensionsManager, container);
    }

    public static DragSignatureToolBar create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar container) {
        // position 0 is kept, any other position becomes 1
        if(container.getToolBarPosition() == 0) {
            return new DragSignatureToolBar(context, 0, uiExtensionsManager, container);
        } else {
            return new DragSignatureToolBar(context, 1, uiExtensionsManager, container);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The state is stored first, then only items with itemStyle 0 and a non-null toolItem are
        // changed; items of other styles are skipped.
        this.enabled = enabled;
        for (int i = 0; i < toolItemBeans.size(); i++) {
            ToolItemBean toolItemBean = (ToolItemBean) toolItemBeans.get(i);
            if (toolItemBean.itemStyle == 0 && toolItemBean.toolItem != null) {
                // the item tagged 500 depends on signature and modification rights, not on the bar state
                if (toolItemBean.toolItem.getTag() == 500) {
                    // All three checks must pass: the document can take a signature, the
                    // modification config allows changes, and withAllPermission succeeds. With
                    // enabled false but all three true, item 500 stays enabled.
                    toolItemBean.toolItem.setEnable(extensionsManager.getDocumentManager().canAddSignature() && modificationConfig.isEnableModification() && extensionsManager.getDocumentManager().withAllPermission(null));
                } else {
                    toolItemBean.toolItem.setEnable(enabled);
                }
            }
        }
    }

    @Override
    public void autoShowDragItem(List drawOrders) {
        // The base visibility runs first, so the calls after it take precedence for these items.
        super.autoShowDragItem(drawOrders);
        setSignatureItemVisible(true);
        setMoreItemVisible(true);

        if(AppDisplay.isPad()) {
            setFeatureItemVisible(true);
        }
    }

    @Override
    public int getType() {
        // Type code 6 identifies the signature bar; the edit bar uses 1.
        return 6;
    }
}
