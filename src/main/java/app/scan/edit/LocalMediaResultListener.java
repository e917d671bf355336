/*
 * Copies each picked album item into the original file of a newly created document in the
 * activity's shared DocumentStore, processes each page that copied, and deletes each page that did
 * not. The last page that copied then drives the screen: the activity's jumpModel optionType and
 * currentScan scanType choose between showing that page's image with scan-type controls and
 * calling gotoNext with its id. onCancel does nothing.
 */
package app.scan.edit;

import android.view.View;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.obbevel.scanner.ScanActivity;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.common.CommonUtils;
import app.convert.FileUtils;

public final class LocalMediaResultListener implements OnResultCallbackListener<LocalMedia> {
    public final ScanActivity activity;

    public LocalMediaResultListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onResult(ArrayList<LocalMedia> result) {
        // A null or empty result returns without touching the store or the screen.
        if (result != null && result.size() > 0) {
            DocumentStore documentStore = activity.documentStore;
            Document lastDocument = null;
            for (LocalMedia selectedMedia : result) {
                // Sync runs once per pick, right before that pick's document is created.
                activity.syncDocument();
                Document document = documentStore.createDocument();
                // The new document's original path is where the copy goes; the picked file itself
                // is not kept as the page.
                String originalPath = document.getOriginalPath();
                CommonUtils.log("devlog", "copyFile: path = " + originalPath);
                String realPath = selectedMedia.getRealPath();
                // Reading the field makes sure FileUtils is initialized before the copy.
                int flag = FileUtils.DEFAULT_FLAG;
                FileOutputStream outputStream = null;
                FileInputStream inputStream = null;
                try {
                    // A null realPath makes the File constructor throw; the catch below turns that
                    // into a dropped page.
                    inputStream = new FileInputStream(new File(realPath));
                    outputStream = new FileOutputStream(new File(originalPath));
                    inputStream.getChannel().transferTo(0L, inputStream.getChannel().size(), outputStream.getChannel());
                    outputStream.flush();
                    // lastDocument moves to this document only once the copy and flush finish
                    // without an exception.
                    lastDocument = document;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // The streams are closed after the try, whether or not the copy failed. A close
                // error is only printed.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException exception2) {
                        exception2.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException exception3) {
                        exception3.printStackTrace();
                    }
                }
                // Every copied item is processed, but only the last one decides what happens after
                // the loop. A page whose copy failed is dropped, not processed or handed on.
                if (lastDocument != document) {
                    documentStore.deleteDocument(document.docId);
                    continue;
                }
                // Example: picks A and B copy but C fails. A and B are processed, C is deleted,
                // and B drives the routing below.
                lastDocument.process();
            }
            // Reached when no pick copied, so nothing is shown and gotoNext is not called.
            if (lastDocument == null) {
                return;
            }
            int optionType = activity.jumpModel.optionType;
            // Option types 4 and 7, scanType 1, or a false showNextStep all lead to gotoNext with
            // the last document's id. Because of short-circuiting, showNextStep is called only
            // when the first three checks pass. currentScan must be non-null.
            if (optionType != 4 && optionType != 7 && activity.currentScan.scanType != 1
                    && activity.showNextStep()) {
                File lastFile = new File(lastDocument.getOriginalPath());
                ScanActivity.showCapturedImage(activity, lastFile);
                // scanType 2 replaces the bottom bar with the option wheel and the revoke group. A
                // documents scan instead starts make at the current step. Any other scan only
                // shows the image.
                if (activity.currentScan.scanType == 2) {
                    activity.showSelectedWheel();
                    activity.setRevokeGroupVisibility(View.VISIBLE);
                    activity.setBottomBarVisibility(View.GONE);
                } else if (activity.currentScan.isDocuments()) {
                    activity.startMake(activity.currentScan.getCurrentStep());
                }
            } else {
                activity.gotoNext(lastDocument.docId);
            }
        }
    }
}
