package app.camera.options;

/** White balance presets. */
public enum WhiteBalance implements CameraOption {
    AUTO, INCANDESCENT, FLUORESCENT, DAYLIGHT, CLOUDY
}
