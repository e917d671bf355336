/*
 * Translates OkDownload DownloadListener1 callbacks into calls on the wrapped DownloadListener.
 */
package app.update;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

public final class DownloadListenerAdapter extends DownloadListener1 {
    public final DownloadListener listener;
    public DownloadListenerAdapter(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        // Start and retry both report 0 of 0, which resets the shown progress before any bytes
        // arrive.
        listener.onProgress(0, 0);
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
        listener.onProgress(0, 0);
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        // Connected reports the current offset, so a resumed download shows its existing bytes
        // rather than zero.
        listener.onProgress(currentOffset, totalLength);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        listener.onProgress(currentOffset, totalLength);
    }

    /** A completed download reports complete; any other end reports an error with its cause. */
    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        if (cause == EndCause.COMPLETED) {
            listener.onComplete();
        } else {
            // The real exception's message is preferred; without an exception, the cause's enum
            // name, such as CANCELED, is sent.
            listener.onError(realCause != null ? realCause.getMessage() : cause.name());
        }
    }
}
