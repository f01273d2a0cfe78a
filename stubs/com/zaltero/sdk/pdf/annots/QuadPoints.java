// Stand-in for the PDF SDK's quadrilateral (com.zaltero.sdk.pdf.annots.QuadPoints): four corners,
// each copied when set. See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.fxcrt.PointF;

public class QuadPoints {
    private final PointF[] corners = {new PointF(), new PointF(), new PointF(), new PointF()};

    public void setFirst(PointF point) { corners[0].set(point.x, point.y); }
    public void setSecond(PointF point) { corners[1].set(point.x, point.y); }
    public void setThird(PointF point) { corners[2].set(point.x, point.y); }
    public void setFourth(PointF point) { corners[3].set(point.x, point.y); }

    public PointF getFirst() { return corners[0]; }
    public PointF getSecond() { return corners[1]; }
    public PointF getThird() { return corners[2]; }
    public PointF getFourth() { return corners[3]; }
}
