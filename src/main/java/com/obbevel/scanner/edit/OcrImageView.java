/*
 * Shows an image with outlines drawn over recognized text regions, and lets a tap select one
 * region. Each region pairs a string with four corner points given as fractions of the drawable's
 * intrinsic size. The points are scaled to pixels, then mapped into view coordinates with the
 * scale and centering offset that onDraw recomputes from the image matrix on every draw. When the
 * finger lifts, onTouchEvent tests the tap against each outline using those last computed values,
 * stores the hit, redraws it in a second color and posts it to the listener.
 */
package com.obbevel.scanner.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.convert.UploadCallback;

import java.util.LinkedList;
import java.util.List;

public class OcrImageView extends AppCompatImageView {

    public float[] matrixValues = new float[9];

    public float scaleX, scaleY;
    public int drawnWidth, drawnHeight;
    public int offsetX, offsetY;

    public List<Pair<String, PointF[]>> texts = new LinkedList<>();
    public Pair<String, PointF[]> selectedText;

    public float strokeWidth = 2f;
    public Paint boxPaint;
    public Paint selectedPaint;

    public UploadCallback<Pair<String, PointF[]>> selectChangedListener;

    public OcrImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OcrImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        float density = getResources().getDisplayMetrics().density;

        boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boxPaint.setColor(0xFF24D748);
        boxPaint.setStrokeWidth(strokeWidth);
        boxPaint.setStyle(Paint.Style.STROKE);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(0xFFD72448);
        selectedPaint.setStrokeWidth(strokeWidth);
        selectedPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The offsets assume the drawn image is centered in the view; the matrix's translation entries
     * are not read. Example: a 1080x1920 view showing a 2000x3000 drawable at scale 0.54 gives
     * 1080x1620 drawn, offsetX 0 and offsetY (1920-1620)/2 = 150.
     */
    private void getDrawablePosition() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Matrix imageMatrix = getImageMatrix();
        imageMatrix.getValues(matrixValues);

        scaleX = matrixValues[Matrix.MSCALE_X];
        scaleY = matrixValues[Matrix.MSCALE_Y];

        final int drawableIntrinsicWidth = drawable.getIntrinsicWidth();
        final int drawableIntrinsicHeight = drawable.getIntrinsicHeight();
        drawnWidth = Math.round(drawableIntrinsicWidth * scaleX);
        drawnHeight = Math.round(drawableIntrinsicHeight * scaleY);

        offsetX = (getWidth() - drawnWidth) / 2;
        offsetY = (getHeight() - drawnHeight) / 2;
    }

    /**
     * Maps a drawable pixel x to a view x; with the numbers above, a fraction of 0.5 becomes pixel
     * 1000 and then view x 540.
     */
    public final float toViewX(float x) {
        return x * scaleX + offsetX;
    }

    public final float toViewY(float y) {
        return y * scaleY + offsetY;
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Null when no drawable is set or when the drawable is not a BitmapDrawable.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public Pair<String, PointF[]> getSelectedWord() {
        return selectedText;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Positions are refreshed before the early returns, so the scale and offsets used by touch
        // handling stay current even when there are no texts.
        getDrawablePosition();

        if (getDrawable() == null) {
            return;
        }

        if (texts == null || texts.size() == 0) {
            return;
        }

        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        Path path = new Path();
        // Each entry needs at least four points. All outlines go into one path, which is drawn
        // with a single call.
        for (Pair<String, PointF[]> text : texts) {
            path.moveTo(toViewX(text.second[0].x * width), toViewY(text.second[0].y * height));
            path.lineTo(toViewX(text.second[1].x * width), toViewY(text.second[1].y * height));
            path.lineTo(toViewX(text.second[2].x * width), toViewY(text.second[2].y * height));
            path.lineTo(toViewX(text.second[3].x * width), toViewY(text.second[3].y * height));
            path.lineTo(toViewX(text.second[0].x * width), toViewY(text.second[0].y * height));
        }
        canvas.drawPath(path, boxPaint);

        // The selection is drawn last, so its color covers the normal outline beneath it.
        if (selectedText != null) {
            Path selectedPath = new Path();
            selectedPath.moveTo(toViewX(selectedText.second[0].x * width), toViewY(selectedText.second[0].y * height));
            selectedPath.lineTo(toViewX(selectedText.second[1].x * width), toViewY(selectedText.second[1].y * height));
            selectedPath.lineTo(toViewX(selectedText.second[2].x * width), toViewY(selectedText.second[2].y * height));
            selectedPath.lineTo(toViewX(selectedText.second[3].x * width), toViewY(selectedText.second[3].y * height));
            selectedPath.lineTo(toViewX(selectedText.second[0].x * width), toViewY(selectedText.second[0].y * height));
            canvas.drawPath(selectedPath, selectedPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // When the view is hidden, touches go to the default handling. Otherwise every event is
        // consumed, which keeps the rest of the gesture, including ACTION_UP, coming to this view.
        if (getVisibility() != VISIBLE) {
            return super.onTouchEvent(event);
        }

        if (action == MotionEvent.ACTION_UP && getVisibility() == VISIBLE) {

            if (texts == null) {
                return true;
            }

            Drawable drawable = getDrawable();
            if (drawable == null) {
                return true;
            }

            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();

            // Every lift clears the selection first, so a tap outside all regions deselects, and
            // the listener is not told.
            selectedText = null;
            for (Pair<String, PointF[]> pair : texts) {

                Path path = new Path();
                path.moveTo(toViewX(pair.second[0].x * width), toViewY(pair.second[0].y * height));
                path.lineTo(toViewX(pair.second[1].x * width), toViewY(pair.second[1].y * height));
                path.lineTo(toViewX(pair.second[2].x * width), toViewY(pair.second[2].y * height));
                path.lineTo(toViewX(pair.second[3].x * width), toViewY(pair.second[3].y * height));
                path.lineTo(toViewX(pair.second[0].x * width), toViewY(pair.second[0].y * height));
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                Region r = new Region();
                // The clip region comes from the path's bounds, so contains tests the filled
                // quadrilateral, with the tap point truncated to whole pixels.
                r.setPath(path, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
                // The loop does not stop at a hit: with overlapping regions the last match stays
                // selected, and the listener is posted once for every match.
                if (r.contains((int) event.getX(), (int) event.getY())) {
                    selectedText = pair;

                    if (selectChangedListener != null) {
                        // Posting runs the listener after this touch event has finished.
                        post(() -> {
                            selectChangedListener.onComplete(pair);
                        });
                    }
                }
            }
            invalidate();
        }

        return true;
    }

    public void setSelectChangedListener(UploadCallback<Pair<String, PointF[]>> listener) {
        selectChangedListener = listener;
    }

    /**
     * Stores the caller's list itself and drops the old selection, which may not belong to the new
     * texts.
     */
    public void setTexts(List<Pair<String, PointF[]>> texts) {
        selectedText = null;
        this.texts = texts;
        invalidate();
    }
}
