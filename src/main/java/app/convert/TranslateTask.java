/*
 * Starts translation of a document's original photo from one language to another. After status is
 * set to 1, either a saved result (when useCache is on) or the 10-second createdAt throttle can
 * end the run early. Otherwise the request goes out with a valid access token, and one is first
 * fetched through AccessTokenListener when needed. TranslateImageCallback is built with both
 * languages and the caller's callback to take the outcome.
 */
package app.convert;

import android.os.SystemClock;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.AccessToken;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.AccessTokenListener;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.core.TranslateImageCallback;

import collections.MapBuilder;

public final class TranslateTask implements Runnable {
    public final Document document;
    public final boolean useCache;
    public final UploadCallback callback;
    public final Ocr.Lang fromLanguage;
    public final Ocr.Lang toLanguage;

    public TranslateTask(
            Document document,
            UploadCallback callback,
            Ocr.Lang fromLanguage,
            Ocr.Lang toLanguage) {
        this.document = document;
        this.useCache = false;
        this.callback = callback;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
    }

    @Override
    public void run() {
        Document document = this.document;
        boolean useCache = this.useCache;
        UploadCallback callback = this.callback;
        Ocr.Lang fromLanguage = this.fromLanguage;
        Ocr.Lang toLanguage = this.toLanguage;

        // Status 1 is set before any check. The cache-hit path and a refusal put it back to 0.
        document.updateStatus(1);

        if (useCache) {
            // A saved result is posted through ResultCallbackTask and no request is sent.
            Document.TranslateImageResult cached = document.readTranslateResult();
            if (cached != null) {
                if (callback != null) {
                    TaskRunner.post(new ResultCallbackTask(callback, cached, 0));
                }
                document.updateStatus(0);
                return;
            }
        }

        // A request within 10000 ms of the last one posts ErrorCallbackTask with code 1. The same
        // createdAt stamp also throttles OcrRecognizeTask and mode 1 of DocumentProcessTask.
        if (document.createdAt + 10000 > SystemClock.elapsedRealtime()) {
            if (callback != null) {
                TaskRunner.post(new ErrorCallbackTask(callback, 1));
            }
            document.updateStatus(0);
            return;
        }

        document.createdAt = SystemClock.elapsedRealtime();

        // The original photo is sent, not the dist image that OcrRecognizeTask prefers.
        String image = document.getOriginalPath();

        TranslateImageCallback next = new TranslateImageCallback(document, fromLanguage, toLanguage, callback);

        Ocr.Lang defaultLang = Ocr.defaultLang;
        // The request is reported with the file and both language names before it is sent.
        Reporter.report("OCR", "", 0L, 0L, "request", "translateImage",
                MapBuilder.mapOfThree("file", image, "from", fromLanguage.name, "to", toLanguage.name));
        AccessToken accessToken = OCR.getInstance(null).getAccessToken();
        // An unexpired token is reused; otherwise AccessTokenListener receives the image, both
        // languages and next along with the token request.
        if (accessToken != null && !accessToken.hasExpired()) {
            Ocr.translateImage(image, fromLanguage, toLanguage, accessToken, next);
        } else {
            OCR.getInstance(null)
                    .initAccessToken(new AccessTokenListener(image, fromLanguage, toLanguage, next), "aip-ocr.license",
                            Application.instance.getApplicationContext());
        }
    }
}
