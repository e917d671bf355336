package tasks;

import android.content.Context;

import com.obbevel.common.utils.ResultCallback;

/** A result handed back on the main thread; kind 7 ends an export to the gallery. */
public final class IndexedTask implements Runnable {
    public final Context context;
    public final ResultCallback<Boolean> callback;
    public final int kind;

    public IndexedTask(Context context, ResultCallback<Boolean> callback, int kind) {
        this.context = context;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7 && callback != null) {
            callback.onResult(Boolean.TRUE);
        }
    }
}
