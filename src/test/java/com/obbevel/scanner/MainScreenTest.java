package com.obbevel.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.scanner.scan.ScanPageJumpModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.ConfigManager;
import standin.StandInServer;

/** The home screen's jobs, each from MainActivity: tabs, start-up, the project list and its actions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void startServers() throws Exception {
        StandInServer.start();
    }

    private void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** Runs the main looper while background work (network, Glide, tasks) posts back to it. */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startUpFetchesTheAppServerConfig() {
        ConfigManager.getInstance().config = null;
        open();
        for (int i = 0; i < 50 && ConfigManager.getInstance().config == null; i++) {
            idle();
        }
        assertNotNull(ConfigManager.getInstance().config);
        assertEquals("standin", ConfigManager.getInstance().config.channel);
    }

    @Test
    public void scanTabOpensTheScanScreen() {
        open();
        ViewGroup bar = activity.findViewById(R.id.ll_bottom);
        View scanTab = bar.getChildAt(1);
        assertEquals("scan", ((MainTabModel) scanTab.getTag()).tag);
        scanTab.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obbevel.scanner.ScanActivity", started.getComponent().getClassName());
        ScanPageJumpModel jump = started.getParcelableExtra("ScanPageJumpModel");
        assertEquals("", jump.projectId);
        assertEquals(-1, jump.optionType);
        // The scan tab opens a screen of its own: the file tab stays selected.
        assertEquals(bar.getChildAt(0), activity.selectedTab);
    }
}
