// Stand-in for the PDF SDK's point (com.zaltero.sdk.common.fxcrt.PointF), in PDF page space.
// See README, "Stand-ins".
package com.zaltero.sdk.common.fxcrt;

public class PointF {
    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        set(x, y);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
