package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupPosition: where an AttachPopupView sits beside its anchor.
 */
public enum PopupPosition {
    Bottom
}
