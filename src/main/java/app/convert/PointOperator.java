/*
 * Guava Function that maps a Triple whose first element is a QuadDetector.Point2 to a single
 * coordinate score. Mode 0 (sum) returns x + y, and any other mode (difference) returns y - x; for
 * a point (3, 5), sum gives 8 and difference gives 2.
 */
package app.convert;

import com.google.common.base.Function;
import kotlin.Triple;

/**
 * Only the first element of the Triple is read, and the other two are ignored.
 */
public final class PointOperator implements Function {
    public static final PointOperator sum = new PointOperator(0);
    public static final PointOperator difference = new PointOperator(1);
    public final int mode;

    public PointOperator(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object o) {
        switch (mode) {
            case 0:
                Triple triple = (Triple) o;
                return ((QuadDetector.Point2) triple.getFirst()).x + ((QuadDetector.Point2) triple.getFirst()).y;
            default:
                Triple triple2 = (Triple) o;
                return ((QuadDetector.Point2) triple2.getFirst()).y - ((QuadDetector.Point2) triple2.getFirst()).x;
        }
    }
}
