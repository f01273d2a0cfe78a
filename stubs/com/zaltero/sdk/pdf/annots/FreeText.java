// Stand-in for the PDF SDK's free-text annotation (com.zaltero.sdk.pdf.annots.FreeText): its text
// appearance. See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class FreeText extends Annot {
    public FreeText(Annot annot) {
        super(annot);
    }

    public DefaultAppearance getDefaultAppearance() {
        return values.defaultAppearance;
    }

    public void setDefaultAppearance(DefaultAppearance appearance) {
        values.defaultAppearance = appearance;
    }
}
