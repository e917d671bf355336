package app.update;

public final class DownloadListenerAdapter extends m7.b_2 {
    public final DownloadListener listener;
    public DownloadListenerAdapter(DownloadListener listener) {
        this.listener = listener;
    }
}
