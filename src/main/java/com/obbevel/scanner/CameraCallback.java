package com.obbevel.scanner;

import android.os.Handler;
import android.util.SizeF;

import com.obbevel.scanner.core.Document;

import java.io.File;

import capture.CameraListener;
import capture.CameraLogger;
import capture.CameraUtils;
import capture.FileWriteTask;
import app.convert.ProjectManager;
import logging.Logger;
import worker.WorkerHandler;

/**
 * Receives captured pictures and writes each one into a new document of the scan's project.
 */
public final class CameraCallback extends CameraListener {

    public final ScanActivity scanActivity;

    @Override
    public final void onPictureTaken(com.otaliastudios.cameraview.f_2 result) {
        SizeF sensorSize = scanActivity.binding.cameraView.getSensorSize();
        Logger.debug(androidx.activity.e_2.t("getSensorSize:").append(sensorSize.getWidth()).append(",")
                .append(sensorSize.getHeight()).toString());
        ScanActivity activity = scanActivity;
        // The first capture creates the project for the current scan type.
        if (activity.documentStore == null) {
            activity.documentStore = ProjectManager.instance.createProject(activity.currentScan.scanType);
        }
        // Runs before createDocument, so a changed scan type clears the old pages before the new
        // one is added.
        scanActivity.syncDocument();

        Document document = scanActivity.documentStore.createDocument();
        File imageDataFile = new File(document.getFilePath());

        PictureResultCallback pictureResultCallback = new PictureResultCallback(this, document);

        // 将数据保存到文件。
        byte[] data = result.a;
        CameraLogger logger = CameraUtils.LOG;
        // Bound to the calling thread's Looper.
        Handler handler = new Handler();
        WorkerHandler.execute(new FileWriteTask(data, imageDataFile, handler, pictureResultCallback));
    }

    public CameraCallback(ScanActivity activity) {
        this.scanActivity = activity;
    }
}
