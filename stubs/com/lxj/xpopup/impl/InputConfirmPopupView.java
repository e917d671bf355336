package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

/**
 * Stand-in for XPopup's InputConfirmPopupView: a ConfirmPopupView with a text box (et_input)
 * that starts with inputContent; confirm hands the entered text to inputConfirmListener.
 */
public class InputConfirmPopupView extends ConfirmPopupView {
    public CharSequence inputContent;
    public OnInputConfirmListener inputConfirmListener;

    public InputConfirmPopupView(Context context) {
        super(context, 0);
    }

    @Override
    protected boolean hasInput() {
        return true;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        if (inputView != null && inputContent != null) {
            inputView.setText(inputContent);
            inputView.setSelection(inputContent.length());
        }
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(inputView == null ? "" : inputView.getText().toString());
        }
    }
}
