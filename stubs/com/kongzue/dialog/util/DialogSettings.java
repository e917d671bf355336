package com.kongzue.dialog.util;

/**
 * Stand-in for Kongzue DialogV3's DialogSettings (served by no registry): the look new dialogs
 * take, and the values of a dialog's cancelable setting.
 */
public final class DialogSettings {
    public static final int STYLE_MATERIAL = 1;
    public static final int STYLE_KONGZUE = 2;
    public static final int STYLE_IOS = 3;
    public static final int STYLE_MIUI = 4;
    public static final int BOOLEAN_FALSE = 2;
    public static final int BOOLEAN_TRUE = 3;
    public static int style = STYLE_MATERIAL;
}
