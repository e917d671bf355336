/*
 * Receives the outcome of the undo erase task started from the tool bar and reflects it in
 * EditProjectActivity with a toast and, on success, a tool bar update.
 */
package app.scan.edit;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.edit.EditOptionModel;

import java.util.Objects;

import app.convert.UploadCallback;
import app.util.ToastUtil;

public final class UndoCallback extends UploadCallback<Void> {
    public final EditProjectActivity activity;
    public final ResultCallback callback;

    public UndoCallback(EditProjectActivity activity) {
        this.activity = activity;
        // With this constructor callback stays null, so both handlers skip notifying it.
        this.callback = null;
    }

    @Override
    public void onError(long code, String msg) {
        if (callback != null) {
            callback.onResult("");
        }
        // A null message is shown as an empty string after the failure text.
        ToastUtil.showToast(activity, "操作失败, " + Objects.toString(msg, ""));
    }

    @Override
    public void onComplete(Void v) {
        if (activity.optionModels != null) {
            // Only the first option with type 11 is switched back to type 10 with its icon and
            // label, and only that row is redrawn; if no option matches, the tool bar is left as
            // it is.
            for (int i = 0; i < activity.optionModels.size(); ++i) {
                EditOptionModel option = (EditOptionModel) activity.optionModels.get(i);
                // Turn the "undo erase" tool back into the "erase handwriting" tool
                if (option.type == 11) {
                    option.type = 10;
                    option.resId = R.mipmap.icon_tumo;
                    option.typeName = "擦除手写";
                    activity.optionAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
        ToastUtil.showToast(activity, "已撤销");
        if (callback != null) {
            callback.onResult("");
        }
    }

}
