package app.gesture;

/**
 * GestureType.accepts() compares a state's mode with this one; GestureState.NONE matches either
 * mode.
 */
public enum TriggerMode {
    // Fires once per gesture, like a tap
    ONE_SHOT,

    // Keeps firing while the gesture goes on, like a pinch
    CONTINUOUS
}
