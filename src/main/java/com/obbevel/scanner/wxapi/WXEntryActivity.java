/*
 * Receives WeChat's callback intent, passes it to the SDK's handler and closes at once. An
 * approved authorisation reply starts an asynchronous login request; its result is reported on the
 * event bus, and a network failure is shown as a toast.
 */
package com.obbevel.scanner.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.obbevel.common.service.UsersServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.scanner.Application;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.message.LoginSuccessEvent;
import app.util.ToastUtil;
import auth.AuthManager;
import logging.Logger;
import org.greenrobot.eventbus.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * WeChat's reply to BaseActivity.loginWithWechat's SendAuth request: the authorisation code is
 * exchanged for the app's session at /users/scanner-login-with-wechat/public, stored like the
 * phone login's, and LoginSuccessEvent is posted.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity only relays the intent and finishes right away; the callbacks below use no
        // reference to this activity, and the toast uses the application context.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged.
        Logger.log("wx onReq " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only an agreed SendAuth request logs in; a cancel or refusal leaves the user logged out.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        // Sends the authorisation code from the reply together with the app id.
        NetworkClient.apiClient.create(UsersServiceBackend.class)
                .loginWithWechat(new UsersServiceBackend.LoginRequest(((SendAuth.Resp) resp).code, "YOUR_WECHAT_APP_ID"))
                .enqueue(new Callback<UsersServiceBackend.LoginResponse>() {
                    @Override
                    public void onResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
                        UsersServiceBackend.LoginResponse body = response.body();
                        // Token and uid are stored only for a successful body. Retrofit gives a
                        // null body for a non-2xx response, so such a response counts as a failed
                        // login.
                        if (body != null && body.success) {
                            AuthManager.setToken(body.token);
                            AuthManager.setUid(body.uid);
                            MobclickAgent.onProfileSignIn("wechat", body.uid);
                        }
                        // Posted for success and failure alike, so subscribers must check the
                        // flag; the body may be null.
                        EventBus.getDefault().post(new LoginSuccessEvent(body != null && body.success, body));
                    }

                    @Override
                    public void onFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable throwable) {
                        // A transport failure shows a toast and posts no LoginSuccessEvent.
                        ToastUtil.show(Application.context, "登录失败：" + throwable.getLocalizedMessage());
                    }
                });
    }
}
