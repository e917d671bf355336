/*
 * Turns a text recognition response into an OcrTextResult of words with four corner points each,
 * rescaled by scale, saves it as the document's "ocr" JSON on a background task and then posts it
 * to an optional wrapped callback. Errors and a null response are posted to that callback too. The
 * document's status returns to 0, or to 0 then 2 once the result is saved.
 */
package com.obbevel.scanner.core;

import android.graphics.PointF;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.LinkedList;

import org.opencv.core.Size;

import app.convert.ErrorCallbackTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

public final class OcrRecognizeCallback extends UploadCallback<Ocr.RecognizeAccurateRes> {
    public final Document document;
    /**
     * Per-axis factor between the image the service read and the page's coordinates; each
     * recognized point is divided by it.
     */
    public final Size scale;
    public final UploadCallback callback;

    public OcrRecognizeCallback(Document document, Size scale, UploadCallback callback) {
        super();
        this.document = document;
        this.scale = scale;
        this.callback = callback;
    }

    @Override
    public void onError(long errorCode, String message) {
        if (callback != null) {
            TaskRunner.post(() -> callback.onError(errorCode, message));
        }
        document.updateStatus(0);
    }

    @Override
    public void onComplete(Ocr.RecognizeAccurateRes doc) {
        Document.OcrTextResult result = new Document.OcrTextResult();
        result.words = new LinkedList<>();
        result.lang = "";
        // A null response does not reach onError; the wrapped callback gets an ErrorCallbackTask
        // built with 4 instead.
        if (doc == null) {
            if (callback != null) {
                TaskRunner.post(new ErrorCallbackTask(callback, 4));
            }
            document.updateStatus(0);
            return;
        }
        result.lang = doc.lang;
        PointF pt = new PointF();
        for (Ocr.RecognizeAccurateRes.Word word : doc.words_result) {
            if (word.vertexes_location == null) {
                continue;
            }
            // Normalize the vertexes by the image scale
            PointF[] vertex = new PointF[]{new PointF(), new PointF(), new PointF(), new PointF()};
            // Always four points: a word with fewer vertexes keeps (0, 0) for the rest, and points
            // past the fourth are dropped.
            for (int p = 0; p < word.vertexes_location.size() && p < 4; p++) {
                // Each axis is divided separately: x 300 with scale.width 1.5 gives 200.
                vertex[p].x = (float) (word.vertexes_location.get(p).x / scale.width);
                vertex[p].y = (float) (word.vertexes_location.get(p).y / scale.height);
            }
            result.words.add(Pair.create(word.words, vertex));
        }
        UploadCallback c = callback;
        // Saved as the page's "ocr" result (OcrRecognizeTask's cache), then delivered.
        TaskRunner.execute(() -> {
            document.saveJson(new Gson().toJson(result), "ocr");
            if (c != null) {
                TaskRunner.post(() -> c.onComplete(result));
            }
            document.updateStatus(0);
            document.updateStatus(2);
        });
    }

}
