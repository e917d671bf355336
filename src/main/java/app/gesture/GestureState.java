package app.gesture;

/**
 * What a gesture does; GestureType.accepts() matches a gesture to a state by trigger mode, and
 * NONE accepts any gesture.
 */
public enum GestureState {
    NONE(TriggerMode.ONE_SHOT),
    AUTO_FOCUS(TriggerMode.ONE_SHOT),
    ZOOM(TriggerMode.CONTINUOUS);

    private final TriggerMode triggerMode;

    GestureState(TriggerMode triggerMode) {
        this.triggerMode = triggerMode;
    }

    public TriggerMode getTriggerMode() {
        return triggerMode;
    }
}
