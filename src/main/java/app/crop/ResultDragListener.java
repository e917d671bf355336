/*
 * Lets the user drag a view up and down inside an OcrResultView by shifting its top margin on each
 * move, which resizes the picture and text areas around it. Moves up are refused while pictureBox
 * is under 100 px tall, and moves down while textBox is.
 */
package app.crop;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.scanner.edit.OcrResultView;

/**
 * 手指操作：拖动视图
 */
public final class ResultDragListener implements View.OnTouchListener {

    public final OcrResultView resultView;
    public int lastY = 0;

    public ResultDragListener(OcrResultView resultView) {
        this.resultView = resultView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX(); // 触摸点相对于视图的X坐标
        int y = (int) event.getY(); // 触摸点相对于视图的Y坐标

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                int left = v.getLeft(); // 获取视图左边缘相对于父视图的X坐标
                int right = v.getRight(); // 获取视图右边缘相对于父视图的X坐标
                int top = v.getTop(); // 获取视图上边缘相对于父视图的Y坐标
                int bottom = v.getBottom(); // 获取视图下边缘相对于父视图的Y坐标
                // lastY is set only on down. y is relative to the view, which itself moves by dy,
                // so each offset stays measured from the finger's spot on the view. Example: down
                // at y=20, the finger goes 10 px lower so y=30 and dy=10; the view then moves 10
                // px and the finger reads 20 again.
                lastY = y;

                break;
            case MotionEvent.ACTION_MOVE:
                // Keeps the parent from taking the drag as its own scroll until the finger lifts.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                int dy = y - lastY;
                if (resultView.binding.pictureBox.getHeight() < 100 && dy < 0) {
                    return true;
                }
                if (resultView.binding.textBox.getHeight() < 100 && dy > 0) {
                    return true;
                }

                // 更新视图的布局参数
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                // The margin change is followed by a parent layout pass, which is what moves the
                // view on screen.
                params.topMargin = params.topMargin + dy;
                v.setLayoutParams(params);
                v.getParent().requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                // 手指离开屏幕时的操作
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Returning true for every action, down included, is what keeps the following move and up
        // events coming to this view.
        return true;
    }
}
