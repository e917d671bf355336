/*
 * Handles the reply to the send-code request from LoginDialog's get-code button and shows the
 * outcome as a toast in the dialog's context. An HTTP success flagged success confirms the send. A
 * flagged failure shows the server's message. A failed status, an empty body or a transport error
 * all show the same network-error text.
 */
package app.pay;

import com.obbevel.common.service.UsersServiceBackend;

import app.util.ToastUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SendCodeCallback implements Callback<UsersServiceBackend.LoginResponse> {
    /**
     * Used only to reach the dialog's context; the countdown keeps running whatever this callback
     * reports.
     */
    public final LoginDialog loginDialog;

    public SendCodeCallback(LoginDialog dialog) {
        this.loginDialog = dialog;
    }

    @Override
    public final void onResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
        if (response.isSuccessful() && response.body() != null) {
            if (response.body().success) {
                ToastUtil.showSuccess(this.loginDialog.dialog.contextRef.get(), "已发送成功");
                return;
            } else {
                ToastUtil.show(this.loginDialog.dialog.contextRef.get(), response.body().message);
                return;
            }
        }
        ToastUtil.show(this.loginDialog.dialog.contextRef.get(), "网络异常, 请稍后再试");
    }

    @Override
    public final void onFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable throwable) {
        ToastUtil.show(this.loginDialog.dialog.contextRef.get(), "网络异常, 请稍后再试");
    }
}
