/*
 * Cancel listener for the rename prompt. It only reports a dialogOnCancel event, labelled by its
 * fixed title, under the context's simple class name, and forwards nothing because it holds no
 * callback.
 */
package app.dialogs;

import com.lxj.xpopup.interfaces.OnCancelListener;
import android.content.Context;


import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;

public final class RenameCancelListener implements OnCancelListener {
    public final Context context;
    public final CharSequence title;

    public RenameCancelListener(Context context) {
        this.context = context;
        this.title = "重命名";
    }

    @Override
    public final void onCancel() {
        Reporter.report(this.context.getClass().getSimpleName(), "", 0L, 0L, new StringBuilder("").append(this.title).toString(), "dialogOnCancel", MapBuilder.of("title", new StringBuilder("").append(this.title).toString()));
    }
}
