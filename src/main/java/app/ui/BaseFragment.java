/*
 * Base fragment that reports lifecycle and visibility changes with elapsed time since it last
 * became visible. It registers with the event bus in onViewCreated and, when visible, in onStart,
 * and unregisters in onDestroyView. startTime is reset on each visible onStart and whenever it is
 * shown again.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import app.bus.BusRegistry;
import org.greenrobot.eventbus.Subscribe;
import app.message.LoginSuccessEvent;

import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.UptimeClock;

import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

public class BaseFragment extends Fragment {
  /**
   * Set at construction and reset when the fragment starts visible or is shown again.
   */
  public long startTime;

  public BaseFragment() {
    startTime = UptimeClock.getElapsedMillis();
  }

  @Override
  public void onDestroyView() {
    BusRegistry.unregister(this);
    super.onDestroyView();
  }

  @Override
  public final void onStart() {
    super.onStart();
    // A hidden fragment keeps its previous startTime and does not register here.
    if (!isHidden()) {
      startTime = UptimeClock.getElapsedMillis();
      BusRegistry.register(this);
    }
    reportEvent("onStart", isHidden() ? "hidden" : "visible", null);
  }

  public final void reportEvent(String event, String action, Map<String, String> extras) {
    // The extras argument is not passed on; every report carries null extras.
    Reporter.report(
        getClass().getSimpleName(),
        "",
        startTime,
        UptimeClock.getElapsedMillis() - startTime,
        event,
        action,
        null);
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      // Showing resets the timing origin, but this path does not register with the bus.
      startTime = UptimeClock.getElapsedMillis();
    }
    reportEvent("onHiddenChanged", hidden ? "hidden" : "visible", null);
  }

  /**
   * Runs on the main thread and is not sticky; the body is empty here.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLogin(LoginSuccessEvent event) {
    //重新加载，需要登录的fragment可以定义
  }

  @Override
  public void onPause() {
    super.onPause();
    reportEvent("onPause", isHidden() ? "hidden" : "visible", null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reports only when visible, so the action logged here is always visible.
    if (!isHidden()) {
      reportEvent("onResume", isHidden() ? "hidden" : "visible", null);
    }
  }

  @Override
  public void onStop() {
    // The report is sent before super.onStop.
    reportEvent("onStop", isHidden() ? "hidden" : "visible", null);
    super.onStop();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    //register our little bus
    BusRegistry.register(this);
  }
}
