/*
 * Handles the result of a first OCR request. It shows the recognized words in the holder that
 * asked for them and passes the detected language on through the adapter's listener.
 */
package app.crop;

import app.convert.UploadCallback;
import app.util.ToastUtil;
import com.obbevel.scanner.core.Document;

public final class OcrCallback extends UploadCallback {
    /**
     * The holder bound when the task started; results go to it even if it has since been rebound.
     */
    public final ContentBannerAdapter.OcrHolder holder;

    public OcrCallback(ContentBannerAdapter owner, ContentBannerAdapter.OcrHolder holder) {
        super();
        this.owner = owner;
        this.holder = holder;
    }

    public final ContentBannerAdapter owner;

    @Override
    public final void onError(long timeStampId, String msg) {
        // The failure text is prefixed to the message from the task and shown as a toast.
        ToastUtil.show(owner.context, "识别失败，" + msg);
    }

    @Override
    public final void onComplete(Object data) {
        Document.OcrTextResult result = (Document.OcrTextResult) data;
        holder.ocrView.setTexts(result.words);
        // The cast requires a non-null listener to also implement OcrLangHandler.
        if (owner.listener != null) {
            ((OcrLangHandler) owner.listener).onLangDetected(result.lang);
        }
    }
}
