/*
 * Declares no members of its own; it only extends CircleItem.
 */
package tools;

import com.zaltero.uiextensions.controls.toolbar.CircleItem;

public interface CircleToolItem extends CircleItem{
}
