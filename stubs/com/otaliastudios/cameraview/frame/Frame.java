package com.otaliastudios.cameraview.frame;

import com.otaliastudios.cameraview.size.Size;

/**
 * Stand-in for the forked CameraView's frame.Frame: one preview frame, its data (NV21 bytes), the
 * data's class and its size. A frame is valid only while its processors run.
 */
public final class Frame {
    public Class<?> dataClass;
    public Object data;
    public Size size;

    public Frame(byte[] data, Size size) {
        this.dataClass = byte[].class;
        this.data = data;
        this.size = size;
    }

    /** Throws once the frame has been released. */
    public void ensureContent() {
        if (data == null) {
            throw new IllegalStateException("Can't access the frame after it was released.");
        }
    }

    public void release() {
        data = null;
    }
}
