/*
 * Runnable that finishes opening a SmartDragLayout by scrolling toward maxY, then marks it
 * opening.
 */
package app.ui.decor;

import com.lxj.xpopup.widget.SmartDragLayout;

public final class DragSettleTask implements Runnable {
    public final SmartDragLayout layout;

    public DragSettleTask(SmartDragLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        SmartDragLayout smartDragLayout = layout;
        int dy = smartDragLayout.maxY - smartDragLayout.getScrollY();
        // Example: maxY 900 and scrollY 300 give dy 600; with drag enabled and three-drag set, it
        // scrolls 200.
        smartDragLayout.smoothScroll(smartDragLayout.enableDrag && smartDragLayout.isThreeDrag ? (int) (dy / 3d) : dy, true);
        layout.status = SmartDragLayout.STATUS_OPENING;
    }
}
