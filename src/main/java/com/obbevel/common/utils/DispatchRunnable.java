/*
 * Runs one of four deferred actions chosen by type, casting the three untyped payloads to what
 * that action needs, so a caller must pair each type with matching payloads or run fails with a
 * ClassCastException. Type 0 forwards to PermissionRequest, and type 1 applies a crop to a
 * Document and reports through an UploadCallback posted to TaskRunner. Type 2 checks the image
 * file of each document in a list and then posts an IndexedTask to the main thread. Any other type
 * delivers a retrofit response, or a cancellation failure, to a Callback. Every throwable leaves
 * run unchanged through sneakyThrow.
 */
package com.obbevel.common.utils;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.obbevel.scanner.core.Document;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.convert.CallbackTask;
import app.convert.NullCallbackTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

import retrofit2.Callback;
import retrofit2.Response;
import httpcall.CallbackExecutorFactory;

import kotlin.io.CloseableKt;

import tasks.IndexedTask;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0, 1, 2, or any other value for callback delivery.
     */
    public final int type;
    public final Object payload1;
    public final Object payload2;
    public final Object payload3;

    public DispatchRunnable(Object payload1, Object payload2, Object payload3, int type) {
        this.type = type;
        this.payload1 = payload1;
        this.payload2 = payload2;
        this.payload3 = payload3;
    }

    @Override
    public final void run()  {
        try {
            switch (type) {
                case 0:
                    PermissionRequest.requestPermissions((AppCompatActivity) payload1, (ArrayDeque) payload2, (ResultCallback) payload3);
                    return;
                case 1: {
                    Document document = (Document) payload1;
                    PointF[] crop = (PointF[]) payload2;
                    UploadCallback callback = (UploadCallback) payload3;
                    document.updateStatus(1);
                    PointF[] prev = document.getCrop();
                    // The crop counts as unchanged only when it is non-null, has as many points as
                    // the stored crop and isSameCrop agrees; a null crop always takes the update
                    // path and is stored as JSON null.
                    boolean sameCrop = crop != null && crop.length == prev.length && Document.isSameCrop(prev, crop);
                    // For an unchanged crop the results are kept and only a CallbackTask is posted
                    // before the status returns to 0.
                    if (sameCrop) {
                        if (callback != null) {
                            TaskRunner.post(new CallbackTask(callback, 0));
                        }
                        document.updateStatus(0);
                        return;
                    }
                    // Results are cleared before the new crop is stored in meta and renderDist
                    // runs, so status 2 is set only after rendering has returned.
                    document.clearResults();
                    document.meta.putString("crop", new Gson().toJson(crop));
                    document.renderDist();
                    if (callback != null) {
                        TaskRunner.post(new NullCallbackTask(callback, 0));
                    }
                    document.updateStatus(0);
                    document.updateStatus(2);
                    return;
                }
                case 2: {
                    List documents = (List) this.payload1;
                    Context context = (Context) this.payload2;
                    ResultCallback callback = (ResultCallback) this.payload3;

                    // Documents whose best available path has no file are skipped silently; a file
                    // that exists but cannot be read only logs a warning.
                    Iterator it = documents.iterator();
                    while (it.hasNext()) {
                        Document image = (Document) it.next();
                        File file = new File(image.getBestAvailablePath());
                        if (file.exists()) {
                            // A null context fails here only once some document's file exists; if
                            // no file exists, the null reaches the IndexedTask.
                            Objects.requireNonNull(context, "context");
                            if (file.canRead() && file.exists()) {
                                FileInputStream fileInputStream = new FileInputStream(file);
                                try {
                                    ImageUtils.check(fileInputStream, context);
                                } catch (Throwable e1) {
                                    try {
                                        throw e1;
                                    } finally {
                                        CloseableKt.closeFinally(fileInputStream, e1);
                                    }
                                }
                                CloseableKt.closeFinally(fileInputStream, null);
                            } else {
                                Log.w("ImageExt", "check: read file error: " + file);
                            }
                        }
                    }
                    // The completion task is posted even for an empty list or when no file was
                    // readable, but a throwable from check escapes before this line, so then
                    // nothing is posted.
                    ThreadUtil.InstanceHolder.instance.postToMain(new IndexedTask(context, callback, 7));
                    return;
                }
                default: {
                    CallbackExecutorFactory.ExecutorCall.ForwardingCallback forwardingCallback = (CallbackExecutorFactory.ExecutorCall.ForwardingCallback) this.payload1;
                    Callback callback = (Callback) this.payload2;
                    Response response = (Response) this.payload3;
                    // A call canceled before delivery gets onFailure with an IOException reading
                    // Canceled instead of the response; both outcomes are reported against the
                    // outer call.
                    if (forwardingCallback.outer.delegate.isCanceled()) {
                        callback.onFailure(forwardingCallback.outer, new IOException("Canceled"));
                        return;
                    }
                    callback.onResponse(forwardingCallback.outer, response);
                }
            }
        } catch (Throwable throwable) {
            // Checked exceptions, such as an IOException from opening a file, leave run as they
            // are, even though Runnable declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
