// Stand-in for the PDF SDK's ink (freehand) annotation (com.zaltero.sdk.pdf.annots.Ink): its path.
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Path;

public class Ink extends Annot {
    public Ink(Annot annot) {
        super(annot);
    }

    public Path getInkList() {
        return values.inkList;
    }

    public void setInkList(Path path) {
        values.inkList = path;
    }
}
