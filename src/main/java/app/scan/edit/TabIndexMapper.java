/*
 * Maps each emitted Long to offset + 1 minus it, counting down; offset 5 turns 0, 1, 2 into 6, 5,
 * 4.
 */
package app.scan.edit;

import io.reactivex.functions.Function;

/**
 * Description: tab order
 */
public final class TabIndexMapper implements Function<Long, Object> {

    public final int offset;

    public TabIndexMapper(int offset) {
        this.offset = offset;
    }

    @Override
    public Object apply(Long input) {
        return offset + 1 - input;
    }
}
