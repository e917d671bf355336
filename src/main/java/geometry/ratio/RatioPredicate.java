/*
 * Passes sizes whose reduced aspect ratio lies within ratio ± tolerance. The only constructor sets
 * the tolerance to 0, so the match must be exact: 1920x1080 passes a ratio of 16:9.
 */
package geometry.ratio;

public final class RatioPredicate implements SizeFilters.SizePredicate {

    public final float ratio;


    public final float tolerance;


    public RatioPredicate(float ratio) {
        this.ratio = ratio;
        this.tolerance = 0.0F;
    }


    @Override public final boolean test(Size size) {
        float sizeRatio = AspectRatio.of(size.width, size.height).floatValue();
        return sizeRatio >= (this.ratio - this.tolerance) && sizeRatio <= (this.ratio + this.tolerance);
    }
}
