/*
 * Relays the outcome of a document translation to an optional wrapped callback through tasks
 * posted on TaskRunner, and resets the document's status: to 0 after an error, and to 0 then 2
 * after success.
 */
package com.obbevel.scanner.core;

import app.convert.ErrorCallbackTask;
import app.convert.StringResultTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

public final class DocumentTranslateCallback extends UploadCallback<Document.TranslateImageResult> {

    public final Document document;
    public final UploadCallback callback;

    public DocumentTranslateCallback(Document document, UploadCallback callback) {
        super();
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void onError(long errorCode, String message) {
        if (callback != null) {
            TaskRunner.post(new StringResultTask(callback, errorCode, message, 0));
        }
        document.updateStatus(0);
    }

    @Override
    public void onComplete(Document.TranslateImageResult result) {
        if (callback != null) {
            // The result is not passed on; the wrapped callback gets an ErrorCallbackTask built
            // with 3.
            TaskRunner.post(new ErrorCallbackTask(callback, 3));
        }
        document.updateStatus(0);
        document.updateStatus(2);
    }

}
