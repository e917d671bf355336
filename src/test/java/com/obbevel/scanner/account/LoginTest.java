/*
 * Drives the login sheet of MainActivity under Robolectric against the local server from
 * StandInServer, covering phone-and-SMS login and the WeChat authorisation reply. Each test starts
 * with an empty token set through AuthManager, opens the sheet with showLoginDialog, and reads
 * outcomes from the latest toast and AuthManager.isLoggedIn. Replies arrive off the main thread,
 * so the static await helper keeps draining the main looper until a condition holds.
 * PayDialogTest, UpdateTest and WebPagesTest call the same helper.
 */
package com.obbevel.scanner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import auth.AuthManager;
import standin.AccountEndpoints;
import standin.StandInServer;

/** Login from the sheet BaseActivity shows: phone and SMS code, and WeChat's reply. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;

    @Before
    public void open() throws Exception {
        StandInServer.start();
        // Clearing the token before the activity is built makes every test start logged out,
        // whatever an earlier test left behind.
        AuthManager.setToken("");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs anything the activity posted to the main looper during setup before the test
        // touches its views.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Polls up to 300 times with 20 ms sleeps, about 6 seconds at most, idling the main looper
     * each round so callbacks posted by background work can run. It returns quietly on timeout, so
     * callers check the state again with an assertion that reports the failure.
     */
    static void await(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after the condition holds, so work posted right after the awaited change
        // also runs.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void phoneLoginWithTheSmsCode() {
        activity.showLoginDialog();
        Dialog sheet = activity.presenter.dialog.dialog;
        assertTrue(sheet.isShowing());
        EditText phone = sheet.findViewById(R.id.et_input_phone);
        EditText code = sheet.findViewById(R.id.et_verification_code);
        CheckBox agree = sheet.findViewById(R.id.checkbox_1);

        // With a code filled in but the box unchecked and the phone empty, the agreement check
        // must come first, so its toast appears before the phone-number one.
        code.setText("123456");
        sheet.findViewById(R.id.tv_phone_login).performClick();
        assertEquals("请先勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());

        agree.setChecked(true);
        sheet.findViewById(R.id.tv_phone_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000000");
        sheet.findViewById(R.id.tv_get_code).performClick();
        await(() -> "已发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // codeFor returns the code the server recorded for this number, so the test never
        // hardcodes it.
        String sent = AccountEndpoints.codeFor("13800000000");
        assertNotNull(sent);

        // Picks a code sure to differ from the sent one: 111111 if the sent code is 000000,
        // otherwise 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        sheet.findViewById(R.id.tv_phone_login).performClick();
        // Waiting on the prefix, not the full text, lets any failure reason end the wait and then
        // show up in the exact assertion below.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertEquals("登录失败：验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthManager.isLoggedIn());

        code.setText(sent);
        sheet.findViewById(R.id.tv_phone_login).performClick();
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AuthManager.isLoggedIn());
        // A successful login also closes the sheet, not just stores the token.
        assertFalse(sheet.isShowing());
        // BaseActivity handled the event: the new-user flag is written.
        assertEquals(1, MMKV.defaultMMKV().getInt("isNew", 0));
    }

    @Test
    public void wechatReplyLogsIn() {
        activity.showLoginDialog();
        // A fresh WXEntryActivity delivers the reply, carrying a code issued by AccountEndpoints
        // so the server will accept it.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(authorised(AccountEndpoints.issueWechatCode()));
        await(AuthManager::isLoggedIn);
        // The login and its toast are awaited separately, so the toast check does not run before
        // the toast is posted.
        await(() -> "登录成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // A code WeChat never issued is refused.
        AuthManager.setToken("");
        // With the token cleared on the line above, isLoggedIn staying false shows the forged code
        // was refused rather than a prior login lingering.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(authorised("forged"));
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        assertEquals("登录失败,授权失败", ShadowToast.getTextOfLatestToast());
        assertFalse(AuthManager.isLoggedIn());
    }

    /**
     * Builds the reply as an approved authorisation: errCode 0 and the given code.
     */
    private static SendAuth.Resp authorised(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        return resp;
    }
}
