/*
 * One adapter answers many listener interfaces, and each callback casts target to the one class
 * that callback serves: an activity, a filter view, a pay dialog or a project list. An instance
 * therefore works only for the callback that matches its target; any other callback fails with a
 * ClassCastException.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import app.login.LoginListener;
import app.pay.PayDialog;
import app.scan.edit.ProjectManagerFragment;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import io.reactivex.functions.Consumer;
import app.util.ToastUtil;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.edit.FilterBottomView;
import com.obbevel.scanner.edit.FilterOptionModel;

import okhttp3.Call;
import okhttp3.EventListener;

public final class EventAdapter implements EventListener.Factory, LoginListener, ResultCallback, OnInputConfirmListener, OnItemClickListener, Consumer {
  public final Object target;

  public EventAdapter(Object target) {
    this.target = target;
  }

  @Override
  public EventListener create(Call call) {
    // Returns the target itself as the listener for every call, so the target must implement
    // EventListener.
    return (EventListener) target;
  }

  @Override
  public void onLoginClick(int authType) {
    ((BaseActivity) target).loginWithWechat();
  }

  @Override
  public void onResult(Object result) {
    EditProjectActivity a = (EditProjectActivity) target;
    if (a.binding != null) {
      a.binding.tvSure.setText("导出");
      a.binding.tvSureHorizontal.setText("导出");
      // Tag 4 is set together with the export label on the confirm button.
      a.binding.tvSure.setTag(4);
    }
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    FilterBottomView a = (FilterBottomView) target;
    // While the document's status is 1, the previous toast is cancelled and replaced, so repeated
    // taps show one busy message.
    if (a.contentModel.document.status == 1) {
      if (a.toast != null) {
        a.toast.cancel();
      }
      a.toast = ToastUtil.makeToast(a.getContext(), "图片正在处理中，请稍后", Toast.LENGTH_SHORT);
    } else {
      if (a.adapter != null) {
        a.adapter.selectPosition(position);
      }
      // The position is bounds-checked before filterOptions is read; the adapter selection above
      // happens even for an out-of-range position.
      if (position >= 0 && position < a.filterOptions.size()) {
        a.selectedFilterType = ((FilterOptionModel) a.filterOptions.get(position)).type;
        if (a.callback != null) {
          // With the box selected the filter goes to all pages, otherwise only to the current one.
          boolean allPage = a.binding != null && a.binding.imgBox.isSelected();
          if (allPage) {
            a.callback.applyToAllPages(a.selectedFilterType);
          } else {
            a.callback.applyToCurrentPage(a.selectedFilterType);
          }
        }
      }
    }
  }

  @Override
  public void accept(Object o) {
    PayDialog a = (PayDialog) target;
    // Expects a boxed Long, since an Integer would fail this cast. Whole days are dropped: 90061
    // seconds gives 90061 % 86400 = 3661, hence 1 hour, then (90061 % 3600) / 60 = 1 minute and
    // 90061 % 60 = 1 second.
    long seconds = (long) o;
    a.hoursLeft = (seconds % 86400L) / 3600;
    a.minutesLeft = (seconds % 3600L) / 60;
    a.secondsLeft = seconds % 60;
    a.hourView.setText(a.padTwoDigits(a.hoursLeft));
    a.minuteView.setText(a.padTwoDigits(a.minutesLeft));
    a.secondView.setText(a.padTwoDigits(a.secondsLeft));
    // At zero the countdown subscription is disposed and the countdown row is hidden.
    if (seconds == 0) {
      data.Store.dispose(a, a.countdownObserver);
      a.countDownLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onConfirm(String keyword) {
    ProjectManagerFragment a = (ProjectManagerFragment) target;
    // Renames the current project to the typed text, then reloads the list so it shows the new
    // name.
    a.currentProject.setName(keyword);
    a.refreshProjects();
  }
}
