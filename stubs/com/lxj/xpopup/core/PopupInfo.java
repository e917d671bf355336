package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

/**
 * Stand-in for XPopup's PopupInfo (com.lxj.xpopup, served by no registry): the options a popup is
 * shown with, set by the app before show().
 */
public class PopupInfo {
    public Boolean isDismissOnBackPressed = true;
    public Boolean isDismissOnTouchOutside = true;
    public Boolean hasShadowBg = true;
    public boolean isDestroyOnDismiss;
    /** Shown as a view over the activity's content instead of in a dialog window. */
    public boolean isViewMode;
    public PopupAnimation popupAnimation;
    /** Anchor of an AttachPopupView. */
    public View atView;
    public PopupPosition popupPosition;
    public int offsetY;
}
