package com.lxj.xpopup.enums;

/**
 * Stand-in for XPopup's PopupAnimation: how a popup's content enters.
 */
public enum PopupAnimation {
    TranslateFromLeft
}
