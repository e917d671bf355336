package app.pay;

public final class DefaultCountdownMapper implements ha.c_2 {
    public final int startSeconds;
    public DefaultCountdownMapper() {
        this.startSeconds = 60;
    }

    @Override public Object a(Object p1) {
        // p1 must be a Long; 1 gives 60, 61 gives 0.
        return (Object) (((startSeconds + 1) - (long) p1));
    }
}
