/*
 * Runs the start-up update check with the standin.update.status property set, then follows the
 * update dialog through a download to the install request. Set-up registers the okdownload
 * provider and an installer activity that answers viewing a package archive over a content URI, so
 * the install intent has a target. The test waits for the dialog, gives the download directory
 * free space, starts the download and waits until an activity is started for result, then checks
 * the intent and the file it points to.
 */
package com.obbevel.scanner.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbevel.scanner.Application;
import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import standin.StandInServer;

/** The start-up update check: dialog, download with progress, installer asked. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Before
    public void offerUpdate() throws Exception {
        StandInServer.start();
        // Cleared again in noUpdate so it does not reach other tests in the same JVM.
        System.setProperty("standin.update.status", "1");
        // What the system does at process start for the manifest's providers.
        Robolectric.setupContentProvider(com.liulishuo.okdownload.OkDownloadProvider.class, "com.obbevel.scanner.com.liulishuo.okdownload");
        // The filter matches the install intent asserted at the end: ACTION_VIEW, default
        // category, content scheme and the package-archive type.
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(Application.context.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(Application.context.getPackageManager()).addIntentFilterForActivity(installer, filter);
    }

    @After
    public void noUpdate() {
        System.clearProperty("standin.update.status");
    }

    @Test
    public void startUpCheckDownloadsAndAsksToInstall() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Another dialog may be the latest one at start, so the wait also requires btn_update to
        // be inside it.
        LoginTest.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_update) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString().contains("新版本"));
        // Optional update: it may be closed.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.img_close).getVisibility());

        // The device has room for the download.
        ShadowStatFs.registerStats(new File(activity.getExternalCacheDir().getParentFile(), "apk"), 1 << 20, 1 << 20, 1 << 20);
        dialog.findViewById(R.id.btn_update).performClick();
        ProgressBar progress = dialog.findViewById(R.id.npb_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_background_update).getVisibility());
        // The end of the download is seen through the install activity being started for result.
        LoginTest.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        assertEquals(100, progress.getProgress());
        assertFalse(dialog.isShowing());
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.obbevel.scanner.updateFileProvider", install.getData().getAuthority());
        // The file is found by the URI's last segment in the same apk directory, so the provider
        // path and the downloaded file name must agree.
        File apk = new File(activity.getExternalCacheDir().getParentFile(), "apk/" + install.getData().getLastPathSegment());
        // Over 512 KiB and a zip holding AndroidManifest.xml means a package archive was written,
        // not an error body.
        assertTrue(apk.length() > 512 * 1024);
        assertNotNull(new java.util.zip.ZipFile(apk).getEntry("AndroidManifest.xml"));
    }
}
