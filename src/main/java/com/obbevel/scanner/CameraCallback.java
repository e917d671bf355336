/*
 * Handles each captured picture. It makes sure the activity has a project store whose type matches
 * the current scan model. It then reserves a new page and has the picture bytes written to that
 * page's original-image path, leaving display and processing to PictureResultCallback.
 */
package com.obbevel.scanner;

import android.util.SizeF;

import com.obbevel.scanner.core.Document;

import java.io.File;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraUtils;
import com.otaliastudios.cameraview.PictureResult;
import app.convert.ProjectManager;
import logging.Logger;

public final class CameraCallback extends CameraListener {

    public final ScanActivity scanActivity;

    @Override
    public final void onPictureTaken(PictureResult result) {
        SizeF sensorSize = scanActivity.binding.cameraView.getSensorSize();
        Logger.debug(new StringBuilder("getSensorSize:").append(sensorSize.getWidth()).append(",")
                .append(sensorSize.getHeight()).toString());
        ScanActivity activity = scanActivity;
        // The first capture creates the store from the current scan type, so currentScan must
        // already be set by then.
        if (activity.documentStore == null) {
            activity.documentStore = ProjectManager.instance.createProject(activity.currentScan.scanType);
        }
        // Runs before createDocument: on a type mismatch, earlier pages are cleared first.
        scanActivity.syncDocument();

        Document document = scanActivity.documentStore.createDocument();
        File imageDataFile = new File(document.getOriginalPath());

        PictureResultCallback pictureResultCallback = new PictureResultCallback(this, document);

        // 将数据保存到文件。
        byte[] data = result.getData();
        // Written on a worker thread; the callback runs on this thread's Looper.
        CameraUtils.writeToFile(data, imageDataFile, pictureResultCallback);
    }

    public CameraCallback(ScanActivity activity) {
        this.scanActivity = activity;
    }
}
