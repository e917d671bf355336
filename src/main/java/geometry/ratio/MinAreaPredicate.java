/*
 * A size predicate that passes when width times height is at least `minArea`; for example, 640x480
 * passes a limit of 307200.
 */
package geometry.ratio;

public final class MinAreaPredicate implements SizeFilters.SizePredicate {

    public final int minArea;

    public MinAreaPredicate(int minArea) {
        this.minArea = minArea;
    }

    @Override
    public final boolean test(Size size) {
        return size.height * size.width >= minArea;
    }
}
