// Stand-in for the PDF SDK's page (com.zaltero.sdk.pdf.PDFPage): holds the annotations added to
// it, with the values given; it renders nothing. See README, "Stand-ins".
package com.zaltero.sdk.pdf;

import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.annots.Annot;

import java.util.ArrayList;
import java.util.List;

public class PDFPage {
    private final List<Annot> annots = new ArrayList<>();

    public Annot addAnnot(int type, RectF rect) {
        Annot annot = new Annot(type, rect);
        annots.add(annot);
        return annot;
    }

    public int getAnnotCount() {
        return annots.size();
    }

    public Annot getAnnot(int index) {
        return annots.get(index);
    }
}
