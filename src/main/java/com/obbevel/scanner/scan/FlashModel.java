package com.obbevel.scanner.scan;

import app.camera.FlashMode;

import androidx.annotation.Keep;

@Keep
public class FlashModel {
    public String flashTypeName;
    public String selectedName;
    public FlashMode flash;
    public int flashIconResId;

    public boolean isSelected;

    public FlashModel(String flashTypeName, String selectedName, FlashMode flash, int flashIconResId) {
        this.flashTypeName = flashTypeName;
        this.selectedName = selectedName;
        this.flash = flash;
        this.flashIconResId = flashIconResId;
    }
}
