// Stand-in for the PDF SDK's rectangle annotation (com.zaltero.sdk.pdf.annots.Square).
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class Square extends Annot {
    public Square(Annot annot) {
        super(annot);
    }
}
