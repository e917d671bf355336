package com.otaliastudios.cameraview.controls;

/**
 * Stand-in for CameraView's controls.Flash (the camera library is a device stand-in here): the
 * flash modes with the values the app stores.
 */
public enum Flash {
    OFF(0), ON(1), AUTO(2), TORCH(3);

    private final int value;

    Flash(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** The mode with this value, OFF when none has it. */
    public static Flash fromValue(int value) {
        for (Flash flash : values()) {
            if (flash.value == value) {
                return flash;
            }
        }
        return OFF;
    }
}
