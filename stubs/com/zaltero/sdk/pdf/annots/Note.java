// Stand-in for the PDF SDK's note (sticky-note) annotation (com.zaltero.sdk.pdf.annots.Note): its
// icon name. See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class Note extends Annot {
    public Note(Annot annot) {
        super(annot);
    }

    public String getIconName() {
        return values.iconName;
    }

    public void setIconName(String iconName) {
        values.iconName = iconName;
    }
}
