package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * A gesture handler takes input motion events from the user, and converts
 * them to numbers that we can use.
 * These numbers include the touched points, as well as a value
 * computed within a given min-max range.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public abstract class GestureHandler {
    public GestureType type;

    // Starts false, so dispatchEvent() returns false until a caller turns the handler on.
    public boolean enabled;
    public PointF[] points;

    public GestureHandler(int pointers) {
        // One point per tracked pointer. The array and its PointF objects are made once here;
        // subclasses overwrite their x and y in place.
        points = new PointF[pointers];
        for (int i = 0; i < pointers; i++) {
            points[i] = new PointF(0, 0);
        }
    }

    public interface Listener{ android.content.Context getContext(); }

    /**
     * This is the core of this handler.
     * Subclasses should analyze the event and extract useful data from it.
     *
     * @param event the motion event coming from the View
     * @return true if a gesture was detected in this event
     */
    public abstract boolean handleEvent(MotionEvent event);

    /**
     * Computes a new value for the controlled property from the old value
     * and the min-max range.
     *
     * @param oldValue old value
     * @param minValue min value of the range
     * @param maxValue max value of the range
     * @return a new value for the property managed by this handler
     */
    public abstract float computeValue(float oldValue, float minValue, float maxValue);

    // Clamps the computed value into the range. A value close to the old one
    // (within half of a fiftieth of the range) keeps the old value.
    public final float clampValue(float oldValue, float minValue, float maxValue) {
        float newValue = computeValue(oldValue, minValue, maxValue);
        if (newValue < minValue) newValue = minValue;
        if (newValue > maxValue) newValue = maxValue;

        // Example: with a range of 0 to 100 the threshold is 2, so any clamped value within 1 of
        // the old value returns the old value unchanged.
        final float threshold = (maxValue - minValue) / 50F;
        if (newValue >= (oldValue - threshold / 2) &&
                newValue <= (oldValue + threshold / 2)) {
            return oldValue;
        }

        return newValue;
    }

    // Final method which gets the motionevent
    public final boolean dispatchEvent(MotionEvent event) {
        // Disabled? Don't handle.
        if (!enabled) return false;

        // Ok, go on.
        return handleEvent(event);
    }
}
