/*
 * Checks that setClickListeners wraps each view's listener so a click is first queued in
 * Reporter.pendingItems and then passed on. One view is given the activity itself, the other a
 * method-reference listener that records the clicked view. After each click the test reads the
 * newest queued item to check its page, event and action. Finally it clears the wrapper's weak
 * reference to show that a collected listener swallows the click.
 */
package com.obbevel.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import app.ui.BaseActivity;

import com.obbevel.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Views given to setClickListeners report each click, then hand it to their listener. */
@RunWith(RobolectricTestRunner.class)
public class TrackingClickTest {
    @Test
    public void clicksAreReportedUnderTheViewIdThenForwarded() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        View back = new View(activity);
        back.setId(R.id.img_back);
        List<View> clicked = new ArrayList<>();
        TrackingClickListener plain = clicked::add;
        View close = new View(activity);
        close.setId(R.id.img_close);
        TrackingClickListener.setClickListeners(activity, back);
        TrackingClickListener.setClickListeners(plain, close);
        // Other tests' background reports may fill the shared batch: start empty, send none here.
        Reporter.pendingItems.clear();
        // The flag is static and shared with other tests, so it is set back to false at the end of
        // this test.
        Reporter.uploading.set(true);

        back.performClick();
        // The batch was emptied just before this, so the newest entry is the one this click added.
        Reporter.LogItem item = Reporter.pendingItems.get(Reporter.pendingItems.size() - 1);
        // When the listener is the activity, the page is its simple class name and the event is
        // the view id's full resource name.
        assertEquals("BaseActivity", item.page);
        assertEquals("com.obbevel.scanner:id/img_back", item.event);
        assertEquals("onClick", item.action);

        close.performClick();
        item = Reporter.pendingItems.get(Reporter.pendingItems.size() - 1);
        // The page is the listener's simple class name. A method reference gets a generated class,
        // so the expected name is read at run time rather than written out.
        assertEquals(plain.getClass().getSimpleName(), item.page);
        assertEquals("com.obbevel.scanner:id/img_close", item.event);
        assertEquals(1, clicked.size());
        // The wrapper hands the listener the very view that was clicked.
        assertSame(close, clicked.get(0));

        // A listener already collected: the click is dropped.
        ((TrackingClickListener.WeakClickListener) shadowOf(close).getOnClickListener()).listenerRef.clear();
        close.performClick();
        assertEquals(1, clicked.size());
        Reporter.uploading.set(false);
    }
}
