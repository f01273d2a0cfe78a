/*
 * Security toolbar, type 7, that shows only its dragged tool items. autoShowDragItem hides the
 * signature, more and feature items, and setEnabled sets each item's state from its type tag.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.text.TextUtils;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.security.standard.PasswordModule;

import java.util.List;

public class SecurityToolBarLayout extends DragToolBarLayout {

    /**
     * Uses the four-argument base constructor, whereas AddToolsBarLayout passes an extra false.
     */
    public SecurityToolBarLayout(Context context, int barPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        super(context, barPosition, uiExtensionsManager, dragToolBar);
    }

    /**
     * Toolbar position 0 gives bar position 0; any other position gives 1.
     */
    public static SecurityToolBarLayout create(Context context, UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar) {
        SecurityToolBarLayout layout;
        switch (dragToolBar.getToolBarPosition()) {
            case 0:
                layout = new SecurityToolBarLayout(context, 0, uiExtensionsManager, dragToolBar);
                break;
            default:
                layout = new SecurityToolBarLayout(context, 1, uiExtensionsManager, dragToolBar);
                break;
        }
        return layout;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < toolItemBeans.size(); i++) {
            ToolItemBean toolItemBean = (ToolItemBean) toolItemBeans.get(i);
            if (toolItemBean.itemStyle != 0) {
                continue;
            }
            IBaseItem item = toolItemBean.toolItem;
            if (item != null) {
                switch (item.getTag()) {
                    case 601:
                    case 602: {
                        String filePath = uiExtensionsManager.getPDFViewCtrl().getFilePath();
                        boolean isPPdf = false;
                        if (!TextUtils.isEmpty(filePath)) {
                            isPPdf = filePath.endsWith(".ppdf");
                        }

                        boolean noPassword = true;
                        PasswordModule module = (PasswordModule) uiExtensionsManager.getModuleByName("Password Module");
                        if (null != module) {
                            noPassword = !module.getSecurityHandler().isPasswordSet();
                        }

                        item.setEnable(!noPassword && !isPPdf);
                        break;
                    }
                    case 600:
                        item.setEnable(uiExtensionsManager.getDocumentManager().canAddAnnot() && uiExtensionsManager.isEnableModification());
                        break;
                    case 603:
                        item.setEnable(true);
                        break;
                    default:
                        item.setEnable(enabled);
                        break;
                }
            }
        }
    }

    @Override
    public void autoShowDragItem(List centerItems) {
        super.autoShowDragItem(centerItems);
        setSignatureItemVisible(false);
        setMoreItemVisible(false);
        setFeatureItemVisible(false);
    }

    @Override
    public int getToolBarType() {
        return 7;
    }
}
