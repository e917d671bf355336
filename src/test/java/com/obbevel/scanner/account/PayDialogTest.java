/*
 * Checks the VIP purchase sheet that MainActivity shows on start when the system property
 * standin.pay.dialog is set, with prices and a countdown served by the local server. The property
 * is set before the activity is built and cleared after each test. The test finds the sheet as the
 * latest dialog, checks the three-row price list and the countdown, switches the payment method,
 * pays for the first package and closes the sheet, expecting AccountEndpoints to have recorded a
 * new order with no paid entry.
 */
package com.obbevel.scanner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.AccountEndpoints;
import standin.StandInServer;

/** The VIP sheet the start shows when the catalogue asks: catalogue and countdown from the billing stand-in, method switch, pay stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PayDialogTest {
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        StandInServer.start();
        // Set before buildActivity because the sheet appears during start-up.
        System.setProperty("standin.pay.dialog", "true");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void noDialog() {
        // Cleared so a later test in the same JVM does not get the sheet on start.
        System.clearProperty("standin.pay.dialog");
    }

    /**
     * Expects the id to be a TextView in the dialog; a missing id gives a NullPointerException
     * here.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsSheetWithPricesCountdownAndPayingStaysUnpaid() {
        // Another dialog may be the latest one at start, so the wait also requires the pay button
        // to be inside it.
        LoginTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("开通VIP会员", ((TextView) sheet.findViewById(R.id.title)).getText().toString());

        RecyclerView prices = sheet.findViewById(R.id.rcv_vip_price);
        assertEquals(View.VISIBLE, prices.getVisibility());
        assertEquals(3, prices.getAdapter().getItemCount());
        // A RecyclerView creates no child rows until it is measured and laid out; this pass, 1080
        // pixels wide and up to 600 high, lets getChildAt return item rows.
        prices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST));
        prices.layout(0, 0, 1080, 600);
        // Child 1 is the second package in adapter order; its price text must read 68.
        TextView yearly = prices.getChildAt(1).findViewById(R.id.money);
        assertEquals("68", yearly.getText().toString());

        // 3725 s from the stand-in, counting down as HH:MM:SS.
        LoginTest.await(() -> ((TextView) sheet.findViewById(R.id.tv_activity_hour)).getText().length() > 0);
        // Turns the three fields back into seconds, for example 01:02:05 gives 3600 + 120 + 5 =
        // 3725; allowing anything above 3600 leaves room for the clock to tick while the test
        // runs.
        int left = 3600 * Integer.parseInt(text(sheet, R.id.tv_activity_hour)) + 60 * Integer.parseInt(text(sheet, R.id.tv_activity_minute)) + Integer.parseInt(text(sheet, R.id.tv_activity_second));
        assertTrue(String.valueOf(left), left <= 3725 && left > 3600);

        // Alipay is the stand-in's method; WeChat is chosen instead.
        assertEquals(R.mipmap.icon_pay_selected, shadowOf(sheet.findViewById(R.id.ck_alipay).getBackground()).getCreatedFromResId());
        sheet.findViewById(R.id.ly_wechat).performClick();
        assertEquals(R.mipmap.icon_pay_selected, shadowOf(sheet.findViewById(R.id.ck_wechat).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.icon_pay_no_selected, shadowOf(sheet.findViewById(R.id.ck_alipay).getBackground()).getCreatedFromResId());

        // The monthly package, then pay: an order is made and stays unpaid.
        prices.getChildAt(0).findViewById(R.id.ly_package).performClick();
        // The count before paying, so the check afterwards only needs growth and tolerates orders
        // left by earlier tests.
        int before = AccountEndpoints.orders().size();
        sheet.findViewById(R.id.tv_pay).performClick();
        LoginTest.await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountEndpoints.orders().size() > before);
        // No value in the orders map is true, which the test reads as no order being paid.
        assertFalse(AccountEndpoints.orders().containsValue(true));

        sheet.findViewById(R.id.img_close).performClick();
        assertFalse(sheet.isShowing());
    }
}
