/*
 * Base for screens that share window setup, lifecycle reporting, fragment helpers and the login
 * and VIP purchase flows. onStart resets the timing origin and registers with the event bus, and
 * onDestroy unregisters. The paused flag, set by onPause and cleared by onResume, makes both bus
 * handlers drop events while the screen is in the background. Login goes from showLoginDialog
 * through the adapter's button callback to loginWithWechat, and a LoginSuccessEvent from the bus
 * then picks a subclass hook by which dialog field is set. Purchase runs showPayDialog for the
 * catalogue, then a PayEvent that creates an order and checks its status.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.bus.BusRegistry;
import org.greenrobot.eventbus.Subscribe;

import app.message.LoginSuccessEvent;
import app.pay.LoginDialog;
import app.pay.PayDialog;
import app.dialog.Dialog;
import app.dialogs.DialogHelper;
import app.event.PayEvent;
import com.obbevel.common.service.BuyServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.scanner.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.ToastUtil;

import com.obbevel.common.utils.ActivityUtils;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.UptimeClock;
import com.obbevel.common.utils.WindowHelper;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity implements TrackingClickListener {
  public static final int DEFAULT_REQUEST_CODE = 0;
  /**
   * True between onPause and onResume; onMessageEvent and onPayEvent return early while it is set.
   */
  public boolean paused;
  /**
   * Reset at construction and on every onStart, so each report's elapsed time counts from the most
   * recent start.
   */
  public long startTime;
  public LoginDialog presenter;
  /**
   * Checked before presenter in onMessageEvent: when non-null, a successful login runs
   * onLoginSucceeded instead of the toast plus onLoginFallback path.
   */
  public LoginDialog backupPresenter;


  public BaseActivity() {
    startTime = UptimeClock.getElapsedMillis();
    paused = false;
  }

  public final void addFragment(final Fragment fragment, final int containerViewId) {
    if (fragment == null) {
      return;
    }

    final FragmentManager fragmentManager = getSupportFragmentManager();

    // A plain commit after state is saved throws IllegalStateException, so a saved state falls
    // through to showFragment, which then does nothing because it checks the same condition.
    if (fragment.isAdded() || fragmentManager.isStateSaved()) {
      showFragment(fragment);
    } else {
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      // The tag is the fragment's simple class name, so two fragments of one class share a tag.
      transaction.add(containerViewId, fragment, fragment.getClass().getSimpleName());
      transaction.commit();
      // Runs the add synchronously, so the fragment counts as added as soon as this method
      // returns.
      fragmentManager.executePendingTransactions();
    }
  }

  public final void removeFragment(final Fragment fragment) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    // Any failed guard makes the call a silent no-op: null or unattached fragment, saved state, or
    // an activity that is no longer alive.
    if (fragment != null
        && fragment.isAdded()
        && fragmentManager != null
        && !fragmentManager.isStateSaved()
        && ActivityUtils.isAlive(this)) {
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.remove(fragment);
      transaction.commit();
    }
  }

  public final void showFragment(final Fragment fragment) {
    final FragmentManager fragmentManager = getSupportFragmentManager();
    if (fragment != null
        && fragment.isAdded()
        && fragmentManager != null
        && !fragmentManager.isStateSaved()
        && ActivityUtils.isAlive(this)) {
      final FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.show(fragment);
      transaction.commit();
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    WindowHelper.setupWindow(this);
    WindowHelper.setupSystemBars(this);
    // The first child of the content frame is null until a layout has been set, for example when a
    // subclass calls setContentView after super.onCreate, so fits-system-windows is applied only
    // when a view already exists.
    View view = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    if (view != null) {
      view.setFitsSystemWindows(true);
    }
    getWindow().setStatusBarColor(Color.TRANSPARENT);
  }


  @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
  public void onMessageEvent(LoginSuccessEvent event) {
    // The sticky copy is taken off the bus before the paused check: the other subscribers got the
    // same post, and an activity started later must not hear this login again.
    BusRegistry.getBus().removeStickyEvent(event);
    if (paused) {
      return;
    }
    if (event.success) {
      // Stores the server's new-user flag as 1 or 0 in the default MMKV store before any hook
      // runs, so subclass hooks can read it.
      MMKV.defaultMMKV().putInt("isNew", event.response.isNew ? 1 : 0).commit();
      if (backupPresenter != null) {
        onLoginSucceeded();
      } else if (presenter != null) {
        ToastUtil.showSuccess(this, "登录成功");
        onLoginFallback();
      }
    } else if (event.response != null && event.response.message != null) {
      ToastUtil.showError(this, "登录失败," + event.response.message);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  public final void loginWithWechat() {
    reportEvent("loginWechat", "starting", null);
    final SendAuth.Req req = new SendAuth.Req();
    final IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    req.scope = "snsapi_userinfo";
    // sendReq returns false when the request could not be handed to WeChat; that case is reported
    // as noinstall, while true reports sendReq.
    final boolean success = api.sendReq(req);
    if (!success) {
      //微信未安装
      reportEvent("loginWechat", "noinstall", null);
      ToastUtil.showError(this, "无法打开微信，请先安装微信");
    } else {
      reportEvent("loginWechat", "sendReq", null);
    }
  }

  public void onLoginSucceeded() {
    // override in subclass
  }

  /** Shows the login sheet; its WeChat button starts loginWithWechat. */
  public final void showLoginDialog() {
    // Each call replaces the previous presenter reference; a non-null presenter later makes a
    // successful login show the toast and call onLoginFallback.
    presenter = new LoginDialog();
    presenter.listener = new EventAdapter(this);
    presenter.show(this);
  }

  /** Shows the VIP sheet with the catalogue (prices, countdown, payment method) from the app server when it asks for the dialog. */
  public final void showPayDialog() {
    NetworkClient.apiClient.create(BuyServiceBackend.class).info().enqueue(new Callback<BuyServiceBackend.Buy>() {
      @Override
      public void onResponse(Call<BuyServiceBackend.Buy> call, Response<BuyServiceBackend.Buy> response) {
        // Nothing is shown when the body is missing, when the server's show_dialog flag is false,
        // or when the activity has died during the request; only a transport failure reaches
        // onFailure's toast.
        if (response.body() == null || !response.body().show_dialog || !ActivityUtils.isAlive(BaseActivity.this)) {
          return;
        }
        PayDialog payDialog = new PayDialog();
        payDialog.buy = response.body();
        // The dialog is created and initialised before cancelable and the dismiss listener are
        // set, and shown last; PayDialog serves as both the layout's handler and the dismiss
        // listener.
        payDialog.dialog = Dialog.create(BaseActivity.this, R.layout.dialog_pay, payDialog);
        payDialog.dialog.init();
        payDialog.dialog.cancelable = true;
        payDialog.dialog.dismissListener = payDialog;
        payDialog.dialog.display();
      }

      @Override
      public void onFailure(Call<BuyServiceBackend.Buy> call, Throwable throwable) {
        ToastUtil.showError(BaseActivity.this, "网络异常, 请稍后再试");
      }
    });
  }

  /** The sheet's pay button: an order is made and its status asked; only a paid order is confirmed. */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onPayEvent(PayEvent event) {
    // Not sticky, so a pay action posted while paused is lost, not replayed on resume.
    if (paused || !"pay".equals(event.action)) {
      return;
    }
    BuyServiceBackend service = NetworkClient.apiClient.create(BuyServiceBackend.class);
    service.createOrder(event.payMethod, event.packageId).enqueue(new Callback<BuyServiceBackend.Order>() {
      @Override
      public void onResponse(Call<BuyServiceBackend.Order> call, Response<BuyServiceBackend.Order> response) {
        if (response.body() == null) {
          ToastUtil.showError(BaseActivity.this, "支付失败");
          return;
        }
        // The status is asked once, right after the order is created, with no polling. An order
        // still unpaid at that moment, or a null status body, ends in the not-completed toast.
        service.orderStatus(response.body().out_trade_no).enqueue(new Callback<BuyServiceBackend.Order>() {
          @Override
          public void onResponse(Call<BuyServiceBackend.Order> call, Response<BuyServiceBackend.Order> status) {
            // stauts is the response field's own spelling and must match the server JSON.
            if (status.body() != null && status.body().stauts) {
              DialogHelper.showPaySuccessDialog(BaseActivity.this, "支付成功", "您的会员权益已生效,请尽快绑定手机号\uFF5E", null);
            } else {
              ToastUtil.showError(BaseActivity.this, "支付未完成");
            }
          }

          @Override
          public void onFailure(Call<BuyServiceBackend.Order> call, Throwable throwable) {
            ToastUtil.showError(BaseActivity.this, "支付失败");
          }
        });
      }

      @Override
      public void onFailure(Call<BuyServiceBackend.Order> call, Throwable throwable) {
        ToastUtil.showError(BaseActivity.this, "支付失败");
      }
    });
  }

  public void onLoginFallback() {
    // override in subclass
  }

  public final void reportEvent(String event, String action, Map<String, String> extras) {
    // Sends the concrete subclass name, an empty second field, startTime and the time elapsed
    // since it, plus the caller's event, action and extras.
    Reporter.report(
        getClass().getSimpleName(),
        "",
        startTime,
        UptimeClock.getElapsedMillis() - startTime,
        event,
        action,
        extras);
  }

  @Override
  public void onClick(View view) {
    // ignore
  }

  @Override
  public void onDestroy() {
    // Unregisters before super.onDestroy so no bus event reaches a destroyed activity; the report
    // is sent afterwards.
    BusRegistry.unregister(this);
    super.onDestroy();
    reportEvent("onDestroy", "", null);
  }

  @Override
  public final void onPause() {
    super.onPause();
    reportEvent("onPause", "", null);
    // The flag is set only after the pause report, so handlers on the main thread see it from the
    // next event on.
    paused = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    reportEvent("onResume", "", null);
    paused = false;
  }

  @Override
  public final void onStart() {
    super.onStart();
    startTime = UptimeClock.getElapsedMillis();
    // Registering also hands over any sticky LoginSuccessEvent still on the bus, so onMessageEvent
    // can run during onStart.
    BusRegistry.register(this);
    reportEvent("start", "", null);
  }
}
