/*
 * Cancel listener for a fixed payment-success prompt. It runs the wrapped listener first, if one
 * was given, and then reports a dialogOnCancel event under the context's simple class name.
 */
package app.dialogs;

import com.lxj.xpopup.interfaces.OnCancelListener;
import android.content.Context;


import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;

public final class CancelChainListener implements OnCancelListener {
    public final OnCancelListener cancelListener;
    public final CharSequence title;
    public final CharSequence content;
    public final Context context;

    public CancelChainListener(OnCancelListener cancelListener, Context context) {
        this.cancelListener = cancelListener;
        this.title = "支付成功";
        this.content = "您的会员权益已生效,请尽快绑定手机号\uFF5E";
        this.context = context;
    }

    @Override
    public final void onCancel() {
        OnCancelListener listener = this.cancelListener;
        if (listener != null) {
            listener.onCancel();
        }
        // The report runs after the wrapped call, so an exception thrown there skips it. The fixed
        // title is never empty, so the content fallback in the label is never taken here.
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, this.title.length() == 0 ? new StringBuilder("").append(this.content).toString() : new StringBuilder("").append(this.title).toString(), "dialogOnCancel", MapBuilder.of("title", new StringBuilder("").append(this.title).toString(), "content", new StringBuilder("").append(this.content).toString()));
    }
}
