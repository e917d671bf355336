package app.pay;

public final class CountdownMapper implements io.reactivex.functions.Function<Object, Object> {
    public final int startSeconds;
    public CountdownMapper(int startSeconds) {
        this.startSeconds = startSeconds;
    }

    @Override public Object apply(Object tick) {
        // tick must be a Long; with 60, 1 gives 60, 61 gives 0.
        return (startSeconds + 1) - (long) tick;
    }
}
