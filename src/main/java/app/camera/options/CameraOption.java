package app.camera.options;

/** A camera setting whose values CameraConfig maps to the camera API's constants. */
public interface CameraOption {
}
