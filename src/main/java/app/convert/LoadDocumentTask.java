/*
 * Answers a document query off the calling thread. Mode 0 returns the best available output path,
 * or falls back to the source path through DocumentProcessTask mode 3 when that file is absent.
 * Other modes return the saved best crop through a posted lambda.
 */
package app.convert;

import android.graphics.PointF;

import com.obbevel.scanner.core.Document;

import java.io.File;


public final class LoadDocumentTask implements Runnable {
    public final int mode;
    public final Document document;
    public final UploadCallback callback;

    public LoadDocumentTask(Document document, UploadCallback callback, int mode) {
        this.mode = mode;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                Document document = this.document;
                String outputPath = document.getBestAvailablePath();
                File outputFile = new File(outputPath);
                // Nothing is posted when callback is null, so the DocumentProcessTask default
                // branch, which calls its callback directly, always gets a non-null one from here.
                if (outputFile.exists()) {
                    if (callback != null) {
                        TaskRunner.post(new PathCallbackTask(callback, outputPath, 0));
                    }
                } else if (callback != null) {
                    TaskRunner.post(new DocumentProcessTask(document, callback, 3));
                }
                return;
            }
            default: {
                PointF[] crop = document.getBestCrop();

                if (callback != null) {
                    TaskRunner.post(() -> callback.onComplete(crop));
                }
                return;
            }
        }
    }
}
