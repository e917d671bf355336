/*
 * Receives download events: byte progress, an error message, and completion.
 */
package app.update;

public interface DownloadListener {
    void onProgress(long downloaded, long total);

    void onError(String message);

    void onComplete();
}
