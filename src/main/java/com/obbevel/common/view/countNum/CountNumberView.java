/*
 * Shows an image and lays numbered circle marks over it, built from pointList or rectList given in
 * image pixels, or added and removed by taps. buildMarks maps each entry into view coordinates
 * through the image matrix and the size in imageWidth and imageHeight, then reports the mark count
 * to resultCallback, as each changing tap does. onDraw draws every mark and records in shareRect
 * the box around the marks and the shown image; getShareResult crops that box from the drawing
 * cache and stacks a header showing the count above it. A mark's position stays equal to its index
 * in marks.
 */
package com.obbevel.common.view.countNum;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.R;

import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CountNumberView extends AppCompatImageView {

    /**
     * Preferred over rectList: buildMarks reads rectList only when this is null or empty.
     */
    @androidx.annotation.Nullable
    public List<Point> pointList;

    @androidx.annotation.Nullable
    public List<RectF> rectList;


    public Paint fillPaint;

    public RectF shareRect;
    public TextPaint textPaint;
    public Paint.FontMetrics fontMetrics;

    public Paint strokePaint;
    /**
     * 边线宽度
     */
    public float strokeWidth;

    /**
     * Running bounds for onDraw, reset on each pass; they start at the int extremes so the first
     * mark sets them.
     */
    public float minX = Integer.MAX_VALUE;
    public float minY = Integer.MAX_VALUE;
    public float maxX = Integer.MIN_VALUE;
    public float maxY = Integer.MIN_VALUE;

    public int defaultRadius = 20;

    /***
     *
     * 标签
     */
    public ArrayList<CountNumMark> marks = new ArrayList<>();

    /**
     * Receives the number of marks after each rebuild and each tap inside the image.
     */
    @Nullable
    public ResultCallback<Integer> resultCallback;


    public CountNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.black_42));

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.color_0848F0));
        // Kept in a field because every CountNumMark shrinks its circle by half of it.
        strokeWidth = DisplayUtil.dpToPx(context, 2.0F);
        strokePaint.setStrokeWidth(strokeWidth);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DisplayUtil.dpToPx(context, 12.0F));
        textPaint.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
        // Read once here; marks centre their number with it, so a later change of text size would
        // not reach them.
        fontMetrics = textPaint.getFontMetrics();

        shareRect = new RectF();

    }

    /**
     * Set by the first buildMarks that finds a drawable; onDraw draws nothing until then.
     */
    public boolean ready;

    public RectF imageRect;

    /**
     * Size of the source image in pixels; while either is 0, buildMarks returns without
     * rebuilding, redrawing or calling back, and old marks stay.
     */
    public int imageWidth;
    public int imageHeight;

    public int drawCount;
    public Runnable retryTask;

    public final void buildMarks() {
        // While no drawable is set this posts itself again every 50 ms, so it keeps retrying until
        // one is.
        if (getDrawable() == null) {
            // the drawable is not set yet, try again shortly
            retryTask = this::buildMarks;
            postDelayed(retryTask, 50L);
            return;
        }
        drawCount = 0;
        ready = true;
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }

        if (marks == null) {
            marks = new ArrayList<>();
        }
        if (marks.size() > 0) {
            marks.clear();
        }

        Drawable drawable = getDrawable();

        Matrix m = getImageMatrix();
        float[] values = new float[9];
        m.getValues(values);
        // The matrix translation places the image and its scale sizes it, so imageRect is the
        // shown image.
        float dx = values[Matrix.MTRANS_X];
        float dy = values[Matrix.MTRANS_Y];
        //当前的宽和高
        imageRect = new RectF();

        // The image matrix is measured from the content area, so padding shifts the image: with dx
        // 20, no padding, an intrinsic width of 1000 and scale 0.5, imageRect runs from 20 to 520.
        imageRect.left = dx + getPaddingLeft();
        imageRect.top = dy + getPaddingTop();
        imageRect.right = imageRect.left + drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        imageRect.bottom = imageRect.top + drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];

        if (pointList != null && pointList.size() > 0) {
            for (int i = 0; i < pointList.size(); i++) {
                Point point = pointList.get(i);
                double x = ToastUtil.normalize(point.x, imageWidth);
                double y = ToastUtil.normalize(point.y, imageHeight);
                // The normalized value is used as a fraction of the shown image: 0.25 on the rect
                // above gives 20 + 500 × 0.25 = 145.
                float centerX = (float) (imageRect.left + imageRect.width() * x);
                float centerY = (float) (imageRect.top + imageRect.height() * y);
                CountNumMark countNumMark = new CountNumMark(centerX, centerY, fontMetrics, strokeWidth);
                // Each mark takes its list index, so its label is index + 1.
                countNumMark.setPositionText(i);
                marks.add(countNumMark);
            }
        } else {
            if (rectList != null && rectList.size() > 0) {
                for (int i = 0; i < rectList.size(); i++) {
                    RectF rectF = rectList.get(i);
                    double left = ToastUtil.normalize(rectF.left, imageWidth);
                    double top = ToastUtil.normalize(rectF.top, imageHeight);
                    double right = ToastUtil.normalize(rectF.right, imageWidth);
                    double bottom = ToastUtil.normalize(rectF.bottom, imageHeight);

                    float leftF, topF, rightF, bottomF;

                    leftF = (float) (imageRect.left + imageRect.width() * left);
                    topF = (float) (imageRect.top + imageRect.height() * top);
                    rightF = (float) (imageRect.left + imageRect.width() * right);
                    bottomF = (float) (imageRect.top + imageRect.height() * bottom);

                    // Overwrites the caller's RectF in place with view coordinates, and the mark
                    // keeps that same object as its hit box.
                    rectF.set(leftF, topF, rightF, bottomF);

                    CountNumMark countNumMark = new CountNumMark(rectF, fontMetrics, strokeWidth);
                    countNumMark.setPositionText(i);
                    marks.add(countNumMark);
                }
            }
        }


        invalidate();
        if (resultCallback != null && marks != null) {
            resultCallback.onResult(marks.size());
        }
    }

    public void setPointList(@androidx.annotation.Nullable List<Point> pointList) {
        // Null or empty input is ignored, keeping the previous list and marks.
        if (pointList == null || pointList.size() == 0) {
            return;
        }
        this.pointList = pointList;
        buildMarks();
    }

    public void setRectFList(@androidx.annotation.Nullable List<RectF> rectList) {
        if (rectList == null || rectList.size() == 0) {
            return;
        }
        // Has no visible effect while pointList holds entries, since buildMarks reads that list
        // first.
        this.rectList = rectList;
        buildMarks();
    }

    public Bitmap getShareResult() {
        // shareRect is filled only by onDraw with at least one mark. Before that its width is 0
        // and createBitmap throws. Marks on the image's edges reach past the view: cut to it.
        shareRect.intersect(0, 0, getWidth(), getHeight());
        // intersect changes shareRect itself, and the casts drop fractions, so the crop can be up
        // to a pixel smaller than the box.
        int left = (int) shareRect.left;
        int top = (int) shareRect.top;
        int width = (int) shareRect.width();
        int height = (int) shareRect.height();
        setDrawingCacheEnabled(true);
        buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(getDrawingCache(), left, top, width, height);
        setDrawingCacheEnabled(false);
        destroyDrawingCache();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View topView = layoutInflater.inflate(R.layout.view_num, null);
        TextView tvNum = topView.findViewById(R.id.tv_2);
        ConstraintLayout clContent = topView.findViewById(R.id.cl_content);

        tvNum.setText(getNum()+"");
        // An exact width with an unspecified height lets the header wrap its content to the crop's
        // width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((int) shareRect.width(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        clContent.measure(widthSpec, heightSpec);
        clContent.layout(0, 0, clContent.getMeasuredWidth(), clContent.getMeasuredHeight());
        Bitmap topBitmap = Bitmap.createBitmap(clContent.getWidth(), clContent.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(topBitmap);
        clContent.draw(canvas1);

        int bmw = bitmap.getWidth();
        int topHeight = topBitmap.getHeight();

        Bitmap retBmp = Bitmap.createBitmap(bmw, topHeight + bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBmp);
        canvas.drawBitmap(topBitmap, 0, 0, null);
        // The crop sits 2 dp higher so it overlaps the header's last rows, which leaves the final
        // 2 dp of the result empty: with a 100 px header, a 400 px crop and 4 px for 2 dp, the
        // result is 500 px tall with the crop in rows 96 to 495.
        canvas.drawBitmap(bitmap, 0, topBitmap.getHeight() - DisplayUtil.dpToPx(null, 2.0F), null);
        // Both pieces are recycled here; the caller owns only the returned bitmap.
        topBitmap.recycle();
        bitmap.recycle();
        return retBmp;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!ready || marks == null || marks.size() == 0) {
            return;
        }
        // Bounds restart on each draw so removed marks stop widening the share area.
        minX = Integer.MAX_VALUE;
        minY = Integer.MAX_VALUE;
        maxX = Integer.MIN_VALUE;
        maxY = Integer.MIN_VALUE;
        for (CountNumMark sticker : marks) {
            sticker.draw(canvas, fillPaint, strokePaint, textPaint);
            RectF rectF = sticker.getMarkRectF();
            minX = Math.min(rectF.left, minX);
            minY = Math.min(rectF.top, minY);
            maxX = Math.max(rectF.right, maxX);
            maxY = Math.max(rectF.bottom, maxY);
        }
        // The union always takes in the shown image: marks spanning 10 to 600 over an image from
        // 20 to 520 give 10 to 600, and a single mark inside the image gives the image's own
        // bounds.
        minX = Math.min(imageRect.left, minX);
        minY = Math.min(imageRect.top, minY);
        maxX = Math.max(imageRect.right, maxX);
        maxY = Math.max(imageRect.bottom, maxY);
        shareRect.set(minX, minY, maxX, maxY);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only the down event acts, once per gesture; the return value is left to ImageView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RectF imageRect = this.imageRect;
            if (imageRect == null) {
                return super.onTouchEvent(event);
            }
            if (!imageRect.contains(event.getX(), event.getY())) {
                //图片范围外不处理
                ToastUtil.showToast(getContext(), "请在图片显示范围内点击");
                return super.onTouchEvent(event);
            }
            boolean addNew = true;
            int size = marks.size();
            if (size > 0) {
                List<CountNumMark> list = new LinkedList<>();
                // Scans from the newest mark so the one drawn on top wins where marks overlap;
                // marks passed over are kept in list.
                for (int i = size - 1; i >= 0; i--) {
                    CountNumMark sticker = marks.get(i);
                    if (sticker.inStickerBounds(event.getX(), event.getY())) {
                        addNew = false;
                        marks.remove(i);
                        // Every mark after the removed one moves down a place, keeping positions
                        // equal to indexes: with marks 0 to 4, tapping mark 2 renumbers 4 to 3 and
                        // 3 to 2.
                        if (list.size() > 0) {
                            CountNumMark tempSticker = null;
                            while ((tempSticker = ((LinkedList<CountNumMark>) list).pollLast()) != null) {
                                tempSticker.setPositionText(tempSticker.getPosition() - 1);
                            }
                        }
                        break;
                    }
                    ((LinkedList<CountNumMark>) list).offer(sticker);
                }
            }

            if (addNew) {
                // A tap-made mark's hit area is a box 12 dp around the tap, so a second tap inside
                // it removes the mark again.
                CountNumMark countNumMark = new CountNumMark(event.getX(), event.getY(), fontMetrics, strokeWidth);
                if (marks == null) {
                    marks = new ArrayList<>();
                }
                // Appended last with the next free position, so its label equals the new count.
                countNumMark.setPositionText(marks.size());
                marks.add(countNumMark);
            }
            invalidate();
            if (resultCallback != null && marks != null) {
                resultCallback.onResult(marks.size());
            }
        }
        return super.onTouchEvent(event);
    }


    public int getNum() {
        // Returns 0 if the public field has been set to null.
        if (marks == null) {
            return 0;
        }
        return marks.size();
    }


}
