/*
 * Describes a text-note annotation fixed at one point on one page, for use by code that takes note
 * annotation content. Only the type code, page index, bounding box and source label carry data.
 * The other attributes return null, zero or an empty string.
 */
package com.zaltero.uiextensions.modules.textselect;

import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.common.DateTime;
import com.zaltero.uiextensions.annots.note.NoteAnnotContent;

class TextAnnotContent implements NoteAnnotContent {
    /**
     * The constructor copies the point's coordinates in, so later changes to the caller's PointF
     * do not move this content.
     */
    private PointF location = new PointF();
    private int pageIndex;

    public TextAnnotContent(PointF point, int index) {
        this.location.set(point.x, point.y);
        this.pageIndex = index;
    }

    public int getType() {
        return 1;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public String getNM() {
        return null;
    }

    public String getAuthor() {
        return null;
    }

    public String getSubject() {
        return null;
    }

    public String getContents() {
        return null;
    }

    public int getColor() {
        return 0;
    }

    public int getOpacity() {
        return 0;
    }

    public DateTime getModifiedDate() {
        return null;
    }

    /**
     * Builds a zero-size rectangle from the stored point, so a point at (10, 20) gives left =
     * right = 10 and top = bottom = 20.
     */
    public RectF getBBox() {
        float x = this.location.x;
        float y = this.location.y;
        return new RectF(x, y, x, y);
    }

    public String getParentNM() {
        return null;
    }

    public String getIcon() {
        return "";
    }

    public float getLineWidth() {
        return 0.0f;
    }

    public String getIntent() {
        return null;
    }

    public String getFromType() {
        return "TextSelect Module";
    }
}
