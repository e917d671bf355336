package app.dialogs;

import android.content.Context;

import androidx.activity.e_2;

import com.obbevel.common.utils.Reporter;

import d6.g_2;

/**
 * Confirm hook with a fixed title and content, independent of what the dialog shows; context
 * supplies only its class name for the report.
 */
public final class PaySuccessConfirmListener implements u7.c_2 {
    public final Context context;
    public final CharSequence title;
    public final CharSequence content;
    public final u7.c_2 callback;

    public PaySuccessConfirmListener(Context context, u7.c_2 confirmListener) {
        this.context = context;
        this.title = "支付成功";
        this.content = "您的会员权益已生效,请尽快绑定手机号\uFF5E";
        this.callback = confirmListener;
    }

    @Override
    public final void onConfirm() {
        // Reports before forwarding; when callback is null the confirm is only reported.
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, this.title.length() == 0 ? e_2.t("").append(this.content).toString() : e_2.t("").append(this.title).toString(), "dialogOnConfirm", g_2.f("title", e_2.t("").append(this.title).toString(), "content", e_2.t("").append(this.content).toString()));
        u7.c_2 confirmListener = this.callback;
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }
}
