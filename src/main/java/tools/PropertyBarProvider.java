/*
 * Declares what a tool offers the toolbar: a ToolProperty chosen by tool type and a second type,
 * its ToolItemView and its PropertyBar. It also offers ways to add items, optionally with a colour
 * listener, and to replace the property.
 */
package tools;

import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;

import propertybar.PropertyBar;

/**
 * A per-tool provider, registered in ToolTypeRegistry by tool type. It supplies that tool's
 * properties, toolbar item and property bar.
 */
public interface PropertyBarProvider {

    ToolProperty getToolProperty(int toolType, int type);
    ToolItemView getToolItem(int toolType);
    void addToolItem(ToolItemBean itemBean);
    void addToolItemWithListener(ToolItemBean itemBean, PropertyBar.ColorChangeListener listener);
    void setToolProperty(ToolProperty property);
    PropertyBar getPropertyBar();
}
