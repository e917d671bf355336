/*
 * An immutable width-and-height pair. It orders by area but compares equal only when both width
 * and height match. As a result, 4x3 and 2x6 compare as 0 under `compareTo` yet are not `equals`,
 * and an area sort leaves such sizes in their existing relative order.
 */
package geometry.ratio;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class Size implements Comparable<Size> {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final Size transpose() {
        return new Size(height, width);
    }

    @Override
    public final int compareTo(Size another) {
        // Returns the difference in area. A positive result means this size is larger.
        return width * height - another.width * another.height;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;

        if (obj instanceof Size) {
            Size lhs = (Size) obj;
            return width == lhs.width && height == lhs.height;
        }

        return false;
    }

    @Override
    public final int hashCode() {
        // Rotates the width by 16 bits and XORs it with the height, so swapped dimensions such as
        // 4x3 and 3x4 usually hash differently.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public final String toString() {
        return width + "x" + height;
    }
}
