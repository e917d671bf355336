package com.kongzue.dialog.util;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * Stand-in for Kongzue DialogV3's DialogHelper (served by no registry): the DialogFragment that
 * holds a BaseDialog's content.
 */
public class DialogHelper extends DialogFragment {
    public BaseDialog owner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(owner.createView(requireContext()));
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(owner.align == BaseDialog.ALIGN.DEFAULT ? Gravity.BOTTOM : Gravity.CENTER);
        return dialog;
    }
}
