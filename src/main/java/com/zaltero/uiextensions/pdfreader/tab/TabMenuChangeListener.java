/*
 * Told when a drag ends having added, removed or reordered an on-section tool, with its index.
 */
package com.zaltero.uiextensions.pdfreader.tab;

interface TabMenuChangeListener {
    void onToolAdded(int index, TabMenuAdapter.TabMenuItem item);

    void onToolRemoved(int index, TabMenuAdapter.TabMenuItem item);

    void onToolMoved(int index, TabMenuAdapter.TabMenuItem item);
}
