package app.convert;

public final class InterpolationFunction implements c6.a_2 {

    public final int kind;

    public InterpolationFunction(int kind) {

        this.kind = kind;
    }

    @Override
    public final Object a(Object input) {

        // Kind 0 needs a double[] of at least four values. Every other kind takes the default
        // branch, and a wrong input type throws ClassCastException.
        switch (this.kind) {
            case 0:
                double[] per = (double[]) input;
                return QuadDetector.distance(per[0], per[1], per[2], per[3]);
            default:
                ua.i_2 src = (ua.i_2) input;
                return ((QuadDetector.Point2) src.a()).y - ((QuadDetector.Point2) src.a()).x;
        }
    }

    public static final InterpolationFunction BEZIER_FUNCTION = new InterpolationFunction(0);
    public static final InterpolationFunction SPAN_FUNCTION = new InterpolationFunction(1);
}
