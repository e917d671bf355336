/*
 * Serves as one shared object that gives the OSS SDK temporary credentials and receives its
 * progress, success and failure callbacks for resumable uploads. Each time the SDK asks for a
 * federation token, credentials are fetched from the app server with a blocking request. An
 * UploadTask in tasks pairs a ResumableUploadRequest with its listeners. Each callback finds the
 * tasks whose request is the same object the SDK reports and forwards the event to their
 * listeners. Success and failure also report the outcome through Reporter and remove the finished
 * task, while progress leaves it in place.
 */
package app.convert;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.obbevel.common.service.AppServerBackend;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.NetworkClient;

import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedDeque;

import collections.MapBuilder;
import retrofit2.Response;

public final class OssUploader extends OSSFederationCredentialProvider implements OSSProgressCallback, OSSCompletedCallback {
    public static final OssUploader INSTANCE = new OssUploader();
    public OSSClient client = null;
    /**
     * The weakly consistent iterators of this deque let the callbacks remove matching tasks
     * mid-loop without ConcurrentModificationException. A task is matched by request identity, not
     * equality.
     */
    public final ConcurrentLinkedDeque<UploadTask> tasks = new ConcurrentLinkedDeque<>();
    /**
     * Links one request to the callbacks that hear about it. A null listeners collection is
     * skipped by every callback, and so are null entries inside it.
     */
    public static final class UploadTask {
        public ResumableUploadRequest request;
        public AbstractCollection<UploadCallback> listeners;

    }

    @Override
    public final OSSFederationToken getFederationToken() throws ClientException {
        try {
            // execute() runs the token request synchronously on the calling thread, so this blocks
            // until the app server answers or the call fails.
            Response<AppServerBackend.GetAliOssTokenRes> response = NetworkClient.apiClient.create(AppServerBackend.class).getAliOssToken().execute();
            // A token is built only for an HTTP success whose body is present with error 0. Every
            // other case falls through to the throw below.
            if (response.isSuccessful()) {
                Object body = response.body();
                if (body != null && ((AppServerBackend.GetAliOssTokenRes) body).error == 0) {
                    AppServerBackend.GetAliOssTokenRes res = (AppServerBackend.GetAliOssTokenRes) body;
                    return new OSSFederationToken(
                            res.accessKeyId,
                            res.accessKeySecret,
                            res.securityToken,
                            res.expiration
                    );
                }
            }
            // Retrofit gives a null body for a failed HTTP response, so the message then falls
            // back to the HTTP status message. A successful body with a non-zero error supplies
            // its own message instead.
            Object body = response.body();
            throw new ClientException(body != null ? ((AppServerBackend.GetAliOssTokenRes) body).message
                    : response.message());
        } catch (IOException e) {
            // I/O failures are wrapped because getFederationToken may only throw ClientException.
            throw new ClientException(e.getMessage());
        }
    }

    @Override
    public final void onFailure(OSSRequest request0, ClientException e, ServiceException e1) {
        // Any request that is not a ResumableUploadRequest throws ClassCastException here, before
        // anything is reported or notified.
        ResumableUploadRequest request = (ResumableUploadRequest)request0;
        // The report carries the local path, the object key, both exception messages (empty when
        // absent) and the service status code as text, which is empty without a service exception.
        Reporter.report(
                "AliOssManager",
                "",
                0L,
                0L,
                "onFailure",
                "uploadFile",
                MapBuilder.ofWithStatus(
                        "src",
                        request.getUploadFilePath(),
                        "dist",
                        request.getObjectKey(),
                        "clientException",
                        e != null ? Objects.toString(e.getMessage(), "") : "",
                        "serviceException",
                        e1 != null ? Objects.toString(e1.getMessage(), "") : "",
                        e1 != null ? "" + e1.getStatusCode() : ""
                )
        );
        // Every task holding this exact request object is removed and its listeners are told, so
        // duplicate tasks for one request are all cleared.
        Iterator<UploadTask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            UploadTask task = taskIterator.next();
            if (task.request == request) {
                this.tasks.remove(task);
                Collection<UploadCallback> ls = task.listeners;
                if (ls != null) {
                    Iterator<UploadCallback> listenerIterator = ls.iterator();
                    while (listenerIterator.hasNext()) {
                        UploadCallback cb = listenerIterator.next();
                        if (cb != null) {
                            // A client exception takes precedence and reports status -1. Otherwise
                            // the service status code is passed on. With neither exception, no
                            // listener hears anything.
                            if (e != null) {
                                cb.onError(-1L, e.getMessage());
                            } else if (e1 != null) {
                                cb.onError(e1.getStatusCode(), e1.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onProgress(Object requestObj, long uploadedSize, long totalSize) {
        ResumableUploadRequest request = (ResumableUploadRequest)requestObj;
        // Matching works the same as in onFailure, but the task stays queued because the upload is
        // still running.
        Iterator<UploadTask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            UploadTask task = taskIterator.next();
            if (task.request == request) {
                Collection<UploadCallback> ls = task.listeners;
                if (ls != null) {
                    Iterator<UploadCallback> listenerIterator = ls.iterator();
                    while (listenerIterator.hasNext()) {
                        UploadCallback cb = listenerIterator.next();
                        // A zero total would divide by zero, so no progress is sent in that case.
                        // The product is taken in long before the cast: 512 of 2048 bytes gives
                        // 51200 / 2048 = 25.
                        if (cb != null && totalSize != 0L) {
                            int progress = (int)(100L * uploadedSize / totalSize);
                            // The second argument is always 1 and the third is the local file
                            // path.
                            cb.onProgress(progress, 1, request.getUploadFilePath());
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onSuccess(OSSRequest request0, OSSResult result) {
        ResumableUploadRequest request = (ResumableUploadRequest)request0;
        Reporter.report(
                "AliOssManager",
                "",
                0L,
                0L,
                "onSuccess",
                "uploadFile",
                MapBuilder.of(
                        "src",
                        request.getUploadFilePath(),
                        "dist",
                        request.getObjectKey()
                )
        );
        // As in onFailure, each task with this exact request is removed. Each non-null listener
        // then gets onComplete with null, since no result object is passed on.
        Iterator<UploadTask> taskIterator = tasks.iterator();
        while (taskIterator.hasNext()) {
            UploadTask task = taskIterator.next();
            if (task.request == request) {
                tasks.remove(task);
                Collection<UploadCallback> ls = task.listeners;
                if (ls != null) {
                    Iterator<UploadCallback> listenerIterator = ls.iterator();
                    while (listenerIterator.hasNext()) {
                        UploadCallback cb = listenerIterator.next();
                        if (cb != null) {
                            cb.onComplete(null);
                        }
                    }
                }
            }
        }

    }

}
