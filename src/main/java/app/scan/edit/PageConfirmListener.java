/*
 * On confirmation, asks the activity to convert format for the stored position with true and no
 * callback, whereas ConfirmResultListener passes false.
 */
package app.scan.edit;

import com.obbevel.scanner.EditProjectActivity;

import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Description: page confirm listener
 */
public final class PageConfirmListener implements OnConfirmListener {

    public final EditProjectActivity activity;
    public final int position;

    public PageConfirmListener(EditProjectActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onConfirm() {
        activity.convertFormat(position, true, null);
    }
}
