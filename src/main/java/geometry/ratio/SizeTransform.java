/*
 * A single step that turns a list of sizes into a filtered or reordered list.
 */
package geometry.ratio;

import java.util.List;

public interface SizeTransform {
    List<Size> apply(List<Size> sizes);
}
