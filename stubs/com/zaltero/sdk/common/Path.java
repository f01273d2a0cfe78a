// Stand-in for the PDF SDK's path (com.zaltero.sdk.common.Path): the points of a drawn path, each
// with the way it is reached (moved to, or a line to it). See README, "Stand-ins".
package com.zaltero.sdk.common;

import com.zaltero.sdk.common.fxcrt.PointF;

import java.util.ArrayList;
import java.util.List;

public class Path {
    public static final int e_TypeMoveTo = 1;
    public static final int e_TypeLineTo = 2;
    /** A line to the point, then back to the start of its figure. */
    public static final int e_TypeLineToCloseFigure = 3;

    private final List<PointF> points = new ArrayList<>();
    private final List<Integer> types = new ArrayList<>();

    public boolean moveTo(PointF point) {
        return add(point, e_TypeMoveTo);
    }

    public boolean lineTo(PointF point) {
        return add(point, e_TypeLineTo);
    }

    /** Closes the figure with its last line; a path that does not end with a line stays as it is. */
    public boolean closeFigure() {
        int last = types.size() - 1;
        if (last < 0 || types.get(last) != e_TypeLineTo) return false;
        types.set(last, e_TypeLineToCloseFigure);
        return true;
    }

    public int getPointCount() {
        return points.size();
    }

    public PointF getPoint(int index) {
        return points.get(index);
    }

    public int getPointType(int index) {
        return types.get(index);
    }

    private boolean add(PointF point, int type) {
        points.add(new PointF(point.x, point.y));
        types.add(type);
        return true;
    }
}
