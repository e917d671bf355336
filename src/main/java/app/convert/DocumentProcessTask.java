/*
 * Runs one document job chosen by mode: mode 0 finds the page outline in the original photo and
 * stores crop metadata, mode 1 starts handwriting erasure, mode 2 drops the erasure result, and
 * any other mode returns the source path. Results reach the UploadCallback mostly through tasks
 * posted with TaskRunner.post. Type-5 documents in mode 0 and fresh mode 1 requests instead hand
 * off to callback objects that finish later. Mode 1 uses the Document.createdAt stamp, which
 * OcrRecognizeTask and TranslateTask also use, to turn away a request made within 10 seconds of
 * the previous one.
 */
package app.convert;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.AccessToken;
import com.google.gson.Gson;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.core.DocumentTranslateCallback;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import logging.Logger;

public final class DocumentProcessTask implements Runnable {
    public final Document document;
    public final UploadCallback callback;
    /**
     * Picks the branch of run; values other than 0, 1 and 2 take the default branch, which
     * LoadDocumentTask reaches with 3.
     */
    public final int mode;

    public DocumentProcessTask(Document document, UploadCallback callback, int mode) {
        this.mode = mode;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                // Mode 2 removes the stored erasure result, sets status 2, then posts CallbackTask
                // with code 3 when a callback exists.
                document.deleteResult("erasure");
                document.updateStatus(2);
                if (callback != null) {
                    TaskRunner.post(new CallbackTask(callback, 3));
                }
                break;
            }
            case 1: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                Objects.requireNonNull(document);
                File resultFile = new File(document.getResultPath());
                File erasureFile = new File(document.getErasurePath());
                // A saved erasure counts as current only when both files exist and the erasure
                // file is newer than the result; then the callback gets onComplete(null) through
                // NullCallbackTask and no request is made.
                if (resultFile.exists() && erasureFile.exists()
                        && erasureFile.lastModified() > resultFile.lastModified()) {
                    if (callback != null) {
                        TaskRunner.post(new NullCallbackTask(callback, 2));
                    }
                    return;
                }
                // elapsedRealtime is in milliseconds, so a request within 10 s of createdAt is
                // refused: createdAt 5000 and now 12000 give 15000 > 12000, and ErrorCallbackTask
                // with code 2 is posted instead.
                if (document.createdAt + 10000 > SystemClock.elapsedRealtime()) {
                    if (callback != null) {
                        TaskRunner.post(new ErrorCallbackTask(callback, 2));
                    }
                    return;
                }

                // The stamp is taken before the request is sent, so a second call within 10 s is
                // refused even while this one is still in flight.
                document.createdAt = SystemClock.elapsedRealtime();

                document.updateStatus(1);

                String resultPath = document.getResultPath();

                // ErasureCallback is built from the document and the caller's callback and is the
                // listener handed to the erasure call.
                ErasureCallback next = new ErasureCallback(document, callback);

                Ocr.Lang defaultLang = Ocr.defaultLang;
                // An unexpired token is reused. Otherwise one is requested first, and
                // OcrTokenListener receives resultPath and next.
                AccessToken accessToken = OCR.getInstance(null).getAccessToken();
                if (accessToken != null && !accessToken.hasExpired()) {
                    Ocr.eraseHandwriting(accessToken, resultPath, next);
                    return;
                }
                OCR.getInstance(null)
                        .initAccessToken(new OcrTokenListener(resultPath, next), "aip-ocr.license",
                                Application.instance.getApplicationContext());
                break;
            }
            case 0: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                // Type 5 documents skip outline detection and go straight to recognition with the
                // current Ocr.fromLang and Ocr.toLang.
                if (document.getType() == 5) {
                    document.recognize(Ocr.fromLang, Ocr.toLang, new DocumentTranslateCallback(document, callback));
                } else {
                    ProjectManager projectManager = ProjectManager.instance;
                    Mat image = Imgcodecs.imread(document.getOriginalPath());
                    // imread returns an empty Mat when the file cannot be read; status is reset to
                    // 0 and the callback is not called.
                    if (image.rows() == 0) {
                        document.updateStatus(0);
                        return;
                    }
                    RectF roi = document.getRoi();
                    Mat resizedImage = null;
                    // scaleX and scaleY hold the working image's width and height in pixels; they
                    // start at the original size and change only if the image is downsampled.
                    double scaleX = image.size().width;
                    double scaleY = image.size().height;
                    Size imageSize = SizeUtils.computeSampledSize(image.size());
                    // Comparing the width alone is enough because computeSampledSize divides both
                    // sides by the same factor: 1920x1080 becomes 960x540, since dividing by 3
                    // would drop the short side to 360, below 480.
                    if (imageSize.width != scaleX) {
                        resizedImage = new Mat();
                        scaleX = imageSize.width;
                        scaleY = imageSize.height;
                        Imgproc.resize(image, resizedImage, new Size(scaleX, scaleY), 0, 0, 3);
                        image.release();
                        image = resizedImage;
                    }
                    Mat gray = new Mat();
                    Mat yuv = new Mat();
                    // Edges come from three sources: the gray image and the second and third
                    // planes of the Mat named yuv, made with color code 40. Each is median-blurred
                    // with a 37-pixel aperture before the Laplacian, which smooths out small
                    // detail.
                    Imgproc.cvtColor(image, gray, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.cvtColor(image, yuv, 40);
                    LinkedList<Mat> yuvChannels = new LinkedList<>();
                    Core.split(yuv, yuvChannels);
                    Mat channel1 = yuvChannels.get(0);
                    Mat channel2 = yuvChannels.get(1);
                    Mat channel3 = yuvChannels.get(2);
                    Imgproc.medianBlur(gray, gray, 37);
                    Imgproc.Laplacian(gray, gray, gray.depth());
                    // convertScaleAbs keeps each map as 8-bit absolute values, so the three can be
                    // summed with Core.add, which saturates at 255.
                    Core.convertScaleAbs(gray, gray);
                    Imgproc.medianBlur(channel2, channel2, 37);
                    Imgproc.Laplacian(channel2, channel2, yuvChannels.get(0).depth());
                    Core.convertScaleAbs(channel2, channel2);
                    Imgproc.medianBlur(channel3, channel3, 37);
                    Imgproc.Laplacian(channel3, channel3, yuvChannels.get(0).depth());
                    Core.convertScaleAbs(channel3, channel3);
                    Core.add(gray, channel2, gray);
                    Core.add(gray, channel3, gray);
                    // The threshold against 50 with maximum 255 prepares the map for HoughLinesP,
                    // which treats nonzero pixels as edge points.
                    Imgproc.threshold(gray, gray, 50, 255, 0);
                    Imgproc.dilate(gray, gray, Imgproc.getStructuringElement(Imgproc.MORPH_RECT, new Size(1, 1)), new Point(-1, -1));

                    // roi is given in fractions of the image, so each edge is multiplied by the
                    // working size to get pixels; the crop saved later is divided back the same
                    // way.
                    if (roi != null) {
                        //涂黑选区外侧三分之二的边距，清掉靠近图像边缘的线条;上、右、下、左
                        float left = roi.left;
                        float top = roi.top;
                        // Example: top 0.3 and height 540 give topEdge 0.2 * 540 = 108, so rows 0
                        // to 108 are blackened and the band from 108 to the roi edge at 162 stays.
                        double topEdge = top * scaleY - top * 1.0F / 3.0F * scaleY;
                        float right = roi.right;
                        // rightEdge lies one third of the way from roi.right to the image edge:
                        // right 0.9 and width 960 give 864 + 32 = 896.
                        double rightEdge = (1.0F - right) * 1.0F / 3.0F * scaleX + right * scaleX;
                        float bottom = roi.bottom;
                        double bottomEdge = (1.0F - bottom) * 1.0F / 3.0F * scaleY + bottom * scaleY;
                        // The four filled rectangles interlock like a pinwheel. They are the top
                        // strip up to rightEdge, the right strip down to bottomEdge, the bottom
                        // strip from leftEdge and the left strip from topEdge. Together they cover
                        // the whole frame outside the box from leftEdge, topEdge to rightEdge,
                        // bottomEdge.
                        Imgproc.rectangle(
                                gray,
                                new Point(0, 0),
                                new Point(rightEdge, topEdge),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        Imgproc.rectangle(
                                gray,
                                new Point(rightEdge, 0),
                                new Point(scaleX, bottomEdge),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        double leftEdge = left * scaleX - left * 1.0F / 3.0F * scaleX;
                        Imgproc.rectangle(
                                gray,
                                new Point(leftEdge, bottomEdge),
                                new Point(scaleX, scaleY),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        Imgproc.rectangle(
                                gray,
                                new Point(0, topEdge),
                                new Point(leftEdge, scaleY),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        //找到色块最中心定位
                        double xCenterStart = roi.left * scaleX + roi.width() * 1.0F / 4.0F * scaleX;
                        double yCenterStart = roi.top * scaleY + roi.height() * 1.0F / 4.0F * scaleY;
                        double xCenterEnd = roi.right * scaleX - roi.width() * 1.0F / 4.0F * scaleX;
                        double yCenterEnd = roi.bottom * scaleY - roi.height() * 1.0F / 4.0F * scaleY;
                        //中心框的宽/高最多为图像的四分之一
                        if (xCenterEnd - xCenterStart > scaleX * 0.25) {
                            double diff = ((xCenterEnd - xCenterStart) - (scaleX * 0.25)) / 2;
                            xCenterStart = xCenterStart + diff;
                            xCenterEnd = xCenterEnd - diff;
                        }
                        if (yCenterEnd - yCenterStart > scaleY * 0.25) {
                            double diff = ((yCenterEnd - yCenterStart) - (scaleY * 0.25)) / 2;
                            yCenterStart = yCenterStart + diff;
                            yCenterEnd = yCenterEnd - diff;
                        }
                        Imgproc.rectangle(
                                gray,
                                new Point(xCenterStart, yCenterStart),
                                new Point(xCenterEnd, yCenterEnd),
                                new Scalar(0, 0, 0),
                                -1
                        );
                    } else {
                        // Without a roi nothing is masked; only a black outline of thickness 2 is
                        // drawn along the image boundary.
                        Imgproc.rectangle(
                                gray,
                                new Point(0, 0),
                                new Point(scaleX, scaleY),
                                new Scalar(0, 0, 0),
                                2
                        );
                    }

                    Mat rgbContours = new Mat();
                    // HoughLinesP uses 1-pixel and 1-degree resolution, at least 100 votes,
                    // segments of 20 pixels or more and gaps up to 10. QuadDetector gets the
                    // segments plus the working size.
                    Imgproc.HoughLinesP(gray, rgbContours, 1, Math.PI / 180, 100, 20.0, 10);
                    QuadDetector quadDetector = new QuadDetector(rgbContours, scaleX, scaleY);
                    List<QuadDetector.Quad> quadList = quadDetector.detect();
                    //未找到时换一组阈值重试
                    if (quadList.isEmpty()) {
                        // The retry lowers the vote threshold to 30 but requires segments of at
                        // least 50 pixels, writing into the same output Mat.
                        Imgproc.HoughLinesP(gray, rgbContours, 1, Math.PI / 180, 30, 50.0, 10);
                        quadList = (new QuadDetector(rgbContours, scaleX, scaleY)).detect();
                    }
                    TraceLog.log("findBest:done");
                    // Native Mats are freed here because OpenCV keeps their memory outside the
                    // Java heap; everything below uses only the quad corners and the saved sizes.
                    gray.release();
                    yuv.release();
                    rgbContours.release();
                    image.release();
                    if (channel1 != null) {
                        channel1.release();
                    }
                    channel2.release();
                    channel3.release();
                    if (resizedImage != null) {
                        resizedImage.release();
                    }

                    PointF[] crop = null;

                    // The first quad in the list is used. Its corners are divided by the working
                    // size, so they become fractions independent of downsampling; x 480 on a
                    // 960-wide image becomes 0.5. Corner order is tl, tr, br, bl.
                    if (quadList.size() != 0) {
                        QuadDetector.Quad quad = quadList.get(0);
                        crop = new PointF[4];
                        crop[0] = new PointF((float) (quad.tl.x / scaleX), (float) (quad.tl.y / scaleY));
                        crop[1] = new PointF((float) (quad.tr.x / scaleX), (float) (quad.tr.y / scaleY));
                        crop[2] = new PointF((float) (quad.br.x / scaleX), (float) (quad.br.y / scaleY));
                        crop[3] = new PointF((float) (quad.bl.x / scaleX), (float) (quad.bl.y / scaleY));
                    }

                    // best_crop is written only when a quad was found, while crop is always
                    // written. With no quad, Gson writes the JSON text null for it.
                    if (crop != null) {
                        document.meta.putString("best_crop", new Gson().toJson(crop));
                    }

                    document.meta.putString("crop", new Gson().toJson(crop));

                    // Types 101 to 199 get filter 1; every other type, including 100 and 200, gets
                    // filter 2.
                    if (document.getType() > 100 && document.getType() < 200) {
                        document.meta.putInt("filter", 1);
                    } else {
                        document.meta.putInt("filter", 2);
                    }
                    // Meta is filled before renderDist. The callback then gets onComplete(null)
                    // through NullCallbackTask mode 1, and only after that is status set to 0 and
                    // then 2.
                    document.renderDist();
                    if (callback != null) {
                        TaskRunner.post(new NullCallbackTask(callback, 1));
                    }
                    document.updateStatus(0);
                    document.updateStatus(2);


                    // Timing entries collected by TraceLog, including the findBest:done mark
                    // above, are written to the log with the testSpeed prefix.
                    if (TraceLog.entries != null) {
                        for (TraceLog.Entry entry : TraceLog.entries) {
                            Logger.log("testSpeed" + ":\t" + entry.message + ":\t" + entry.timestamp);
                        }
                    }
                }
                break;
            }
            default: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                // Any other mode, such as 3 from LoadDocumentTask, calls onComplete with the
                // source path directly on the running thread; callback must be non-null, and
                // LoadDocumentTask posts this mode only when it has one.
                callback.onComplete(document.getSourcePath());
            }
        }
    }
}
