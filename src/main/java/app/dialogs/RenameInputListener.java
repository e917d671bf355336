/*
 * Confirm listener for the rename prompt. It reports a dialogOnConfirm event under the context's
 * simple class name, with the fixed title and the entered text, then passes the same text to the
 * wrapped listener when one was given.
 */
package app.dialogs;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import android.content.Context;


import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;

public final class RenameInputListener implements OnInputConfirmListener {
    public final Context context;
    public final CharSequence title;
    public final OnInputConfirmListener callback;

    public RenameInputListener(Context context, OnInputConfirmListener inputListener) {
        this.context = context;
        this.title = "重命名";
        this.callback = inputListener;
    }

    @Override
    public final void onConfirm(String str) {
        // The report comes first and the forward second, so a callback that throws still leaves
        // the event sent.
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, new StringBuilder("").append(this.title).toString(), "dialogOnConfirm", MapBuilder.of("title", new StringBuilder("").append(this.title).toString(), "text", str));
        OnInputConfirmListener listener = this.callback;
        if (listener != null) {
            listener.onConfirm(str);
        }
    }
}
