// Stand-in for the PDF SDK's underline annotation (com.zaltero.sdk.pdf.annots.Underline).
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class Underline extends TextMarkup {
    public Underline(Annot annot) {
        super(annot);
    }
}
