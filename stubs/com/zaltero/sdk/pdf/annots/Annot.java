// Stand-in for the PDF SDK's annotation (com.zaltero.sdk.pdf.annots.Annot): a handle on an
// annotation that a page holds. The typed classes (Note, TextMarkup, Ink ...) are made from such a
// handle and share its values. The stand-in holds the values it is given and draws nothing.
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.common.fxcrt.RectF;

public class Annot {
    // Annotation types, numbered in the order of the PDF specification's annotation subtypes.
    public static final int e_Note = 1;
    public static final int e_FreeText = 3;
    public static final int e_Square = 5;
    public static final int e_Highlight = 9;
    public static final int e_Underline = 10;
    public static final int e_Ink = 15;

    /** The values of one annotation, shared by every handle on it. */
    static final class Values {
        final int type;
        final RectF rect;
        int borderColor;
        String content;
        float opacity = 1f;
        final BorderInfo borderInfo = new BorderInfo();
        String iconName;
        QuadPointsArray quadPoints = new QuadPointsArray();
        DefaultAppearance defaultAppearance;
        Path inkList;

        Values(int type, RectF rect) {
            this.type = type;
            this.rect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    final Values values;

    /** An empty handle. */
    public Annot() {
        values = null;
    }

    public Annot(Annot annot) {
        values = annot == null ? null : annot.values;
    }

    /** Used by PDFPage.addAnnot. */
    public Annot(int type, RectF rect) {
        values = new Values(type, rect);
    }

    public boolean isEmpty() {
        return values == null;
    }

    public int getType() {
        return values.type;
    }

    public RectF getRect() {
        return new RectF(values.rect.left, values.rect.top, values.rect.right, values.rect.bottom);
    }

    public int getBorderColor() {
        return values.borderColor;
    }

    public void setBorderColor(int color) {
        values.borderColor = color;
    }

    public String getContent() {
        return values.content;
    }

    public void setContent(String content) {
        values.content = content;
    }

    /** The annotation's own border settings: a change to them is kept. */
    public BorderInfo getBorderInfo() {
        return values.borderInfo;
    }

    /** The stand-in renders nothing, so there is no appearance to rebuild. */
    public boolean resetAppearanceStream() {
        return !isEmpty();
    }
}
