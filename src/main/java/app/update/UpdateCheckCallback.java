/*
 * Handles the update-check response. A successful reply whose body has a nonzero updateStatus
 * shows an UpdateDialog on the main thread, provided the activity is still alive. Unsuccessful
 * replies and null bodies show nothing.
 */
package app.update;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.obbevel.common.utils.ActivityUtils;
import com.obbevel.common.utils.ThreadUtil;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.update.UpdateDialog;
import com.obbevel.scanner.update.UpdateModel;

import app.util.ToastUtil;

import java.util.Objects;

public final class UpdateCheckCallback implements retrofit2.Callback<UpdateModel> {

    public final UpdatePresenter presenter;
    public final androidx.appcompat.app.AppCompatActivity activity;
    public final boolean notifyIfLatest;

    public UpdateCheckCallback(UpdatePresenter presenter, androidx.appcompat.app.AppCompatActivity activity) {
        this.presenter = presenter;
        this.activity = activity;
        this.notifyIfLatest = false;
    }

    @Override
    public final void onResponse(retrofit2.Call<UpdateModel> call, retrofit2.Response<UpdateModel> response) {
        if (response.isSuccessful()) {
            UpdateModel updateModel = response.body();
            if (updateModel != null) {
                if (updateModel.updateStatus != 0) {
                    // 在主线程弹出更新对话框
                    ThreadUtil.InstanceHolder.instance.postToMain(new Runnable() {
                        @Override
                        public final void run() {
                            // Throws NullPointerException before any dialog appears if the
                            // presenter is missing.
                            Objects.requireNonNull(presenter);
                            // The activity may have finished while the request was in flight; in
                            // that case no popup is shown on it.
                            if (ActivityUtils.isAlive(activity)) {
                                BasePopupView popupView = new UpdateDialog(activity, updateModel);
                                PopupInfo popupInfo = new PopupInfo();
                                // Pressing back does not close the dialog, so the user must act
                                // through its own buttons.
                                popupInfo.isDismissOnBackPressed = Boolean.FALSE;
                                // Dismissal destroys the popup, so each check builds a fresh
                                // UpdateDialog.
                                popupInfo.isDestroyOnDismiss = true;
                                popupView.popupInfo = popupInfo;
                                popupView.show();
                            }
                        }
                    });

                } else if (notifyIfLatest) {
                    ToastUtil.show(Application.context, "当前是最新版本");
                }
            }
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<UpdateModel> call, Throwable e) {
        if (notifyIfLatest) {
            ToastUtil.show(Application.context, e.getMessage());
        }
    }
}
