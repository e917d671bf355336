package app.dialogs;

import android.content.Context;

import androidx.activity.e_2;

import com.obbevel.common.utils.Reporter;

import d6.g_2;

/**
 * Cancel hook for the rename dialog: it only reports the cancel and has no further hook to forward
 * to.
 */
public final class RenameCancelListener implements u7.a_2 {
    public final Context context;
    public final CharSequence title;

    public RenameCancelListener(Context context) {
        this.context = context;
        this.title = "重命名";
    }

    @Override
    public final void onCancel() {
        // context supplies only its class name for the report.
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, e_2.t("").append(this.title).toString(), "dialogOnCancel", g_2.e("title", e_2.t("").append(this.title).toString()));
    }
}
