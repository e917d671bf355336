package app.camera.options;

/** Whether the HDR scene mode is on. */
public enum FlashMode implements CameraOption {
    OFF, ON
}
