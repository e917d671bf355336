/*
 * Reports single taps and long presses through the platform GestureDetector. Its callbacks set
 * tapped and switch type between TAP and LONG_TAP, and handleEvent copies the current event's
 * position into the one point.
 */
package app.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;


public final class TapGestureHandler extends GestureHandler {
    public GestureDetector detector;
    public boolean tapped;

    public TapGestureHandler(Listener listener) {
        super(1);

        detector = new GestureDetector(listener.getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tapped = true;
                type = GestureType.TAP;
                return true;
            }

            // The detector raises the long press from its own timer, so the first event handled
            // after it fires is the one that reports it.
            @Override
            public void onLongPress(MotionEvent e) {
                tapped = true;
                type = GestureType.LONG_TAP;
            }
        });
        detector.setIsLongpressEnabled(true);
    }

    @Override
    public final boolean handleEvent(MotionEvent event) {
        // Reset on each new gesture
        if (event.getAction() == MotionEvent.ACTION_DOWN) tapped = false;
        detector.onTouchEvent(event); // sets tapped
        if (tapped) {
            points[0].x = event.getX();
            points[0].y = event.getY();
        }
        return tapped;
    }

    @Override
    public final float computeValue(float oldValue, float minValue, float maxValue) {
        // Always 0, since a tap carries no amount; clampValue still moves it into the range, e.g.
        // to 10 for a range of 10 to 20 when the old value is not near 10.
        return 0;
    }
}
