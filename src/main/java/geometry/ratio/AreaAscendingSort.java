/*
 * Sorts the given list in place by area, from smallest to largest, and returns the same list.
 */
package geometry.ratio;

import java.util.Collections;
import java.util.List;

public final class AreaAscendingSort implements SizeTransform {
    
    @Override 
    public final List<Size> apply(List<Size> it) {
        Collections.sort(it);
        return it;
    }

}
