/*
 * Inflates the login sheet layout under the app theme, lays it out 400 px wide at its natural
 * height, renders single views into ARGB bitmaps and samples chosen pixels. The colours are
 * compared per channel with a tolerance instead of exact equality, so edge blending and rounding
 * do not fail the checks. The first test covers rounded corners, solid fill, border-only stroke,
 * gradient and selected fill. The second polls until Glide has set the wechat icon on a
 * LoadImageView. Glide is torn down after each test.
 */
package com.obbevel.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The Shape views and LoadImageView of the login sheet, inflated from its layout and drawn. */
@RunWith(RobolectricTestRunner.class)
public class ShapeViewsTest {

    @After
    public void releaseGlide() {
        // Glide is a process-wide singleton; tearing it down means the next test starts with a
        // fresh instance instead of one holding this test's requests.
        Glide.tearDown();
    }

    private static View inflateLoginSheet() {
        // The theme wrapper lets theme attributes used by the layout resolve when it is inflated
        // outside an activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_login, null);
        // The width is fixed at 400 and the height is left unspecified, so the sheet measures to
        // its content height. The layout call then gives every view a real size, which draw needs.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        return root;
    }

    private static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void assertColorNear(int expected, int actual) {
        // Every channel, alpha included, must differ by less than 24. For example, expected
        // 0xFF0848F0 against an actual 0xFF0A4AEE differs by 2 in each colour channel and passes.
        assertTrue(String.format("expected #%08x, got #%08x", expected, actual),
                Math.abs(Color.red(expected) - Color.red(actual)) < 24
                        && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                        && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24
                        && Math.abs(Color.alpha(expected) - Color.alpha(actual)) < 24);
    }

    @Test
    public void shapesDrawTheirAttributes() {
        View root = inflateLoginSheet();
        Bitmap sheet = draw(root);
        // Only the top corners are rounded: the top-left corner is cut, the bottom-left one filled.
        assertEquals(0, Color.alpha(sheet.getPixel(0, 0)));
        assertColorNear(Color.WHITE, sheet.getPixel(0, sheet.getHeight() - 1));

        View phone = root.findViewById(R.id.et_input_phone);
        // The pixel is sampled 4 px in from the left on the vertical middle, which reads the
        // input's background fill and not its text.
        assertColorNear(0xFFF2F3F5, draw(phone).getPixel(4, phone.getHeight() / 2));

        // Border only: the left edge carries the stroke colour, the inside stays clear.
        View getCode = root.findViewById(R.id.tv_get_code);
        Bitmap code = draw(getCode);
        assertColorNear(0xFF0848F0, code.getPixel(0, getCode.getHeight() / 2));
        // Pixel (12, 4) lies inside the stroke, so it must be fully transparent.
        assertEquals(0, Color.alpha(code.getPixel(12, 4)));

        // Gradient from the start to the end colour; selected, the select colour fills it.
        ShapeTextView login = root.findViewById(R.id.tv_phone_login);
        int y = login.getHeight() / 2;
        Bitmap normal = draw(login);
        // The colours are sampled 24 px in from each end on the middle row, so the rounded ends do
        // not blend into the reading.
        assertColorNear(0xFF0848F0, normal.getPixel(24, y));
        assertColorNear(0xFF5B8CFF, normal.getPixel(login.getWidth() - 24, y));
        // Once selected, both ends show the same select colour, so the gradient is replaced rather
        // than tinted.
        login.setSelected(true);
        Bitmap selected = draw(login);
        assertColorNear(0xFF0636B4, selected.getPixel(24, y));
        assertColorNear(0xFF0636B4, selected.getPixel(login.getWidth() - 24, y));
    }

    @Test
    public void loadImageViewLoadsItsResourceThroughGlide() throws InterruptedException {
        View root = inflateLoginSheet();
        LoadImageView wechat = root.findViewById(R.id.img_wx_login);
        // Polls at most 250 times with 20 ms sleeps, about five seconds. Sleeping gives Glide's
        // worker threads time to decode, and idling the main looper delivers the result to the
        // view.
        for (int i = 0; i < 250 && wechat.getDrawable() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(wechat.getDrawable());
        Bitmap icon = draw(wechat);
        // The centre pixel of the drawn icon must carry the icon's green.
        assertColorNear(0xFF07C160, icon.getPixel(wechat.getWidth() / 2, wechat.getHeight() / 2));
    }
}
