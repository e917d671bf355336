package com.otaliastudios.cameraview.frame;

/** Stand-in for CameraView's frame.FrameProcessor: called on the camera's frame thread. */
public interface FrameProcessor {
    void process(Frame frame);
}
