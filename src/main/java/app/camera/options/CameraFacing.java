package app.camera.options;

/** Which camera: the back or the front one. */
public enum CameraFacing implements CameraOption {
    BACK, FRONT
}
