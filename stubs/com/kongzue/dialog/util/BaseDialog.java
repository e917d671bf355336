package com.kongzue.dialog.util;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for Kongzue DialogV3's BaseDialog (served by no registry): a dialog shown through a
 * DialogFragment (DialogHelper) on its activity. Subclasses build the content view.
 */
public abstract class BaseDialog {
    /** Where the dialog window sits; DEFAULT is along the bottom. */
    public enum ALIGN { DEFAULT }

    public WeakReference<AppCompatActivity> context;
    public WeakReference<DialogHelper> dialog;
    public boolean isAlreadyShown;
    public int style = DialogSettings.style;
    /** DialogSettings.BOOLEAN_FALSE keeps back and outside touches from closing it. */
    public int cancelable;
    public ALIGN align = ALIGN.DEFAULT;
    /** The layout id of the chosen style; the stand-in builds its views in code. */
    public int layoutId;
    private DialogHelper helper;

    public void build(BaseDialog baseDialog, int layoutId) {
        baseDialog.layoutId = layoutId;
        if (baseDialog.helper == null) {
            baseDialog.helper = new DialogHelper();
            baseDialog.helper.owner = baseDialog;
            baseDialog.dialog = new WeakReference<>(baseDialog.helper);
        }
    }

    protected abstract View createView(Context context);

    /** Rebuilds the content of a dialog already on screen. */
    public void refreshView() {
        if (helper != null && helper.getDialog() != null) {
            helper.getDialog().setContentView(createView(helper.requireContext()));
        }
    }

    public void showDialog() {
        AppCompatActivity activity = context.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        build(this, layoutId);
        helper.setCancelable(cancelable != DialogSettings.BOOLEAN_FALSE);
        helper.showNow(activity.getSupportFragmentManager(), getClass().getSimpleName());
        isAlreadyShown = true;
    }

    public void doDismiss() {
        if (helper != null && helper.getDialog() != null) {
            helper.dismiss();
        }
    }
}
