package app.gesture;

/**
 * Gestures that can be detected:
 *
 * - PINCH: a two-finger pinch
 * - TAP: a single tap
 * - LONG_TAP: a long press
 * - SCROLL_HORIZONTAL, SCROLL_VERTICAL: horizontal and vertical scrolls
 */
public enum GestureType {

    PINCH(TriggerMode.CONTINUOUS),
    TAP(TriggerMode.ONE_SHOT),
    LONG_TAP(TriggerMode.ONE_SHOT),
    SCROLL_HORIZONTAL(TriggerMode.CONTINUOUS),
    SCROLL_VERTICAL(TriggerMode.CONTINUOUS);

    /**
     * Trigger mode of this gesture, which accepts() compares with a state's mode; it is set once
     * per constant.
     */
    private TriggerMode type;
    GestureType(TriggerMode type) {
        this.type = type;
    }

    // NONE fits every gesture; otherwise the trigger modes must match
    public final boolean accepts(GestureState state) {
        return state == GestureState.NONE || state.getTriggerMode() == type;
    }
}
