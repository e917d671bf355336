package com.otaliastudios.cameraview.size;

/** Stand-in for CameraView's size.Size: a frame's width and height in pixels. */
public final class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
