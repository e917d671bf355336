package com.obbevel.scanner;

import com.obbevel.scanner.core.Document;

import capture.FileCallback;

/**
 * Pairs the document a picture is written to with the camera callback that started the write.
 */
public final class PictureResultCallback implements FileCallback {

    public final Document document;

    public final CameraCallback cameraCallback;

    public PictureResultCallback(CameraCallback cameraCallback, Document document) {
        this.cameraCallback = cameraCallback;
        this.document = document;
    }

}
