package app.convert;

import android.util.Pair;

import java.util.List;

/**
 * Wraps the callback of one file among several uploads that share the pending list and a delegate.
 * Errors go straight to the delegate. Progress is passed on, tagged with this file's source index
 * and key, while the file is still pending. Completion removes the file from pending.
 */
public final class MultiTaskCallback extends UploadCallback {

    public final Pair<String, String> key;
    public final int sourceIndex;
    public final List<Pair<String, String>> pending;
    public final UploadCallback delegate;
    public final List<String> results;

    public MultiTaskCallback(Pair<String, String> key, int sourceIndex, List<Pair<String, String>> pending, UploadCallback delegate, List<String> results) {

        super();

        this.key = key;
        this.sourceIndex = sourceIndex;
        this.pending = pending;
        this.delegate = delegate;
        this.results = results;
    }

    @Override
    public void onError(long errorCode, String errorMessage) {

        this.delegate.onError(errorCode, errorMessage);
    }

    @Override
    public void onProgress(int progress, int max, String info) {

        synchronized (this.pending) {
            for (Pair<String, String> task : this.pending) {
                if (!task.equals(this.key)) continue;

                // The delegate receives sourceIndex in place of max and the key's first element in
                // place of info; the incoming max and info are dropped.
                this.delegate.onProgress(progress, this.sourceIndex, this.key.first);
            }
        }
    }

    @Override
    public void onComplete(Object result) {

        // pending is the caller's list, shared by the upload threads, so the delegate completes
        // once, when this file's removal empties it.
        synchronized (this.pending) {
            if (this.pending.removeIf(task -> task.equals(this.key)) && this.pending.isEmpty()) this.delegate.onComplete(this.results);
        }
    }
}
