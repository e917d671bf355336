/*
 * Decides on each move whether a scrollable view keeps the gesture. If the finger moved more
 * vertically than horizontally and the view can scroll vertically, the parent is told not to
 * intercept; otherwise, and on up, it may intercept again. Returning false leaves every event to
 * the view's own handling.
 */
package app.crop;

import android.view.MotionEvent;
import android.view.View;

/**
 * 处理滑动冲突
 */
public final class ScrollConflictListener implements View.OnTouchListener {
    public int lastX;
    public int lastY;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // True when the view can scroll further up or down from where it is now.
        boolean canVerticalScroll = v.canScrollVertically(-1) || v.canScrollVertically(1);
        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;

                if (Math.abs(deltaX) < Math.abs(deltaY) && canVerticalScroll) {
                    // 垂直滑动，告知父布局不要拦截事件
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Updated on every event, down included, so each move's delta is taken from the previous
        // event. Example: (100,200) to (105,230) gives 5 against 30, so the move counts as
        // vertical.
        lastX = x;
        lastY = y;

        // 这里返回false继续传递事件，true会拦截后续事件
        return false;
    }
}
