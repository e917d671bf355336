package com.otaliastudios.cameraview;

/** Stand-in for CameraView's PictureResult: the JPEG bytes of a taken picture. */
public class PictureResult {
    private final byte[] data;

    public PictureResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
