/*
 * Builds `SizeTransform` steps and combines them. Each bound, and `byAspectRatio`, wraps a
 * `SizePredicate` in a `PredicateFilter`, which returns a new list of the matching sizes and
 * leaves its input untouched. `Chain` runs its steps in order, passing each step's output to the
 * next. `FirstMatch` tries its steps on the same input and keeps the first non-empty result. The
 * sort steps elsewhere reorder the list they are given, so a sort placed before any filter changes
 * the caller's list.
 */
package geometry.ratio;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ALL", "WeakerAccess", "unused"})
public final class SizeFilters {
    public static SizeTransform byAspectRatio(AspectRatio aspectRatio) {
        // The ratio's float value is matched exactly, because `RatioPredicate` uses a tolerance of
        // 0. Sizes are reduced before comparing, so 1280x720 and 1920x1080 both match 16:9.
        return fromPredicate(new RatioPredicate(aspectRatio.floatValue()));
    }

    /**
     * @param max Inclusive of the maximum height.
     */
    public static SizeTransform maxHeight(final int max) {
        return fromPredicate(new SizePredicate() {
            @Override public boolean test(Size el) {
                return el.height <= max;
            }
        });
    }

    /**
     * @param max Inclusive of the maximum width.
     */
    public static SizeTransform maxWidth(final int max) {
        return fromPredicate(new SizePredicate() {
            @Override public boolean test(Size el) {
                return el.width <= max;
            }
        });
    }

    /**
     * @param min Inclusive of the minimum height.
     */
    public static SizeTransform minHeight(final int min) {
        return fromPredicate(new SizePredicate() {
            @Override public boolean test(Size el) {
                return el.height >= min;
            }
        });
    }

    /**
     * @param min Inclusive of the minimum width.
     */
    public static SizeTransform minWidth(final int min) {
        return fromPredicate(new SizePredicate() {
            @Override public boolean test(Size el) {
                return el.width >= min;
            }
        });
    }

    public static SizeTransform fromPredicate(SizePredicate f) {
        return new PredicateFilter(f);
    }


    public static final class PredicateFilter implements SizeTransform {
        public SizePredicate predicate;

        public PredicateFilter(SizePredicate predicate) {
            this.predicate = predicate;
        }

        @Override
        public final List<Size> apply(List<Size> it) {
            // The result is always a new `ArrayList`, even when every size matches or the input is
            // empty.
            ArrayList<Size> matches = new ArrayList<>();

            for (Size element : it) {
                if (this.predicate.test(element)) {
                    matches.add(element);
                }
            }

            return matches;

        }
    }


    public static final class Chain
            implements SizeTransform {

        public SizeTransform[] transforms;

        public Chain(SizeTransform[] transforms) {
            this.transforms = transforms;
        }

        public final List<Size> apply(List<Size> sizes) {
            // With an empty steps array the caller's list is returned as is.
            List<Size> accum = sizes;
            SizeTransform[] steps = this.transforms;

            for (SizeTransform transformFn : steps) {
                accum = transformFn.apply(accum);
            }

            return accum;
        }
    }

    public static final class FirstMatch implements SizeTransform {

        public SizeTransform[] transforms;

        public FirstMatch(SizeTransform[] transforms) {
            this.transforms = transforms;
        }

        public final List<Size> apply(List<Size> sizes) {
            // Example: steps [ratio 16:9, ratio 4:3] given only 4:3 sizes. The first step returns
            // an empty list, so the second step's list is returned. If every step returns an empty
            // list, the last empty result is returned. With no steps, a new empty list is
            // returned.
            List<Size> result = null;
            SizeTransform[] candidates = this.transforms;

            for (SizeTransform transform : candidates) {
                result = transform.apply(sizes);
                if (!result.isEmpty()) {
                    break;
                }
            }

            return (List<Size>) (result == null ?
                    (List<?>) (new ArrayList()) :
                    result
            );
        }
    }


    public interface SizePredicate {
        boolean test(Size size);
    }

}
