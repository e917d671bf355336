/*
 * Always hangs the content below atView and ignores popupPosition, unlike XPopup's
 * AttachPopupView, which flips it above when there is too little room below.
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup's AttachPopupView: the content hangs below popupInfo.atView, offsetY pixels
 * lower, getPopupWidth() wide (its own width when that is 0).
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected FrameLayout.LayoutParams contentParams() {
        int width = getPopupWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width > 0 ? width : implWidth, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        if (popupInfo.atView != null) {
            int[] location = new int[2];
            popupInfo.atView.getLocationOnScreen(location);
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            params.leftMargin = width > 0 ? Math.max(0, Math.min(location[0], screenWidth - width)) : location[0];
            params.topMargin = location[1] + popupInfo.atView.getHeight() + popupInfo.offsetY;
        }
        return params;
    }
}
