/*
 * Handles the result of a repeated OCR request made after a page asked for recognition again. It
 * puts the new words into the requesting holder and reports the language just as the first-request
 * callback does.
 */
package app.crop;

import app.convert.UploadCallback;
import app.util.ToastUtil;
import com.obbevel.scanner.core.Document;

public final class RetryOcrCallback extends UploadCallback {
    /**
     * Fixed at creation, so the words land in this holder whatever it now shows.
     */
    public final ContentBannerAdapter.OcrHolder holder;

    public RetryOcrCallback(ContentBannerAdapter owner, ContentBannerAdapter.OcrHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    public final ContentBannerAdapter owner;

    @Override
    public final void onError(long timeStampId, String msg) {
        // The toast reuses the first-request failure prefix, followed by the task's message.
        ToastUtil.show(owner.context, "识别失败，" + msg);
    }

    @Override
    public final void onComplete(Object data) {
        Document.OcrTextResult result = (Document.OcrTextResult) data;
        holder.ocrView.setTexts(result.words);
        // A non-null listener must also be an OcrLangHandler or the cast throws.
        if (owner.listener != null) {
            ((OcrLangHandler) owner.listener).onLangDetected(result.lang);
        }
    }
}
