/*
 * A size predicate that passes when width times height is at most `maxArea`; for example, 640x480
 * passes a limit of 307200.
 */
package geometry.ratio;

public final class MaxAreaPredicate implements SizeFilters.SizePredicate {

    public final int maxArea;

    public MaxAreaPredicate(int maxArea) {
        this.maxArea = maxArea;
    }

    @Override
    public final boolean test(Size size) {
        return size.height * size.width <= maxArea;
    }
}
