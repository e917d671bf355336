/*
 * Shows a login dialog that offers either the img_wx_login button or phone-number-plus-SMS-code
 * login, both gated on an agreement checkbox. show() builds the dialog with this object as its
 * listener. onBind then wires the views. onClick and the code field's Done action validate input
 * before calling login() or sending a code. A successful login stores the token and uid in
 * AuthManager, posts LoginSuccessEvent and dismisses the dialog. A send-code tap starts a
 * countdown that locks the button, and onDismiss releases it and reports the dismissal.
 */
package app.pay;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.common.service.UsersServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.common.utils.ProviderSource;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.UptimeClock;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import app.util.ToastUtil;
import app.dialog.Dialog;
import data.Store;
import org.greenrobot.eventbus.EventBus;
import app.message.LoginCancelEvent;
import app.message.LoginSuccessEvent;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.callback.DismissListener;
import app.login.LoginListener;
import logging.Logger;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.operators.observable.ObservableMap;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.observers.LambdaObserver;
import java.util.concurrent.TimeUnit;
import auth.AuthManager;
import spans.TextBuilder;

/**
 * Acts as its own dialog listener (onBind), click listener, dismiss listener (onDismiss) and
 * ProviderSource, so one instance holds all state for one shown dialog.
 */
public final class LoginDialog implements Dialog.DialogListener, View.OnClickListener, DismissListener, ProviderSource {

    /**
     * Uptime in milliseconds captured in onBind; reportEvent sends it together with the time
     * elapsed since it.
     */
    public long startTime;
    public Dialog dialog;
    public LoginListener listener;
    public EditText phoneInput;
    public EditText codeInput;
    public CheckBox agreeCheckBox;
    public ShapeTextView getCodeView;
    public Disposable codeDisposable;
    public TextView checkboxText;
    /**
     * Empty means the layout's default description is kept; a non-empty value both replaces that
     * text and makes the close button post LoginCancelEvent.
     */
    public String loginDesc = "";
    public Store store;

    @Override
    public final void onBind(Dialog dialog, View view) {
        if (!this.loginDesc.equals("")) {
            ((TextView) view.findViewById(R.id.tv_wx_login_desc)).setText(this.loginDesc);
        }

        this.startTime = UptimeClock.getElapsedMillis();

        this.agreeCheckBox = view.findViewById(R.id.checkbox_1);
        this.checkboxText = view.findViewById(R.id.tv_checkbox);

        // Each text() run is followed by its color and, for three runs, a click span: the gray
        // lead-in toggles the checkbox, so tapping the sentence acts like tapping the box, and
        // each policy title opens its page; the connector between them has no span.
        TextBuilder.Builder text = new TextBuilder.Builder();
        text.text("您已阅读并同意");
        text.color(R.color.gray);
        text.span(this.checkboxText, new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public final void onClick(View view) {
                if (agreeCheckBox != null) {
                    agreeCheckBox.toggle();
                }
            }

            @Override // android.text.style.CharacterStyle
            public final void updateDrawState(TextPaint ds) {
                // Keeps the clickable lead-in looking like plain text rather than a link.
                ds.setUnderlineText(false);
            }
        });
        text.text("《用户协议》");
        text.color(R.color.black);
        text.span(this.checkboxText, new UserPolicySpan());
        text.text("和");
        text.color(R.color.black);
        text.text("《隐私政策》");
        text.color(R.color.black);
        text.span(this.checkboxText, new PrivacyPolicySpan());
        this.checkboxText.setText(text.build());

        view.findViewById(R.id.img_wx_login).setOnClickListener(this);

        view.findViewById(R.id.tv_phone_login).setOnClickListener(this);
        this.phoneInput = view.findViewById(R.id.et_input_phone);
        this.codeInput = view.findViewById(R.id.et_verification_code);
        this.codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override // android.widget.TextView.OnEditorActionListener
            public final boolean onEditorAction(TextView v, int action, KeyEvent event) {
                // Returning false hands other IME actions to default handling; Done is always
                // consumed, even when the code field is empty and nothing else happens.
                if (action != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                if (codeInput.getText().length() > 0) {
                    InputMethodManager manager = (InputMethodManager) dialog.contextRef.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (manager.isActive()) {
                        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    // Same checks in the same order as the phone-login button: agreement first,
                    // then a non-empty phone of at least 11 characters, then a non-empty code;
                    // login() runs only when all of them pass.
                    if (!agreeCheckBox.isChecked()) {
                        ToastUtil.show(dialog.contextRef.get(), "请先勾选同意用户协议和隐私政策");
                    } else {
                        String phone = phoneInput.getText().toString();
                        String code = codeInput.getText().toString();
                        if (phone.equals("")) {
                            ToastUtil.show(dialog.contextRef.get(), "请输入手机号");
                        } else if (phone.length() < 11) {
                            ToastUtil.show(dialog.contextRef.get(), "手机号错误");
                        } else if (code.equals("")) {
                            ToastUtil.show(dialog.contextRef.get(), "请输入手机验证码");
                        } else {
                            LoginDialog.this.login();
                        }
                    }
                }
                return true;
            }
        });
        this.getCodeView = view.findViewById(R.id.tv_get_code);
        this.getCodeView.setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        view.findViewById(R.id.tv_checkbox_left).setOnClickListener(this);
    }

    /**
     * Uses the phone and code as typed at call time; Retrofit runs the request asynchronously and
     * reports to exactly one of the two callbacks below.
     */
    public final void login() {
        Call<UsersServiceBackend.LoginResponse> request
                = NetworkClient.apiClient.create(UsersServiceBackend.class)
                .loginWithPhone(phoneInput.getText().toString(), codeInput.getText().toString());

        request.enqueue(new Callback<UsersServiceBackend.LoginResponse>() {
            @Override
            public final void onResponse(Call<UsersServiceBackend.LoginResponse> call, Response<UsersServiceBackend.LoginResponse> response) {
                // Three outcomes: an HTTP success whose body is flagged success logs in; a body
                // with success false shows the server's message; a failed status or empty body is
                // logged and shows the HTTP status message.
                if (response.isSuccessful() && response.body() != null) {
                    UsersServiceBackend.LoginResponse resp = response.body();
                    if (resp.success) {
                        String uid = resp.uid;
                        AuthManager.setToken(resp.token);
                        AuthManager.setUid(uid);

                        // Records the uid as a phone sign-in with the analytics SDK; the posted
                        // event carries the whole response body.
                        MobclickAgent.onProfileSignIn("phone", uid);
                        EventBus.getDefault().post(new LoginSuccessEvent(true, response.body()));
                        if (LoginDialog.this.dialog != null) {
                            LoginDialog.this.dialog.dismiss();
                        }
                        Logger.info("login ok");
                        return;
                    }
                    ToastUtil.show(LoginDialog.this.dialog.contextRef.get(), "登录失败：" + response.body().message);
                    return;
                }

                Logger.error("login failed 1,%s", response.message());
                ToastUtil.show(LoginDialog.this.dialog.contextRef.get(), "登录失败：" + response.message());
            }

            @Override
            public final void onFailure(Call<UsersServiceBackend.LoginResponse> call, Throwable throwable) {
                // Reached when no HTTP response arrived, such as on a network error; the
                // throwable's localized message follows the failure prefix.
                Logger.instance.log(Log.ERROR, throwable, "login failed 2", new Object[0]);
                ToastUtil.show(LoginDialog.this.dialog.contextRef.get(), "登录失败：" + throwable.getLocalizedMessage());
            }
        });
    }

    public final LoginDialog show(AppCompatActivity fragmentActivity) {
        // Creates a WeChat API handle on the application context and registers the app id with it
        // before the dialog appears.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(fragmentActivity.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        wxapi.registerApp("YOUR_WECHAT_APP_ID");
        Dialog dialog = Dialog.create(fragmentActivity, R.layout.dialog_login, this);
        dialog.init();
        dialog.cancelable = true;
        this.dialog = dialog;
        dialog.display();
        reportEvent("loginDialogShow", "showDialog", null);
        // The dismiss listener is attached only after display, so onDismiss, which releases the
        // countdown and reports, covers dismissals from here on.
        this.dialog.dismissListener = this;
        return this;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                if (this.dialog == null) {
                    return;
                }
                if (!this.loginDesc.equals("")) {
                    EventBus.getDefault().post(new LoginCancelEvent());
                }
                this.dialog.dismiss();
                return;
            case R.id.img_wx_login:
                // Agreement is required. The login itself is left to the LoginListener, which
                // receives the button id, and the dialog is dismissed even when no listener is
                // set.
                if (this.agreeCheckBox.isChecked()) {
                    LoginListener currentListener = this.listener;
                    if (currentListener != null) {
                        currentListener.onLoginClick(R.id.img_wx_login);
                    }

                    Dialog dialog = this.dialog;
                    if (dialog == null) {
                        return;
                    }

                    dialog.dismiss();
                    return;
                }
                ToastUtil.show(this.dialog.contextRef.get(), "请先勾选同意用户协议和隐私政策");
                return;
            case R.id.tv_checkbox_left:
                // Sets rather than toggles, unlike the lead-in span, so this control can only tick
                // the box.
                this.agreeCheckBox.setChecked(true);
                return;
            case R.id.tv_get_code:
                // No agreement check here, so a code can be requested before the box is ticked;
                // only the phone is validated.
                String phone = this.phoneInput.getText().toString();
                if (phone.equals("")) {
                    ToastUtil.show(this.dialog.contextRef.get(), "请输入手机号");
                    return;
                } else if (phone.length() < 11) {
                    ToastUtil.show(this.dialog.contextRef.get(), "手机号错误");
                    return;
                } else {
                    // Saves the wall-clock time of this request under key_phone_code in the
                    // default MMKV store.
                    MMKV.defaultMMKV().putLong("key_phone_code", System.currentTimeMillis());
                    Store.dispose(this, this.codeDisposable);
                    // intervalRange(1, 61, 0, 1, SECONDS) emits 61 values, 1 through 61, the first
                    // at once and then one per second. Each value passes through
                    // DefaultCountdownMapper. Delivery is on the main thread because the observer
                    // updates views.
                    Observable countdown = new ObservableMap<>(Observable.intervalRange(1, 61, 0, 1, TimeUnit.SECONDS), new DefaultCountdownMapper())
                            .subscribeOn(Schedulers.io())
                            .unsubscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread());
                    LambdaObserver<Object> observer = new LambdaObserver<>(remaining -> {
                        // Locks the button and shows the seconds left until the countdown ends.
                        long seconds = (Long) remaining;
                        // For example, a value of 5 disables the button and shows "5s"; a value of
                        // 0 or below re-enables it and restores the get-code label.
                        getCodeView.setEnabled(seconds <= 0);
                        getCodeView.setText(seconds > 0 ? seconds + "s" : "获取验证码");
                    }, Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                    countdown.subscribe(observer);
                    // Kept so a later send or onDismiss can pass this subscription to Store.dispose.
                    this.codeDisposable = observer;
                    Store.add(this, observer);
                    // The request goes out after the countdown has started, so the button stays
                    // locked even when SendCodeCallback reports a failure.
                    NetworkClient.apiClient.create(UsersServiceBackend.class).sendCode(phone, "login")
                            .enqueue(new SendCodeCallback(this));
                    return;
                }
            case R.id.tv_phone_login:
                if (this.agreeCheckBox.isChecked()) {
                    String phone2 = this.phoneInput.getText().toString();
                    String code = this.codeInput.getText().toString();
                    if (phone2.equals("")) {
                        ToastUtil.show(this.dialog.contextRef.get(), "请输入手机号");
                        return;
                    } else if (phone2.length() < 11) {
                        ToastUtil.show(this.dialog.contextRef.get(), "手机号错误");
                        return;
                    } else if (code.equals("")) {
                        ToastUtil.show(this.dialog.contextRef.get(), "请输入手机验证码");
                        return;
                    } else {
                        login();
                        return;
                    }
                }
                ToastUtil.show(this.dialog.contextRef.get(), "请先勾选同意用户协议和隐私政策");
                return;
            default:
                return;
        }
    }

    @Override
    public final Store getProvider() {
        if (this.store == null) {
            this.store = new Store(0);
        }
        return this.store;
    }

    public final void reportEvent(String name, String place, Map<String, String> attrs) {
        // The duration is current uptime minus startTime: bound at 10000 ms and dismissed at 25000
        // ms reports 15000 ms.
        Reporter.report(LoginDialog.class.getName(), "", this.startTime, UptimeClock.getElapsedMillis() - this.startTime, name, place, null);
    }

    @Override
    public final void onDismiss() {
        // Passed to Store.dispose here as well, the same as before a new countdown starts.
        Store.dispose(this, this.codeDisposable);
        reportEvent("loginDialogDismiss", "dismissDialog", null);
    }
}
