/*
 * Receives the outcome of an OCR access-token request for one image. On success the token goes on
 * to Ocr.translateImage with the image path, both languages and the callback held since
 * construction. On failure the error is reported, and its log id and message are passed to the
 * callback.
 */
package com.obbevel.scanner.core;

import java.util.Objects;

import app.convert.UploadCallback;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;

public final class AccessTokenListener implements OnResultListener<AccessToken> {
    public final String imagePath;
    public final Ocr.Lang lang;
    public final Ocr.Lang secondLang;
    public final UploadCallback callback;

    public AccessTokenListener(String imagePath,
                               Ocr.Lang lang,
                               Ocr.Lang secondLang,
                               UploadCallback callback) {
        this.imagePath = imagePath;
        this.lang = lang;
        this.secondLang = secondLang;
        this.callback = callback;
    }

    @Override
    public void onResult(AccessToken fileRes) {
        // The token goes to Ocr.translateImage together with the image path, both
        // languages and the callback.
        Ocr.translateImage(imagePath, lang, secondLang, fileRes, callback);
    }

    @Override
    public void onError(OCRError error) {
        // The error's log id serves as the code both in the report and in the callback, and a null
        // message becomes an empty string.
        Reporter.report("BaiduOCR", "Applation", 0, 0, "initAccessToken", "onError", MapBuilder.of(
                "code", "" + error.getLogId(),
                "message", Objects.toString(error.getMessage(), "")
        ));
        // The callback may be null, in which case it is skipped here.
        if (this.callback != null)
            this.callback.onError(error.getLogId(), Objects.toString(error.getMessage(), ""));
    }
}
