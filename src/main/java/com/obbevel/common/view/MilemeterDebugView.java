/*
 * Draws the contours held in a shared ContourBuffer as a debug overlay, each as a green polyline
 * with a blue circle on its last point. Points are scaled from the buffer's mask size to the view
 * size and mirrored horizontally. setMilemeter only stores the buffer, so the owner must
 * invalidate the view to get a redraw.
 */
package com.obbevel.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

import org.opencv.core.Mat;

import app.convert.ContourBuffer;

import org.opencv.core.Point;

public class MilemeterDebugView extends View {
  public Paint circlePaint;
  public Paint linePaint;
  public ContourBuffer milemeter;

  public MilemeterDebugView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(0xff0000ff);
    circlePaint.setStrokeWidth(1);
    circlePaint.setStyle(Paint.Style.STROKE);

    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    linePaint.setColor(0xff00ff00);
    linePaint.setStrokeWidth(1);
    linePaint.setStyle(Paint.Style.STROKE);
  }

  public void setMilemeter(ContourBuffer milemeter) {
    this.milemeter = milemeter;
  }

  @Override
  public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (milemeter == null) {
      return;
    }
    // The mask's rows and columns give the coordinate space the contour points are expressed in.
    int height = milemeter.mask == null ? 0 : milemeter.mask.rows();
    int width = milemeter.mask == null ? 0 : milemeter.mask.cols();
    LinkedList<LinkedList<Point>> contours;
    // Only the outer list is copied while holding the buffer's monitor, so the loop walks a
    // snapshot of which contours exist while the point lists inside stay shared.
    synchronized (milemeter) {
      contours = new LinkedList<>(milemeter.contours);
    }
    for (LinkedList<Point> contour : contours) {
      // Contours of two points or fewer are skipped.
      if (contour.size() <= 2) {
        continue;
      }
      Point last = contour.peekLast();
      // x is mirrored: with a 640-column mask in a 320 px wide view, x = 100 maps to 320 - 50 =
      // 270.
      canvas.drawCircle(getWidth() - (int) (last.x * getWidth() / width), (int) (last.y * getHeight() / height), 2, circlePaint);

      float[] pts = new float[contour.size() * 2];
      for (int i = 0; i < contour.size(); i++) {
        pts[i * 2] = (float) getWidth() - (float) (contour.get(i).x * getWidth() / width);
        pts[i * 2 + 1] = (float) (contour.get(i).y * getHeight() / height);
      }
      // drawLines reads four floats per segment, so points are joined in pairs: 0 to 1, 2 to 3,
      // and so on; the second pass, one point later, joins 1 to 2, 3 to 4, so the trace is whole.
      canvas.drawLines(pts, linePaint);
      canvas.drawLines(pts, 2, pts.length - 2, linePaint);
    }
  }
}
