package com.zaltero.uiextensions.modules.panel.outline;

import com.zaltero.sdk.pdf.Bookmark;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

class OutlineItem extends BaseBean {
    String title;
    String pageLabel;
    Bookmark bookmark = null;
    OutlineItem parent = null;
    String destination = null;
    int pageIndex = -1;
    float posX = 0, posY = 0;
    int level = -1;
    boolean expanded = true;
    List children = new ArrayList<>();
    boolean selected = false;
    int position = -1;

    public OutlineItem() {}

    /**
     * Equality and the hash code use only title, and two null titles are equal. Page, parent and
     * level are ignored. Subclass instances never equal an OutlineItem.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        OutlineItem that = (OutlineItem) obj;
        return Objects.equals(title, that.title);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(title);
    }
}
