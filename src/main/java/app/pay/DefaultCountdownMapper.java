/*
 * Maps interval ticks to the seconds remaining from a fixed start of 60, with the same arithmetic
 * as CountdownMapper.
 */
package app.pay;

public final class DefaultCountdownMapper implements io.reactivex.functions.Function<Object, Object> {
    public final int startSeconds;
    public DefaultCountdownMapper() {
        this.startSeconds = 60;
    }

    @Override public Object apply(Object tick) {
        // tick must be a Long; 1 gives 60, 61 gives 0.
        return (startSeconds + 1) - (long) tick;
    }
}
