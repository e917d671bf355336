package wheel;

import com.obbevel.common.view.WheelView;

/**
 * Posted by WheelView.animateToPosition after the scroll starts: makes the item the selection and
 * settles the wheel on it, so the listener hears it.
 */
public final class CenterRunnable implements Runnable {
    public final WheelView wheel;
    public final int position;

    public CenterRunnable(WheelView wheel, int position) {
        this.wheel = wheel;
        this.position = position;
    }

    @Override
    public void run() {
        wheel.selectedPosition = wheel.clampToSelectable(position);
        wheel.scrollToSelectedItem();
    }
}
