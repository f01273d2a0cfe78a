package tools;

import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;

import calsarel.CalsaRel;

/**
 * A per-tool provider, registered in ToolTypeRegistry by tool type. It supplies that tool's
 * properties, toolbar item and property bar.
 */
public interface CalsaRelProvider {

    ToolProperty getToolProperty(int toolType, int type);
    ToolItemView getToolItem(int toolType);
    void addToolItem(ToolItemBean itemBean);
    void addToolItemWithListener(ToolItemBean itemBean, CalsaRel.ColorChangeListener listener);
    void setToolProperty(ToolProperty property);
    CalsaRel getCalsaRel();
}
