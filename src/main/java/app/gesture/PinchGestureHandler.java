/*
 * Turns a two-finger pinch into a signed scale step. The platform ScaleGestureDetector reads each
 * event, and its onScale callback stores the step in scaleValue and sets scaled. handleEvent then
 * copies the finger positions into points.
 */
package app.gesture;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;


public final class PinchGestureHandler extends GestureHandler {
    public ScaleGestureDetector detector;
    public boolean scaled;
    /**
     * Holds the last step from onScale until the next scale callback overwrites it.
     */
    public float scaleValue = 0;

    public PinchGestureHandler(Listener listener) {
        super(2);
        type = GestureType.PINCH;

        detector = new ScaleGestureDetector(listener.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener(){

                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scaled = true;
                        // Above zero when scaling up, below zero otherwise
                        scaleValue = (detector.getScaleFactor() - 1) * 2F;
                        return true;
                    }
                });

        // Should be off, by default
        detector.setQuickScaleEnabled(false);
    }

    @Override
    public final boolean handleEvent(MotionEvent event) {
        boolean accept = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Reset on each new gesture
            scaled = false;
        }

        detector.onTouchEvent(event); // sets scaled
        // scaled stays true until the next ACTION_DOWN, so every later event of the same gesture
        // is accepted too.
        if (scaled) {
            points[0].x = event.getX(0);
            points[0].y = event.getY(0);
            if (event.getPointerCount() > 1) {
                points[1].x = event.getX(1);
                points[1].y = event.getY(1);
            }
            accept = true;
        }
        return accept;
    }

    @Override
    public final float computeValue(float oldValue, float minValue, float maxValue) {
        // Example: a scale factor of 1.1 gives scaleValue 0.2, so with range 0 to 100 and old
        // value 50 the result is 100 * 0.2 + 50 = 70; a factor of 0.9 gives 30.
        return (maxValue - minValue) * scaleValue + oldValue;
    }
}
