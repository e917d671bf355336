/*
 * Handles the response of an accurate text recognition call for one file. On success the JSON is
 * parsed with Gson into Ocr.RecognizeAccurateRes, tagged with the requested language, reported and
 * handed to the callback. On error, the report includes the file and language, and the log id and
 * message go to the callback. Both paths call the callback directly, so it must not be null.
 */
package com.obbevel.scanner.core;

import java.util.Objects;

import app.convert.UploadCallback;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.Gson;
import com.obbevel.common.utils.Reporter;

import collections.MapBuilder;
import logging.Logger;

// OCR result listener
public final class RecognizeAccurateListener implements OnResultListener<GeneralResult> {
    public final Ocr.Lang lang;
    public final String file;
    public final UploadCallback callback;

    public RecognizeAccurateListener(Ocr.Lang lang, String file, UploadCallback callback) {
        this.lang = lang;
        this.file = file;
        this.callback = callback;
    }

    @Override
    public void onResult(GeneralResult result) {
        Logger.log("recognizeAccurate:" + result.getJsonRes());

        Ocr.RecognizeAccurateRes res = new Gson().fromJson(result.getJsonRes(), Ocr.RecognizeAccurateRes.class);
        // Set after parsing, so it replaces any lang value the JSON carried.
        res.lang = lang.name;

        Reporter.report("OCR", "", 0, 0, "onResult", "recognizeAccurate", MapBuilder.of(
                "file", file,
                "lang", res.lang,
                "id", "" + res.log_id
        ));

        callback.onComplete(res);
    }

    @Override
    public void onError(OCRError error) {
        Reporter.report("OCR", "", 0, 0, "onError", "recognizeAccurate", MapBuilder.of(
                "file", file,
                "lang", lang.name,
                "code", "" + error.getLogId(),
                "message", Objects.toString(error.getMessage(), "")
        ));
        // Unlike in the report, the message is passed on as is and may be null.
        callback.onError(error.getLogId(), error.getMessage());
    }
}
