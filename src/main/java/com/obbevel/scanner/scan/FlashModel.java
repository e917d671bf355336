/*
 * Describes one flash option: the camera Flash mode it applies, an icon resource and two labels.
 * flashTypeName is shown normally, and selectedName is shown while isSelected is true.
 */
package com.obbevel.scanner.scan;

import com.otaliastudios.cameraview.controls.Flash;

import androidx.annotation.Keep;

@Keep
public class FlashModel {
    public String flashTypeName;
    public String selectedName;
    public Flash flash;
    public int flashIconResId;

    public boolean isSelected;

    public FlashModel(String flashTypeName, String selectedName, Flash flash, int flashIconResId) {
        this.flashTypeName = flashTypeName;
        this.selectedName = selectedName;
        this.flash = flash;
        this.flashIconResId = flashIconResId;
    }
}
