package com.otaliastudios.cameraview;

/** Stand-in for CameraView's CameraListener: called on the main thread. */
public abstract class CameraListener {
    public void onPictureTaken(PictureResult result) {
    }
}
