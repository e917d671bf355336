package app.router;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.common.utils.DispatchRunnable;

import com.obbevel.scanner.action.GotoPageMessage;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;

import java.util.ArrayDeque;
import java.util.Collections;

import app.scan.edit.ConfirmResultListener;

/**
 * Opens the app's pages. The scan and edit screens each read their jump model from the extra of
 * the same name.
 */
public final class PageRouter {
    /**
     * "scan" starts a new scan: no project yet, every scan type offered (type 0), and option type
     * -1 so the scanner goes on to the edit page when done.
     */
    public static void gotoPage(Activity activity, GotoPageMessage message) {
        if ("scan".equals(message.getPage())) {
            // The camera permission is asked for first (with its explanation overlay); granted, it
            // opens the scanner as startForResult("", 0, -1, -1).
            activity.runOnUiThread(new DispatchRunnable(activity, new ArrayDeque<>(Collections.singletonList(Manifest.permission.CAMERA)),
                    new ConfirmResultListener((AppCompatActivity) activity, 0), 0));
        }
    }

    public static void gotoEditPage(Activity activity, String projectId, String pageFrom) {
        Intent intent = new Intent().setClassName(activity, "com.obbevel.scanner.EditProjectActivity");
        intent.putExtra("EditPageJumpModel", new EditPageJumpModel(projectId, pageFrom));
        activity.startActivity(intent);
    }

    /**
     * Opens the scan screen for a result on an existing project: optionType 7 adds a page, 4
     * replaces one; scanStep is the page slot. Without a launcher it is a plain start.
     */
    public static void startForResult(Activity activity, ActivityResultLauncher<Intent> launcher, String projectId, int scanType, int optionType, int scanStep) {
        Intent intent = new Intent().setClassName(activity, "com.obbevel.scanner.ScanActivity");
        intent.putExtra("ScanPageJumpModel", new ScanPageJumpModel(projectId, scanType, optionType, scanStep));
        if (launcher == null) {
            activity.startActivity(intent);
        } else {
            launcher.launch(intent);
        }
    }
}
