/*
 * Starts StandInServer, resolves the activity named by the package's launch intent, runs it
 * through setup, and checks that it is MainActivity with an fl_content view. After the main looper
 * idles, the decor view is drawn into an ARGB_8888 bitmap and written as a PNG to the path in the
 * screen system property, or target/screen.png by default.
 */
package com.obbevel.scanner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The app's start: the stand-in servers, then the manifest's launcher activity, its first screen
 * saved as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launcherActivityStartsAndShowsItsScreen() throws Exception {
        StandInServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest's launcher entry rather than being named, so the test
        // fails if the launcher is any other activity.
        Class<? extends Activity> type =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, giving the decor
        // view a size. createBitmap would throw if the width or height were zero.
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity instanceof MainActivity);
        assertNotNull(activity.findViewById(R.id.fl_content));

        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The PNG is written at quality 100, a value that lossless PNG ignores.
        try (FileOutputStream out = new FileOutputStream(new File(System.getProperty("screen", "target/screen.png")))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
