package com.otaliastudios.cameraview;

import java.io.File;

/** Stand-in for CameraView's FileCallback: the written file, or null when writing failed. */
public interface FileCallback {
    void onFileReady(File file);
}
