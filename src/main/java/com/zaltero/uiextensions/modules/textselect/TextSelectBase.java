/*
 * Declares an empty abstract base type with no members or behavior.
 */
package com.zaltero.uiextensions.modules.textselect;

public abstract class TextSelectBase {
}
