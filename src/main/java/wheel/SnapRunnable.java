package wheel;

import com.obbevel.common.view.WheelView;

/**
 * Posted by WheelView.selectPosition: once the wheel is laid out, jumps so that the item sits under
 * the centre indicator, then settles there (the listener hears the item).
 */
public final class SnapRunnable implements Runnable {
    public final WheelView wheel;
    public final int position;

    public SnapRunnable(WheelView wheel, int position) {
        this.wheel = wheel;
        this.position = position;
    }

    @Override
    public void run() {
        if (wheel.pendingSnap == this) wheel.pendingSnap = null;
        wheel.scrollTo((int) (position * wheel.itemWidth - wheel.centerX), 0);
        wheel.selectedPosition = position;
        wheel.scrollToSelectedItem();
        wheel.invalidate();
    }
}
