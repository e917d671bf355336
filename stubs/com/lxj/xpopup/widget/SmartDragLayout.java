package com.lxj.xpopup.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * Stand-in for XPopup's SmartDragLayout: a layout whose content is scrolled into view; maxY is the
 * scroll at which it is fully open. Nothing in the app shows one; the app's DragSettleTask scrolls
 * it open.
 */
public class SmartDragLayout extends FrameLayout {
    public static final int STATUS_OPENING = 3;
    public static final int STATUS_CLOSING = 4;
    public int maxY;
    public boolean enableDrag = true;
    /** Stops a third of the way when dragging is on. */
    public boolean isThreeDrag;
    public int status;
    private final OverScroller scroller;

    public SmartDragLayout(Context context) {
        super(context);
        scroller = new OverScroller(context);
    }

    public void smoothScroll(int dy, boolean isOpen) {
        status = isOpen ? STATUS_OPENING : STATUS_CLOSING;
        scroller.startScroll(getScrollX(), getScrollY(), 0, dy, 300);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
