package app.dialogs;

import android.content.Context;

import androidx.activity.e_2;

import com.obbevel.common.utils.Reporter;

import d6.g_2;

/**
 * Confirm hook of the rename input: the entered text is reported as "text", then passed unchanged
 * to callback.
 */
public final class RenameInputListener implements u7.e_2 {
    public final Context context;
    public final CharSequence title;
    public final u7.e_2 callback;

    public RenameInputListener(Context context, u7.e_2 inputListener) {
        this.context = context;
        this.title = "重命名";
        this.callback = inputListener;
    }

    @Override
    public final void c(String str) {
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, e_2.t("").append(this.title).toString(), "dialogOnConfirm", g_2.f("title", e_2.t("").append(this.title).toString(), "text", str));
        // callback may be null, in which case the rename is only reported.
        u7.e_2 listener = this.callback;
        if (listener != null) {
            listener.c(str);
        }
    }
}
