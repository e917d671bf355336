package app.convert;

/**
 * A Guava Function that picks a sort key by kind. Kind 0 takes a four-double array and returns
 * QuadDetector.distance of its elements. Any other kind takes a Triple and returns its first
 * point's y minus x.
 */
public final class SortKeyFunction implements com.google.common.base.Function {

    public final int kind;

    public SortKeyFunction(int kind) {

        this.kind = kind;
    }

    @Override
    public final Object apply(Object input) {

        switch (this.kind) {
            case 0:
                double[] per = (double[]) input;
                return QuadDetector.distance(per[0], per[1], per[2], per[3]);
            default:
                kotlin.Triple src = (kotlin.Triple) input;
                return ((QuadDetector.Point2) src.getFirst()).y - ((QuadDetector.Point2) src.getFirst()).x;
        }
    }

    public static final SortKeyFunction LINE_LENGTH = new SortKeyFunction(0);
    public static final SortKeyFunction CORNER_DIFFERENCE = new SortKeyFunction(1);
}
