/*
 * Confirm listener for a fixed payment-success prompt. It reports a dialogOnConfirm event under
 * the context's simple class name and then runs the wrapped listener, if any. Its title and
 * content match CancelChainListener's.
 */
package app.dialogs;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import android.content.Context;


import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;

public final class PaySuccessConfirmListener implements OnConfirmListener {
    public final Context context;
    public final CharSequence title;
    public final CharSequence content;
    public final OnConfirmListener callback;

    public PaySuccessConfirmListener(Context context, OnConfirmListener confirmListener) {
        this.context = context;
        this.title = "支付成功";
        this.content = "您的会员权益已生效,请尽快绑定手机号\uFF5E";
        this.callback = confirmListener;
    }

    @Override
    public final void onConfirm() {
        // The report comes before the forward, the reverse of CancelChainListener's order, so the
        // event is sent even when the wrapped listener throws.
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, this.title.length() == 0 ? new StringBuilder("").append(this.content).toString() : new StringBuilder("").append(this.title).toString(), "dialogOnConfirm", MapBuilder.of("title", new StringBuilder("").append(this.title).toString(), "content", new StringBuilder("").append(this.content).toString()));
        OnConfirmListener confirmListener = this.callback;
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
