/*
 * Checks that tapping the scan tab before the camera is granted shows the id_permission_tips
 * overlay and requests the camera permission, and that a denial hides the overlay and starts no
 * ScanActivity. Robolectric only records the permission request, so the test feeds the result back
 * by hand through onRequestPermissionsResult.
 */
package com.obbevel.scanner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** The scan tab asks for the camera through PermissionRequest's explanation overlay first. */
@RunWith(RobolectricTestRunner.class)
public class ScanPermissionTest {
    @Test
    public void scanTabAsksForTheCameraBeforeTheScanner() throws Exception {
        StandInServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The scan tab is taken as the second child of ll_bottom, so reordering the bottom bar
        // breaks this lookup.
        View scanTab = ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1);

        // Not granted yet: the overlay explains the camera while the system asks; denied, no scanner.
        scanTab.performClick();
        ShadowLooper.idleMainLooper();
        View tips = main.findViewById(R.id.id_permission_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("权限使用说明", ((TextView) tips.findViewById(R.id.tv_1_1)).getText().toString());
        // The recorded request supplies the request code, so the reply matches whatever code
        // MainActivity used.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, tips.getVisibility());
        // Takes every activity started so far and fails if any targets a class whose name contains
        // ScanActivity; if none was started the loop body never runs.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(String.valueOf(started.getComponent()).contains("ScanActivity"));
        }
    }
}
