/*
 * Robolectric tests of how BaseActivity handles a sticky LoginSuccessEvent. A resumed screen with
 * a LoginDialog presenter stores isNew in MMKV, shows the success toast and removes the sticky
 * event. A paused screen shows no toast. Events are posted sticky and the main looper is idled so
 * that delivery happens before the assertions run.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbevel.common.service.UsersServiceBackend;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.message.LoginSuccessEvent;
import app.pay.LoginDialog;

/** How a screen takes the end of a login: once, and only while it is in front. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Builds a successful login response; isNew is the flag the screen is expected to store.
     */
    private static LoginSuccessEvent success(boolean isNew) {
        UsersServiceBackend.LoginResponse response = new UsersServiceBackend.LoginResponse();
        response.success = true;
        response.isNew = isNew;
        return new LoginSuccessEvent(true, response);
    }

    @Test
    public void aScreenInFrontStoresTheLoginAndTakesItOffTheBus() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        // The screen is given a LoginDialog as its presenter before the event is posted.
        controller.get().presenter = new LoginDialog();
        EventBus.getDefault().postSticky(success(true));
        ShadowLooper.idleMainLooper();
        // isNew true is stored as 1 under the key "isNew", and the default of 0 would mean nothing
        // was written.
        assertEquals(1, MMKV.defaultMMKV().getInt("isNew", 0));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // A screen opened later does not hear the same login again.
        assertNull(EventBus.getDefault().getStickyEvent(LoginSuccessEvent.class));
        controller.destroy();
    }

    @Test
    public void aPausedScreenIgnoresTheLogin() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class).setup();
        controller.get().presenter = new LoginDialog();
        controller.pause();
        EventBus.getDefault().postSticky(success(false));
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.destroy();
        // The paused screen left the sticky event on the bus, so it is removed to keep it from
        // reaching later tests.
        EventBus.getDefault().removeAllStickyEvents();
    }
}
