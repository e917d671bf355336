/*
 * When a format result arrives and the activity's binding exists, sets the same label on both
 * confirm buttons and tags tvSure with 4; the format itself is ignored.
 */
package app.scan.edit;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;

/**
 * Description: label listener
 */
public final class ExportLabelListener implements ResultCallback<String> {

    public final EditProjectActivity activity;

    public ExportLabelListener(EditProjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String format) {
        EditProjectActivity activity = this.activity;
        if (activity.binding != null) {
            activity.binding.tvSure.setText("导出");
            activity.binding.tvSureHorizontal.setText("导出");
            activity.binding.tvSure.setTag(4);
        }
    }
}
