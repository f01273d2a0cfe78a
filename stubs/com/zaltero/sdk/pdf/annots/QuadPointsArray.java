// Stand-in for the PDF SDK's list of quadrilaterals (com.zaltero.sdk.pdf.annots.QuadPointsArray).
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

import java.util.ArrayList;
import java.util.List;

public class QuadPointsArray {
    private final List<QuadPoints> items = new ArrayList<>();

    public void add(QuadPoints quadPoints) {
        items.add(quadPoints);
    }

    public long getSize() {
        return items.size();
    }

    public QuadPoints getAt(long index) {
        return items.get((int) index);
    }
}
