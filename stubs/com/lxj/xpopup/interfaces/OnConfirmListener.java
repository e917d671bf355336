package com.lxj.xpopup.interfaces;

/** Stand-in for XPopup's OnConfirmListener: the confirm button of a ConfirmPopupView. */
public interface OnConfirmListener {
    void onConfirm();
}
