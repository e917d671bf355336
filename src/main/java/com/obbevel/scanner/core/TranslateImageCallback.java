/*
 * Builds a TranslateImageResult from a photo translation response and hands this callback, the raw
 * response, the result and the wrapped callback to a SaveTranslateTask run through
 * TaskRunner.execute. Errors are posted to the wrapped callback and reset the document's status to
 * 0.
 */
package com.obbevel.scanner.core;

import com.obbevel.common.service.BaiduServiceBackend;

import java.util.LinkedList;

import app.convert.SaveTranslateTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

public final class TranslateImageCallback extends UploadCallback<BaiduServiceBackend.PicTransRes> {
    public final Document document;
    public final Ocr.Lang fromLang;
    public final Ocr.Lang toLang;
    public final UploadCallback callback;

    public TranslateImageCallback(Document document, Ocr.Lang fromLang, Ocr.Lang toLang, UploadCallback callback) {
        super();
        this.document = document;
        this.fromLang = fromLang;
        this.toLang = toLang;
        this.callback = callback;
    }

    @Override
    public void onError(long errorCode, String message) {
        UploadCallback c = this.callback;
        if (c != null) {
            TaskRunner.post(() -> c.onError(errorCode, message));
        }
        document.updateStatus(0);
    }

    @Override
    public void onComplete(BaiduServiceBackend.PicTransRes doc) {
        Document.TranslateImageResult result = new Document.TranslateImageResult();
        // The language labels come from the languages this callback was built with, not from the
        // response; texts starts empty, and sumSrc and sumDst fill fromText and toText.
        result.fromLang = fromLang.name;
        result.toLang = toLang.name;
        result.texts = new LinkedList<>();
        result.fromText = doc.sumSrc;
        result.toText = doc.sumDst;
        UploadCallback c = this.callback;
        TaskRunner.execute(new SaveTranslateTask(this, doc, result, c));
    }

}
