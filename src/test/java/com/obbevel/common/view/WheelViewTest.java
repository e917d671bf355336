/*
 * Tests the WheelView scan-mode picker with five ScanModel items, set into a bare activity at a
 * width of 600. Every listener call is recorded in heard. The tests read the package-visible
 * itemWidth, centerX, scrollBounds, flinging and scroller to work out the expected scroll
 * positions. Item i sits centred when scrollX equals i times itemWidth minus centerX. Selection is
 * tested by position, by animation, by raw scroll, by narrowing the range and the list, and by
 * touch.
 */
package com.obbevel.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obbevel.scanner.ScanModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The scan-mode wheel: which mode ends up selected, and when the scan screen hears of it. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    /**
     * Five items give positions 0 to 4. The labels are the texts the wheel measures and draws.
     */
    private final List<ScanModel> models = Arrays.asList(new ScanModel(1, "文档"), new ScanModel(2, "证件"),
            new ScanModel(3, "表格"), new ScanModel(4, "计数"), new ScanModel(5, "翻译"));
    private final List<ScanModel> heard = new ArrayList<>();
    private WheelView wheel;

    @Before
    public void showWheel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        wheel = new WheelView(activity, Robolectric.buildAttributeSet().build());
        activity.setContentView(wheel, new ViewGroup.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheel.setItems(models);
        wheel.setOnWheelItemSelectedListener(heard::add);
        // Idling first delivers any selection the wheel posted while setting up. Clearing
        // afterwards leaves heard holding only what a test itself causes.
        ShadowLooper.idleMainLooper();
        heard.clear();
    }

    @Test
    public void selectingAPositionCentresItAndTellsTheListenerOnce() {
        wheel.selectPosition(2);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(models.get(2)), heard);
        // With, say, itemWidth 120 and centerX 300, position 2 gives a scroll of 2 × 120 − 300 =
        // −60.
        assertEquals((int) (2 * wheel.itemWidth - wheel.centerX), wheel.getScrollX());
        // Settling again on the same item is not news.
        wheel.scrollToSelectedItem();
        assertEquals(1, heard.size());

        // The animated move ends only once the main looper has been idled, and its end reports
        // item 4.
        wheel.animateToPosition(4);
        ShadowLooper.idleMainLooper();
        assertSame(models.get(4), heard.get(heard.size() - 1));
    }

    @Test
    public void scrollPicksTheNearestItemWithinTheSelectableRange() {
        // A scroll that puts 1.6 item widths under the centre picks item 2, and 1.4 picks item 1:
        // the nearest centre wins.
        wheel.selectAtScroll((int) (1.6f * wheel.itemWidth - wheel.centerX));
        assertEquals(2, wheel.getSelectedPosition());
        wheel.selectAtScroll((int) (1.4f * wheel.itemWidth - wheel.centerX));
        assertEquals(1, wheel.getSelectedPosition());
        // Scrolls far past either end are clamped to the first or last selectable index.
        wheel.selectAtScroll(100000);
        assertEquals(4, wheel.getSelectedPosition());
        wheel.selectAtScroll(-100000);
        assertEquals(0, wheel.getSelectedPosition());
    }

    @Test
    public void narrowingTheRangeOrTheListMovesTheSelectionInside() {
        wheel.selectPosition(4);
        ShadowLooper.idleMainLooper();
        // Lowering the cap below the current selection pulls the selection down to the cap. The
        // listener is told once the looper has run.
        wheel.setMaxSelectableIndex(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, wheel.getSelectedPosition());
        assertSame(models.get(1), heard.get(heard.size() - 1));

        wheel.setMaxSelectableIndex(4);
        wheel.selectPosition(4);
        // With only two items, selection 4 is clamped to index 1, the last one, even though the
        // cap is still 4.
        wheel.setItems(models.subList(0, 2));
        assertEquals(1, wheel.getSelectedPosition());
        // The whole list again: its last item is selectable again.
        wheel.setItems(models);
        // The huge scroll reaches 4, so the two-item clamp did not stay as a cap.
        wheel.selectAtScroll(100000);
        assertEquals(4, wheel.getSelectedPosition());
    }

    @Test
    public void newItemsAreMeasuredAtTheSelectedSizeAndBoundTheScroll() {
        // This width was measured when setItems ran during setup.
        float width = wheel.itemWidth;
        // Drawing leaves the paint at the unselected size and face.
        wheel.draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)));
        // Re-measuring after a draw must give the same width, so setItems measures with the
        // selected text size whatever state the paint was left in.
        wheel.setItems(models);
        assertEquals(width, wheel.itemWidth, 0);
        wheel.setItems(Arrays.asList(new ScanModel(6, "Document"), new ScanModel(7, "Card")));
        // With two items the scroll runs from item 0 centred to item 1 centred, a span of exactly
        // one itemWidth.
        assertEquals(wheel.itemWidth, wheel.scrollBounds.width(), 0);
    }

    @Test
    public void aTouchStopsAFling() {
        // A 40 px leftward drag over 20 ms, about 2000 px/s, is fast enough that the release
        // starts a fling.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 320, 20, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 20, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 280, 20, 0));
        assertTrue(wheel.flinging);
        // A new DOWN during the fling must abort the scroller at once.
        wheel.onTouchEvent(MotionEvent.obtain(30, 30, MotionEvent.ACTION_DOWN, 280, 20, 0));
        assertTrue(wheel.scroller.isFinished());
    }
}
