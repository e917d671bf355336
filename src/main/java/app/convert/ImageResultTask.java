/*
 * Background worker that applies an image-processing response to a Document, choosing its branch
 * by kind. Kind 0 decodes a base64 crop image, writes it as a JPEG at quality 95 to the document's
 * best-crop path, and stores the crop points in the document meta. Kind 1 hands the decoded
 * erasure image to the document to save. In both branches, success posts a callback to the main
 * thread and sets the status to 0 then 2, while any exception posts an error callback and sets the
 * status to 0 only.
 */
package app.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64InputStream;

import com.google.gson.Gson;
import com.obbevel.common.service.BaiduServiceBackend;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;


public final class ImageResultTask implements Runnable {
    /**
     * Chooses the branch in run, and so decides how owner, result and callback are cast.
     */
    public final int kind;
    public final Object owner;
    public final Object result;
    public final Object callback;

    public ImageResultTask(Object owner, Object result, Object callback, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                DocCropCallback docCropCallback = (DocCropCallback) this.owner;
                BaiduServiceBackend.DocCropRes docCropRes = (BaiduServiceBackend.DocCropRes) this.result;
                UploadCallback uploadCallback = (UploadCallback) this.callback;
                String bestCropPath = docCropCallback.document.getBestCropPath();
                // Both streams are closed by try-with-resources, and flag 0 selects default Base64
                // decoding.
                try (Base64InputStream base64InputStream = new Base64InputStream(new ByteArrayInputStream(docCropRes.image_processed.getBytes()), 0);
                     FileOutputStream fileOutputStream = new FileOutputStream(bestCropPath)) {
                    // BitmapFactory returns null for undecodable data, so the compress call then
                    // throws and control goes to the catch branch.
                    BitmapFactory.decodeStream(base64InputStream).compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                    // Without points the image is still written, but the meta is left unchanged
                    // and renderDist is skipped.
                    if (docCropRes.points != null) {
                        docCropCallback.document.meta.putString("crop", new Gson().toJson(docCropRes.points));
                        docCropCallback.document.meta.putString("best_crop", new Gson().toJson(docCropRes.points));
                        // The same points JSON is saved under both crop and best_crop, and filter
                        // is set to 1.
                        docCropCallback.document.meta.putInt("filter", 1);
                        docCropCallback.document.renderDist();
                    }
                    if (uploadCallback != null) {
                        TaskRunner.runOnMain(new NullCallbackTask(uploadCallback, 3));
                    }
                    // Status is set to 0 and then 2, in that order, only after the file and meta
                    // are written.
                    docCropCallback.document.updateStatus(0);
                    docCropCallback.document.updateStatus(2);
                } catch (Exception e) {
                    if (uploadCallback != null) {
                        TaskRunner.runOnMain(new ErrorCallbackTask(uploadCallback, 6));
                    }
                    docCropCallback.document.updateStatus(0);
                }
                return;
            case 1:
                ErasureCallback erasureCallback = (ErasureCallback) this.owner;
                BaiduServiceBackend.ErasureHandwritingRes erasureHandwritingRes2 = (BaiduServiceBackend.ErasureHandwritingRes) this.result;
                UploadCallback uploadCallback2 = (UploadCallback) this.callback;
                try (Base64InputStream base64InputStream2 = new Base64InputStream(new ByteArrayInputStream(erasureHandwritingRes2.image_processed.getBytes()), 0)) {
                    // An empty path from saveErasure is turned into an exception so that the catch
                    // branch reports it like any other failure.
                    if (erasureCallback.document.saveErasure(base64InputStream2).isEmpty()) {
                        throw new java.io.IOException("erasure not saved");
                    }
                    if (uploadCallback2 != null) {
                        TaskRunner.runOnMain(new NullCallbackTask(uploadCallback2, 4));
                    }
                    erasureCallback.document.updateStatus(0);
                    erasureCallback.document.updateStatus(2);
                } catch (Exception e) {
                    if (uploadCallback2 != null) {
                        TaskRunner.runOnMain(new ErrorCallbackTask(uploadCallback2, 7));
                    }
                    erasureCallback.document.updateStatus(0);
                }
                return;
            default:
                ((retrofit2.Callback) this.result).onFailure((retrofit2.Call) this.owner, (Throwable) this.callback);
                return;
        }
    }
}
