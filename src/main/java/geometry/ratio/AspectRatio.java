/*
 * Ratios are built through `of`, which reduces width and height by their greatest common divisor
 * and returns one cached instance per reduced "w:h" key. `parse` and `ofSize` both go through
 * `of`. Equality, hashing and ordering all use `floatValue`, so two ratios with the same value are
 * equal even when one was made unreduced through the public constructor.
 */
package geometry.ratio;

import java.util.HashMap;

/**
 * Width-to-height ratio, normalized and cached per value.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public final class AspectRatio implements Comparable<AspectRatio> {
    // Shared cache keyed by the reduced "w:h" string. It is filled by `of` and never cleared.
    public static final HashMap<String, AspectRatio> cache = new HashMap<>(16);

    /**
     * Get AspectRatio by width & height. This method normalizes the ratio by greatest common divisor.
     */
    public static AspectRatio of(int width, int height) {
        // Euclid's algorithm
        int gcd = width;
        int remainder;
        // Example: of(1920, 1080) finds a gcd of 120 and reduces to 16:9 with the key "16:9". For
        // of(0, 0) the loop never runs and the gcd stays 0, so no division happens and the ratio
        // is 0:0.
        for (int divisor = height; divisor != 0; divisor = remainder) {
            remainder = gcd % divisor;
            gcd = divisor;
        }

        if (gcd > 0) width /= gcd;
        if (gcd > 0) height /= gcd;

        String int_key = width + ":" + height;
        AspectRatio ratio = cache.get(int_key);

        if (ratio == null) {
            ratio = new AspectRatio(width, height);
            cache.put(int_key, ratio);
        }

        return ratio;
    }

    /**
     * Get AspectRatio by Size.
     */
    public static AspectRatio ofSize(Size size) {
        return of(size.width, size.height);
    }


    public final int width;

    public final int height;



    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AspectRatio parse(String aspectRatio) {
        String[] dims = aspectRatio.split(":");

        // Anything that does not split into exactly two parts, such as "4" or "4:3:1", is
        // rejected. Non-numeric parts throw from `parseInt`.
        if (dims.length != 2)
            throw new NumberFormatException("Illegal AspectRatio string. Must be x:y");

        return of(Integer.parseInt(dims[0]), Integer.parseInt(dims[1]));
    }

    @Override public final int compareTo(AspectRatio another) {
        return Float.compare(floatValue(), another.floatValue());
    }

    /**
     * @return A float value, not a rounded ratio.
     */
    public final float floatValue() {
        // A height of 0 gives Infinity, or NaN when the width is also 0, and equality and ordering
        // then compare those values.
        return (float) width / (float) height;
    }

    @Override public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;

        return obj instanceof AspectRatio && floatValue() == (((AspectRatio) obj).floatValue());
    }

    @Override public final int hashCode() {
        // Built from the same float as `equals`, so ratios that are equal hash alike.
        return Float.floatToIntBits(floatValue());
    }

    @Override
    public final String toString() {
        return width + ":" + height;
    }
}
