// Stand-in for the PDF SDK's text-markup annotation (com.zaltero.sdk.pdf.annots.TextMarkup; a
// highlight is one): the marked regions as quadrilaterals, and the opacity. See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class TextMarkup extends Annot {
    public TextMarkup(Annot annot) {
        super(annot);
    }

    public QuadPointsArray getQuadPoints() {
        return values.quadPoints;
    }

    public void setQuadPoints(QuadPointsArray quadPoints) {
        values.quadPoints = quadPoints;
    }

    public float getOpacity() {
        return values.opacity;
    }

    public void setOpacity(float opacity) {
        values.opacity = opacity;
    }
}
