package app.camera.options;

/** Whether the HDR scene mode is on. */
public enum Hdr implements CameraOption {
    OFF, ON
}
