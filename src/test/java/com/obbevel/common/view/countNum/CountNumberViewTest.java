package com.obbevel.common.view.countNum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The photo count: marks sit on the shown image, taps add or remove them, the result shares. */
@RunWith(RobolectricTestRunner.class)
public class CountNumberViewTest {

    private static void tap(CountNumberView view, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void marksFollowTheShownImageAndTapsAddOrRemoveThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountNumberView view = new CountNumberView(activity, null);
        List<Integer> counts = new ArrayList<>();
        view.resultCallback = counts::add;
        // A 200x100 image fitted into 400x400 is shown 400x200, 100 px from the top.
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.setContentView(view, new ViewGroup.LayoutParams(400, 400));
        ShadowLooper.idleMainLooper();
        view.imageWidth = 200;
        view.imageHeight = 100;
        view.setPointList(Arrays.asList(new Point(0, 0), new Point(200, 0), new Point(0, 100),
                new Point(200, 100), new Point(100, 50)));
        assertEquals(new RectF(0, 100, 400, 300), view.imageRect);
        assertEquals(Integer.valueOf(5), counts.get(counts.size() - 1));

        tap(view, 200, 200);  // on the centre mark: removed
        assertEquals(Integer.valueOf(4), counts.get(counts.size() - 1));
        tap(view, 100, 150);  // on the image, no mark: a fifth mark
        assertEquals(5, view.getNum());
        tap(view, 4, 104);    // on the first corner mark: removed, the rest count on from 1
        List<Integer> positions = new ArrayList<>();
        for (CountNumMark mark : view.marks) positions.add(mark.getPosition());
        assertEquals(Arrays.asList(0, 1, 2, 3), positions);

        // Corner marks reach past the view's edges; the shared picture is cut to the view.
        view.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        Bitmap shared = view.getShareResult();
        assertTrue(shared.getWidth() <= 400 && shared.getHeight() > 200);
    }
}
