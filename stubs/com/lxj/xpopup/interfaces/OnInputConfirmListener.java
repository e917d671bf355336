package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnInputConfirmListener: the confirm button of an InputConfirmPopupView. */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
