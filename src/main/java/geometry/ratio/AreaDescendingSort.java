/*
 * Sorts the list in place by area, then reverses it so the largest comes first, and returns the
 * same list.
 */
package geometry.ratio;

import java.util.Collections;
import java.util.List;

public final class AreaDescendingSort implements SizeTransform {
    
    @Override
    public final List<Size> apply(List<Size> it) {
        Collections.sort(it);
        Collections.reverse(it);
        return it;
    }
    
}
