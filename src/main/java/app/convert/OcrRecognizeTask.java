/*
 * Runs high-accuracy OCR for a document, answering from a saved JSON result when useCache is set
 * and one can be read. Otherwise it applies the 10-second createdAt throttle shared with
 * DocumentProcessTask and TranslateTask, sets status 1, and picks the dist image or else the
 * original. It then calls the SDK's recognizeAccurate, with RecognizeAccurateListener and
 * OcrRecognizeCallback built from the language, image path, size and the caller's callback.
 */
package app.convert;

import android.os.SystemClock;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.google.gson.Gson;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.core.RecognizeAccurateListener;
import com.obbevel.scanner.core.OcrRecognizeCallback;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Objects;

import org.opencv.core.Size;
import collections.MapBuilder;

public final class OcrRecognizeTask implements Runnable {
    public final Document document;
    public final boolean useCache;
    public final UploadCallback callback;
    public final Ocr.Lang language;

    public OcrRecognizeTask(Document document, boolean useCache, UploadCallback callback, Ocr.Lang language) {
        this.document = document;
        this.useCache = useCache;
        this.callback = callback;
        this.language = language;
    }

    @Override
    public void run() {
        Document document = this.document;
        boolean useCache = this.useCache;
        UploadCallback callback = this.callback;
        Ocr.Lang language = this.language;

        Objects.requireNonNull(document);
        if (useCache) {
            File ocrFile = new File(document.resolvePath("ocr"));
            Document.OcrTextResult ocrResult = null;
            if (ocrFile.exists()) {
                // A missing, unreadable or malformed file is ignored and leaves ocrResult null,
                // which falls through to a fresh request.
                try (Reader reader = new FileReader(ocrFile)) {
                    Gson gson = new Gson();
                    ocrResult = gson.fromJson(reader, Document.OcrTextResult.class);
                } catch (Exception ignored) {
                }
            }
            if (ocrResult != null) {
                // The copy is effectively final, which the lambda requires because ocrResult is
                // reassigned above.
                Document.OcrTextResult cached = ocrResult;
                if (callback != null) {
                    TaskRunner.post(() -> callback.onComplete(cached));
                }
                return;
            }
        }
        // A request within 10000 ms of createdAt is refused by posting CallbackTask with code 2,
        // and status is left untouched.
        if (document.createdAt + 10000 > SystemClock.elapsedRealtime()) {
            if (callback != null) {
                TaskRunner.post(new CallbackTask(callback, 2));
            }
            return;
        }
        // The stamp is set before the request goes out, so repeats during the next 10 s are
        // refused by this and the other tasks sharing createdAt.
        document.createdAt = SystemClock.elapsedRealtime();

        document.updateStatus(1);


        //使用通用文字识别（高精度版）
        String imageFile = document.getDistPath();
        // The dist image is used when it exists; otherwise the original photo is sent.
        if (!(new File(imageFile)).exists()) {
            imageFile = document.getOriginalPath();
        }

        Size imageSize = document.decodeSize(imageFile);
        // A width or height of zero or less means the image could not be decoded; status returns
        // to 0 and the callback is never called.
        if (imageSize.width <= 0 || imageSize.height <= 0) {
            document.updateStatus(0);
            return;
        }

        OcrRecognizeCallback next = new OcrRecognizeCallback(document, imageSize, callback);

        Ocr.Lang defaultLang = Ocr.defaultLang;
        Reporter.report("OCR", "", 0L, 0L, "request", "recognizeAccurate",
                MapBuilder.mapOfTwo("file", imageFile, "lang", language.name));
        GeneralParams params = new GeneralParams();
        // Direction detection is off, vertex locations are requested and granularity is big;
        // language.key1 is passed as the language type.
        params.setDetectDirection(false);
        params.setVertexesLocation(true);
        params.setLanguageType(language.key1);
        params.setRecognizeGranularity("big");
        params.setImageFile(new File(imageFile));
        OCR.getInstance(Application.instance.getApplicationContext())
                .recognizeAccurate(params, new RecognizeAccurateListener(language, imageFile, next));
    }
}
