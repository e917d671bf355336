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
import com.obbevel.scanner.core.RecognizeDocumentCallback;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import geometry.PointD;
import geometry.Scalar;
import geometry.Size;
import logging.Logger;

/**
 * Mode 2 clears the erasure result and sets status 2. Mode 1 requests erasure. Mode 0 detects the
 * document quad and stores the crop. Any other mode reports getSourcePath().
 */
public final class DocumentProcessTask implements Runnable {
    public final Document document;
    public final UploadCallback callback;
    public final int mode;

    public DocumentProcessTask(Document document, UploadCallback callback, int type) {
        this.mode = type;
        this.document = document;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2: {
                Document document = this.document;
                UploadCallback callback = this.callback;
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
                // An erasure file newer than the result file already reflects the current result,
                // so no request is made and the callback receives null.
                if (resultFile.exists() && erasureFile.exists()
                        && erasureFile.lastModified() > resultFile.lastModified()) {
                    if (callback != null) {
                        TaskRunner.post(new NullCallbackTask(callback, 2));
                    }
                    return;
                }
                // createdAt is the same field used by OCR and translation. Any of those requests
                // started within the last 10000 ms blocks erasure as well.
                if (document.createdAt + 10000 > SystemClock.elapsedRealtime()) {
                    if (callback != null) {
                        TaskRunner.post(new ErrorCallbackTask(callback, 2));
                    }
                    return;
                }

                document.createdAt = SystemClock.elapsedRealtime();

                document.updateStatus(1);

                String resultPath = document.getResultPath();

                ErasureCallback next = new ErasureCallback(document, callback);

                Ocr.Lang defaultLang = Ocr.defaultLang;
                // An unexpired token is reused. Otherwise one is requested first, and
                // ErasureTokenListener receives resultPath and next.
                AccessToken accessToken = OCR.getInstance(null).getAccessToken();
                if (accessToken != null && !accessToken.hasExpired()) {
                    Ocr.requestErasure(accessToken, resultPath, next);
                    return;
                }
                OCR.getInstance(null)
                        .initAccessToken(new ErasureTokenListener(resultPath, next), "aip-ocr.license",
                                Application.instance.getApplicationContext());
                break;
            }
            case 0: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                // Type 5 goes straight to document.recognize and skips the image analysis below.
                if (document.getType() == 5) {
                    document.recognize(Ocr.fromLang, Ocr.toLang, new RecognizeDocumentCallback(document, callback));
                } else {
                    ProjectManager projectManager = ProjectManager.instance;
                    Mat image = Imgcodecs.imread(document.getOriginalPath());
                    // At this exit the status returns to 0 and no callback is posted.
                    if (image.q() == 0) {
                        document.updateStatus(0);
                        return;
                    }
                    RectF roi = document.getRoi();
                    Mat resizedImage = null;
                    // scaleX and scaleY hold the working image size. They bound the drawing below
                    // and turn detected corners into fractions.
                    double scaleX = image.r().width;
                    double scaleY = image.r().height;
                    // Example: 4000x3000 samples to 800x600, since at i=7 the smaller side would
                    // fall under 480.
                    Size imageSize = SizeUtils.computeSampledSize(image.r());
                    // Only width is compared. A common divisor either changes both sides or
                    // neither.
                    if (imageSize.width != scaleX) {
                        resizedImage = new Mat();
                        scaleX = imageSize.width;
                        scaleY = imageSize.height;
                        Imgproc.s(image, resizedImage, new Size(scaleX, scaleY), 3);
                        image = resizedImage;
                    }
                    Mat gray = new Mat();
                    Mat yuv = new Mat();
                    Imgproc.h(image, gray, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.h(image, yuv, 40);
                    // get(2) below requires the split to produce at least three planes.
                    LinkedList<Mat> yuvChannels = new LinkedList<>();
                    Core.split(yuv, yuvChannels);
                    Mat channel1 = yuvChannels.get(0);
                    Mat channel2 = yuvChannels.get(1);
                    Mat channel3 = yuvChannels.get(2);
                    Imgproc.o(gray, gray, 37);
                    Imgproc.c(gray, gray, gray.g());
                    Core.j(gray, gray);
                    Imgproc.o(channel2, channel2, 37);
                    Imgproc.c(channel2, channel2, yuvChannels.get(0).g());
                    Core.j(channel2, channel2);
                    Imgproc.o(channel3, channel3, 37);
                    Imgproc.c(channel3, channel3, yuvChannels.get(0).g());
                    Core.j(channel3, channel3);
                    Core.a(gray, channel2, gray);
                    Core.a(gray, channel3, gray);
                    Imgproc.t(gray, gray, 50, 0);
                    Imgproc.p(gray, gray, Imgproc.m(new Size(1, 1)), new PointD(-1, -1));

                    if (roi != null) {
                        //涂黑选区外侧三分之二的边距，清掉靠近图像边缘的线条;上、右、下、左
                        float left = roi.left;
                        float top = roi.top;
                        // ROI values are fractions of the image. Example: top 0.3 with scaleY 600
                        // gives 180 − 60 = 120, two thirds of the way from the image edge to the
                        // ROI.
                        double topEdge = top * scaleY - top * 1.0F / 3.0F * scaleY;
                        float right = roi.right;
                        // Example: right 0.9 with scaleX 800 gives 720 + 26.7 ≈ 746.7.
                        double rightEdge = (1.0F - right) * 1.0F / 3.0F * scaleX + right * scaleX;
                        float bottom = roi.bottom;
                        double bottomEdge = (1.0F - bottom) * 1.0F / 3.0F * scaleY + bottom * scaleY;
                        // Top, right, bottom and left strips, in that order, meet at the computed
                        // edges and together tile everything outside the inner box.
                        Imgproc.q(
                                gray,
                                new PointD(0, 0),
                                new PointD(rightEdge, topEdge),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        Imgproc.q(
                                gray,
                                new PointD(rightEdge, 0),
                                new PointD(scaleX, bottomEdge),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        double leftEdge = left * scaleX - left * 1.0F / 3.0F * scaleX;
                        Imgproc.q(
                                gray,
                                new PointD(leftEdge, bottomEdge),
                                new PointD(scaleX, scaleY),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        Imgproc.q(
                                gray,
                                new PointD(0, topEdge),
                                new PointD(leftEdge, scaleY),
                                new Scalar(0, 0, 0),
                                -1
                        );
                        //找到色块最中心定位
                        double xCenterStart = roi.left * scaleX + roi.width() * 1.0F / 4.0F * scaleX;
                        // The centre box is the middle half of the ROI on each axis. Example: an
                        // ROI 0.8 wide at scaleX 800 spans 640 px, so its middle half is 320 px.
                        double yCenterStart = roi.top * scaleY + roi.height() * 1.0F / 4.0F * scaleY;
                        double xCenterEnd = roi.right * scaleX - roi.width() * 1.0F / 4.0F * scaleX;
                        double yCenterEnd = roi.bottom * scaleY - roi.height() * 1.0F / 4.0F * scaleY;
                        //中心框的宽/高最多为图像的四分之一
                        if (xCenterEnd - xCenterStart > scaleX * 0.25) {
                            // Shrinking removes equal amounts from both ends so the box stays
                            // centred. For the 320 px example, the cap is 200 and 60 px goes from
                            // each side.
                            double diff = ((xCenterEnd - xCenterStart) - (scaleX * 0.25)) / 2;
                            xCenterStart = xCenterStart + diff;
                            xCenterEnd = xCenterEnd - diff;
                        }
                        if (yCenterEnd - yCenterStart > scaleY * 0.25) {
                            double diff = ((yCenterEnd - yCenterStart) - (scaleY * 0.25)) / 2;
                            yCenterStart = yCenterStart + diff;
                            yCenterEnd = yCenterEnd - diff;
                        }
                        Imgproc.q(
                                gray,
                                new PointD(xCenterStart, yCenterStart),
                                new PointD(xCenterEnd, yCenterEnd),
                                new Scalar(0, 0, 0),
                                -1
                        );
                    } else {
                        Imgproc.q(
                                gray,
                                new PointD(0, 0),
                                new PointD(scaleX, scaleY),
                                new Scalar(0, 0, 0),
                                2
                        );
                    }

                    Mat rgbContours = new Mat();
                    Imgproc.b(gray, rgbContours, 100, 20.0);
                    // QuadDetector receives the working size, so its corners are in resampled
                    // pixels.
                    QuadDetector quadDetector = new QuadDetector(rgbContours, scaleX, scaleY);
                    List<QuadDetector.Quad> quadList = quadDetector.findBestQuads();
                    //未找到时换一组阈值重试
                    if (quadList.isEmpty()) {
                        Imgproc.b(gray, rgbContours, 30, 50.0);
                        quadList = (new QuadDetector(rgbContours, scaleX, scaleY)).findBestQuads();
                    }
                    TraceLog.add("findBest:done");
                    gray.p();
                    yuv.p();
                    rgbContours.p();
                    gray.p();
                    if (channel1 != null) channel1.p();
                    channel2.p();
                    channel3.p();
                    if (resizedImage != null) {
                        resizedImage.p();
                    }

                    PointF[] crop = null;

                    if (quadList.size() != 0) {
                        QuadDetector.Quad quad = quadList.get(0);
                        crop = new PointF[4];
                        // Dividing by the working size makes corners resolution-independent.
                        // Example: x 400 in an 800-wide image becomes 0.5. The order is top-left,
                        // top-right, bottom-right, bottom-left.
                        crop[0] = new PointF((float) (quad.topLeft.x / scaleX), (float) (quad.topLeft.y / scaleY));
                        crop[1] = new PointF((float) (quad.topRight.x / scaleX), (float) (quad.topRight.y / scaleY));
                        crop[2] = new PointF((float) (quad.bottomRight.x / scaleX), (float) (quad.bottomRight.y / scaleY));
                        crop[3] = new PointF((float) (quad.bottomLeft.x / scaleX), (float) (quad.bottomLeft.y / scaleY));
                    }

                    // best_crop is written only when a quad was found.
                    if (crop != null) {
                        document.meta.putString("best_crop", new Gson().toJson(crop));
                    }

                    // crop is always written. When nothing was found, Gson serialises it as null.
                    document.meta.putString("crop", new Gson().toJson(crop));

                    // Types strictly between 100 and 200 get filter 1, and all others get filter
                    // 2.
                    if (document.getType() > 100 && document.getType() < 200) {
                        document.meta.putInt("filter", 1);
                    } else {
                        document.meta.putInt("filter", 2);
                    }
                    document.renderDist();
                    if (callback != null) {
                        TaskRunner.post(new NullCallbackTask(callback, 1));
                    }
                    document.updateStatus(0);
                    document.updateStatus(2);


                    // TraceLog entries are only logged here, not cleared.
                    for (TraceLog.Entry entry : TraceLog.entries) {
                        Logger.log("testSpeed" + ":\t" + entry.msg + ":\t" + entry.timestamp);
                    }
                }
                break;
            }
            default: {
                Document document = this.document;
                UploadCallback callback = this.callback;
                // callback is used without a null check, so it must be set for modes other than 0,
                // 1 and 2.
                callback.onComplete(document.getSourcePath());
            }
        }
    }
}
