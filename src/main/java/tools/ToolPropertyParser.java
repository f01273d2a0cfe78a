/*
 * Turns a colon-separated string into a ToolProperty and returns null for empty input.
 */
package tools;

import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.utils.AppUtil;

public abstract class ToolPropertyParser {
    public static ToolProperty parseToolProperty(String toolPropertyString) {
        if (AppUtil.isEmpty(toolPropertyString)) {
            return null;
        }
        ToolProperty toolProperty = new ToolProperty();
        // Fields run type:color:opacity:style:fontName:fontSize:lineWidth, e.g.
        // "1:-65536:100:0:Arial:12.0:2.5". Fewer than seven parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric field throws NumberFormatException.
        String[] propertyArray = toolPropertyString.split(":");
        toolProperty.type = Integer.parseInt(propertyArray[0]);
        toolProperty.color = Integer.parseInt(propertyArray[1]);
        toolProperty.opacity = Integer.parseInt(propertyArray[2]);
        toolProperty.style = Integer.parseInt(propertyArray[3]);
        toolProperty.fontName = propertyArray[4];
        toolProperty.fontSize = Float.parseFloat(propertyArray[5]);
        toolProperty.lineWidth = Float.parseFloat(propertyArray[6]);
        return toolProperty;
    }
}
