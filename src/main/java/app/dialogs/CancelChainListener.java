package app.dialogs;

import android.content.Context;

import androidx.activity.e_2;

import com.obbevel.common.utils.Reporter;

import d6.g_2;

/**
 * Cancel hook carrying the same fixed title and content as PaySuccessConfirmListener.
 */
public final class CancelChainListener implements u7.a_2 {
    public final u7.a_2 cancelListener;
    public final CharSequence title;
    public final CharSequence content;
    public final Context context;

    public CancelChainListener(u7.a_2 cancelListener, Context context) {
        this.cancelListener = cancelListener;
        this.title = "支付成功";
        this.content = "您的会员权益已生效,请尽快绑定手机号\uFF5E";
        this.context = context;
    }

    @Override
    public final void onCancel() {
        // Unlike the other listeners this forwards first and reports after, so an exception from
        // the forwarded hook skips the report.
        u7.a_2 listener = this.cancelListener;
        if (listener != null) {
            listener.onCancel();
        }
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, this.title.length() == 0 ? e_2.t("").append(this.content).toString() : e_2.t("").append(this.title).toString(), "dialogOnCancel", g_2.f("title", e_2.t("").append(this.title).toString(), "content", e_2.t("").append(this.content).toString()));
    }
}
