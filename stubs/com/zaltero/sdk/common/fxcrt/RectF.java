// Stand-in for the PDF SDK's rectangle (com.zaltero.sdk.common.fxcrt.RectF), in PDF page space.
// See README, "Stand-ins".
package com.zaltero.sdk.common.fxcrt;

public class RectF {
    public float left;
    public float top;
    public float right;
    public float bottom;

    public RectF(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "RectF(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
