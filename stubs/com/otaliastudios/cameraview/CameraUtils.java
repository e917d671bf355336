package com.otaliastudios.cameraview;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for CameraView's CameraUtils: the file writing the app calls. */
public final class CameraUtils {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "CameraFileWriter");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Writes data to file on a worker thread, then calls back on the calling thread's looper with
     * the file, or with null when writing failed.
     */
    public static void writeToFile(final byte[] data, final File file, final FileCallback callback) {
        final Handler handler = new Handler();
        WORKER.execute(() -> {
            File result = file;
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                result = null;
            }
            final File written = result;
            handler.post(() -> callback.onFileReady(written));
        });
    }
}
