/*
 * Holds an activity and a page position for two callbacks. Confirming a dialog casts the activity
 * to EditProjectActivity and asks it to convert format for that position. A true result opens a
 * page through PageRouter for the same position.
 */
package app.scan.edit;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;

import app.router.PageRouter;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Description: confirm and result listener
 */
public final class ConfirmResultListener implements OnConfirmListener, ResultCallback<Boolean> {

    public final AppCompatActivity activity;
    public final int position;

    public ConfirmResultListener(AppCompatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        EditProjectActivity activity = (EditProjectActivity) this.activity;
        activity.convertFormat(position, false, null);
    }

    @Override
    public void onResult(Boolean result) {
        AppCompatActivity activity = this.activity;
        int position = this.position;
        // result is auto-unboxed, so a null Boolean throws a NullPointerException here.
        if (result) {
            PageRouter.startForResult(activity, null, "", position, -1, -1);
        }
    }
}
