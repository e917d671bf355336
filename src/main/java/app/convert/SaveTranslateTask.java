/*
 * Saves a picture-translation response for a Document, running as a background task. It decodes
 * the base64 pasteImg into a newly named JPEG in the document directory, then converts each text
 * item's corner points into fractions of the image size. The texts are stored in the result, saved
 * as the "trans" JSON, and the new file name is recorded under trans_img in the meta. Only then is
 * the previous image deleted and the callback posted to the main thread.
 */
package app.convert;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.util.Base64;
import android.util.Base64InputStream;

import com.google.gson.Gson;
import com.obbevel.common.service.BaiduServiceBackend;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.TranslateImageCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import kotlin.Triple;

public final class SaveTranslateTask implements Runnable {
    public final TranslateImageCallback owner;
    public final BaiduServiceBackend.PicTransRes res;
    public final Document.TranslateImageResult result;
    public final UploadCallback callback;

    public SaveTranslateTask(TranslateImageCallback owner, BaiduServiceBackend.PicTransRes res, Document.TranslateImageResult result, UploadCallback callback) {
        this.owner = owner;
        this.res = res;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // The old path is read before trans_img is overwritten, so the previous image can still be
        // deleted afterwards.
        String oldFileName = owner.document.resolvePath("trans_img");
        String fileName = FileNames.generate("trans_img") + ".jpg";
        String newFileName = owner.document.getDir() + fileName;
        try (Base64InputStream base64InputStream = new Base64InputStream(new ByteArrayInputStream(res.pasteImg.getBytes()), Base64.DEFAULT);
             FileOutputStream fileOutputStream = new FileOutputStream(newFileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(base64InputStream);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
            // A zero-sized image stops here: the file has been written, but the meta, the JSON,
            // the callback and the status are all left untouched.
            if (bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return;
            }
            for (BaiduServiceBackend.PicTransResItem p : res.content) {
                PointF[] mappedPoints = new PointF[]{new PointF(), new PointF(), new PointF(), new PointF(),};
                // At most four points are used; any missing ones stay at (0, 0). For example, x =
                // 200 on an 800-pixel-wide image becomes 0.25.
                for (int i = 0; i <  p.points.size() && i < 4; ++i) {
                    mappedPoints[i].x = (float) p.points.get(i).x / bitmap.getWidth();
                    mappedPoints[i].y = (float) p.points.get(i).y / bitmap.getHeight();
                }
                result.texts.add(new Triple(p.src, p.dst, mappedPoints));
            }
            owner.document.meta.putString("trans_img", fileName);
            owner.document.saveJson(new Gson().toJson(result), "trans");
            // The old image is removed only after the new file name and JSON are saved.
            if (!android.text.TextUtils.isEmpty(oldFileName))
                new File(oldFileName).delete();
            if (callback != null)
                TaskRunner.runOnMain(new ResultCallbackTask(callback, result, 1));
            owner.document.updateStatus(0);
            owner.document.updateStatus(2);
        } catch (Exception e) {
            if (callback != null)
                TaskRunner.runOnMain(new ErrorCallbackTask(callback, 5));
            owner.document.updateStatus(0);
        }
    }
}
