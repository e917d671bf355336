/*
 * Manages one scanned page stored in the directory rootDir + docId + "/", whose metas.json store
 * records the crop quad, filter bits, rotation, type and the file names of derived images.
 * renderDist is the main pipeline: loadCropped perspective-warps the source, applyFilters adjusts
 * it, then rotation and an optional A4 canvas are applied, and saveMat writes the "dist" result
 * and a thumbnail. Each save method writes a newly named file, then records that name in meta,
 * then deletes the previous file. Status codes go out on the default EventBus, and long work is
 * queued on TaskRunner. Path getters fall back in fixed orders and give "" when nothing exists.
 */
package com.obbevel.scanner.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import app.convert.DocumentProcessTask;
import app.convert.FileNames;
import app.convert.JsonStore;
import app.convert.LoadDocumentTask;
import app.convert.SizeUtils;
import app.convert.TaskRunner;
import app.convert.TranslateTask;
import app.convert.UploadCallback;

import org.greenrobot.eventbus.EventBus;

import org.opencv.core.CvType;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;

import logging.Logger;

import com.google.common.primitives.Ints;

import kotlin.Triple;

import app.util.AppUtils;
import app.util.ToastUtil;

public class Document {
    /**
     * Posted by updateStatus for every status code, including codes such as 4 that are not kept in
     * the document's status field.
     */
    public static final class StatusEvent {
        public String docName;
        public int status;
        public String docId;

        public StatusEvent(String docName, String docId, int status) {
            this.docName = docName;
            this.status = status;
            this.docId = docId;
        }
    }

    public String docName;
    public final String rootDir;
    /**
     * File-type keys (dist, thumb, erasure, trans, trans_img) hold a file name relative to
     * getDir(), so an empty value means there is no such result.
     */
    public JsonStore meta;
    public String docId;
    public long createdAt = 0;
    /**
     * updateStatus only ever sets this to 0 or 1.
     */
    public int status = 0;
    /**
     * When non-null with nonzero sides, loadCropped converts it to pixels as millimetres at the A4
     * 300 dpi rate. A null value or a zero side keeps the crop's own proportions.
     */
    public Size targetSize;
    /**
     * Read only in renderDist, and only when targetSize is set, to pad the result onto a white
     * canvas.
     */
    public boolean fillCanvas = false;


    @Keep public static class TranslateImageResult {
        public List<Triple<String, String, PointF[]>> texts;
        public String fromText;
        public String toText;
        public String fromLang;
        public String toLang;
    }

    @Keep public static class OcrTextResult {
        public List<Pair<String, PointF[]>> words;
        public String lang;
    }

    public Document(String rootDir, String docName, String docId) {
        // rootDir and docId are assigned first because getDir(), used for the metadata path,
        // depends on both.
        this.rootDir = rootDir;
        this.docId = docId;
        this.docName = docName;
        meta = new JsonStore(getDir() + "metas.json");
    }

    /**
     * 原始图片的位置
     *
     * @return 保存的位置
     */
    public String getOriginalPath() {
        return getDir() + "ori.jpg";
    }

    /**
     * 处理后图片的位置
     *
     * @return 存放位置
     */
    public final String getDistPath() {
        return resolvePath("dist");
    }

    /**
     * 结果的位置
     */
    public final String getResultPath() {
        // Prefers the processed image and falls back to the source. An unset key makes resolvePath
        // return "", and a File with an empty path never exists, so an unset key falls through to
        // the next choice.
        if (new File(getDistPath()).exists()) {
            return getDistPath();
        } else if (new File(getSourcePath()).exists()) {
            return getSourcePath();
        } else {
            return "";
        }
    }

    public final String resolvePath(String key) {
        // Stored names are relative to the document directory. A missing or empty entry yields ""
        // rather than a bare directory path.
        String val = meta.getString(key);
        if (!TextUtils.isEmpty(val)) {
            return getDir() + val;
        } else {
            return "";
        }
    }

    public final String getDir() {
        // rootDir is joined without a separator, so it must already end in "/".
        return rootDir + docId + "/";
    }

    public final void setOrder(int order) {
        // Stores the order as text and posts status code 4, which is broadcast without changing
        // the status field.
        meta.putString("order", "" + order);
        updateStatus(4);
    }

    public final int getOrder() {
        // Ints.tryParse yields null for a missing or non-numeric value, and that null goes to
        // orDefault together with the fallback 0.
        return (Integer) ToastUtil.orDefault(Ints.tryParse(meta.getString("order")), 0);
    }

    public final void clearResults() {
        deleteResult("dist");
        deleteResult("thumb");
        deleteResult("ocr");
        deleteResult("erasure");
    }

    public void process() {
        // Posts the loading status before queueing, so listeners see 1 before the task starts.
        updateStatus(STATUS_LOADING);
        TaskRunner.execute(new DocumentProcessTask(this, null, 0));
    }

    public final void updateStatus(int status) {
        // Only codes 0 and 1 are kept on the object. Any other code, such as 4 from setOrder, is
        // only broadcast.
        if (status == 0 || status == 1) {
            this.status = status;
        }
        EventBus.getDefault().post(new Document.StatusEvent(docName, docId, status));
    }

    public final void recognize(Ocr.Lang sourceLang, Ocr.Lang dstLang,
            final UploadCallback callback) {
        TaskRunner.execute(new TranslateTask(this, callback, sourceLang, dstLang));
    }

    /**
     * Points are normalized image fractions in the order top-left, top-right, bottom-right,
     * bottom-left. A crop counts as full only when each of the four corners is within 0.001 of the
     * unit square. The array needs at least four entries.
     */
    public static boolean isFullCrop(PointF[] points) {
        PointF[] fullRect =
                new PointF[] {
                        new PointF(0, 0),
                        new PointF(1, 0),
                        new PointF(1, 1),
                        new PointF(0, 1)
                };
        for (int i = 0; i < 4; ++i) {
            if (Math.abs(points[i].x - fullRect[i].x) > 0.001
                    || Math.abs(points[i].y - fullRect[i].y) > 0.001) return false;
        }
        return true;
    }

    public static boolean isSameCrop(PointF[] a, PointF[] b) {
        // Compares over a's length with a 0.001 tolerance, so b needs at least as many points. An
        // empty a matches anything.
        for (int i = 0; i < a.length; ++i) {
            if (Math.abs(a[i].x - b[i].x) > 0.001 || Math.abs(a[i].y - b[i].y) > 0.001) return false;
        }
        return true;
    }

    public final PointF[] getCrop() {
        String crop = meta.getString("crop");
        if (!TextUtils.isEmpty(crop)) {
            PointF[] points = new Gson().fromJson(crop, PointF[].class);
            // Gson gives null for the JSON literal null, which falls through to the full-image
            // default.
            if (points != null) {
                return points;
            }
        }
        return new PointF[] {new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1),};
    }

    public final PointF[] getBestCrop() {
        // Parsed the same way as getCrop. loadCropped compares this value with the current crop
        // before reusing best_crop.jpg.
        String bestCrop = meta.getString("best_crop");
        if (!TextUtils.isEmpty(bestCrop)) {
            PointF[] points = new Gson().fromJson(bestCrop, PointF[].class);
            if (points != null) {
                return points;
            }
        }
        return new PointF[] {new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1),};
    }

    public final String getTransImagePath() {
        return resolvePath("trans_img");
    }

    public final String getErasurePath() {
        return resolvePath("erasure");
    }

    public final String getSourcePath() {
        // For type 5 documents the trans_img file replaces the original, but only if it exists on
        // disk.
        if (getType() == TYPE_TRANS_IMAGE) {
            String transImage = getTransImagePath();
            if (new File(transImage).exists()) {
                return transImage;
            }
        }
        return getOriginalPath();
    }

    public final String getBestAvailablePath() {
        // Priority order is erasure, dist, translated image, then source. "" means none exists.
        if (new File(getErasurePath()).exists()) return getErasurePath();
        if (new File(getDistPath()).exists()) return getDistPath();
        if (new File(getTransImagePath()).exists()) return getTransImagePath();
        if (new File(getSourcePath()).exists()) return getSourcePath();
        return "";
    }

    private static final double EDGE_CALIB_FACT = 3.7621;
    private static final double FIDELITY_CALIB_FACT = 0.1;
    private static final double FIDELITY_EXPON = -0.575;
    private static final int STATUS_LOADING = 1;
    private static final int TYPE_TRANS_IMAGE = 5;
    private static final double THUMB_SIZE = 270.0;

    /**
     * Returns the cropped image, or null when the crop does not have four points. The caller owns
     * the returned Mat and releases it.
     */
    public final Mat loadCropped(boolean isBestAvailable) {
        PointF[] points = getCrop();
        Mat ret = null;
        // Reuses best_crop.jpg only when the caller allows it, the file exists and it was made
        // from the current crop. This early return skips the thumbnail refresh below.
        if (isBestAvailable && new File(getBestCropPath()).exists() && isSameCrop(points,
                getBestCrop())) {
            return Imgcodecs.imread(getBestCropPath());
        }
        if (isFullCrop(points)) {
            ret = Imgcodecs.imread(getSourcePath());
        } else {
            Mat img = Imgcodecs.imread(getSourcePath());
            Size target = targetSize;
            if (points.length != 4) {
                ret = null;
            } else {
                double w = img.size().width;
                double h = img.size().height;
                Point[] srcPoints = new Point[4];
                // Normalized corners are scaled to pixels and truncated to whole numbers by the
                // int-based android Point.
                srcPoints[0] = new Point((int) (points[0].x * w), (int) (points[0].y * h));
                srcPoints[1] = new Point((int) (points[1].x * w), (int) (points[1].y * h));
                srcPoints[2] = new Point((int) (points[2].x * w), (int) (points[2].y * h));
                srcPoints[3] = new Point((int) (points[3].x * w), (int) (points[3].y * h));
                // Top and bottom edges give the width range, and right and left edges give the
                // height range.
                double top = SizeUtils.distance(srcPoints[0], srcPoints[1]);
                double bottom = SizeUtils.distance(srcPoints[2], srcPoints[3]);
                double maxWidth = Math.max(top, bottom);
                double minWidth = Math.min(top, bottom);
                double right = SizeUtils.distance(srcPoints[1], srcPoints[2]);
                double left = SizeUtils.distance(srcPoints[0], srcPoints[3]);
                double maxHeight = Math.max(right, left);
                double minHeight = Math.min(right, left);
                // Compensate the perspective shortening of the opposite edges
                double height = Math.pow(minWidth / maxWidth / FIDELITY_CALIB_FACT, FIDELITY_EXPON)
                        * (maxHeight * EDGE_CALIB_FACT);
                // With equal opposite edges the ratio is 1: 1 / 0.1 = 10, 10^-0.575 ≈ 0.266, and
                // 0.266 × 3.7621 ≈ 1.0, so an undistorted rectangle keeps its longest edge. The
                // more the shorter edge shrinks, the larger the factor becomes.
                double width = Math.pow(minHeight / maxHeight / FIDELITY_CALIB_FACT, FIDELITY_EXPON)
                        * (maxWidth * EDGE_CALIB_FACT);
                org.opencv.core.Point[] dstPoints = new org.opencv.core.Point[4];
                dstPoints[0] = new org.opencv.core.Point(srcPoints[0].x, srcPoints[0].y);
                dstPoints[1] = new org.opencv.core.Point(srcPoints[1].x, srcPoints[1].y);
                dstPoints[2] = new org.opencv.core.Point(srcPoints[2].x, srcPoints[2].y);
                dstPoints[3] = new org.opencv.core.Point(srcPoints[3].x, srcPoints[3].y);
                // The source corners must be in the same order as the destination rectangle below:
                // top-left, top-right, bottom-right, bottom-left.
                MatOfPoint2f srcQuad = new MatOfPoint2f(dstPoints);
                MatOfPoint2f dstQuad;
                if (target != null && target.width != 0 && target.height != 0) {
                    double targetWN = target.width;
                    double targetHN = target.height;
                    double intWH = targetWN / targetHN;
                    double currentWH = width / height;
                    // A4 at 300 dpi is 2479 x 3508 px for 210 x 297 mm
                    if (intWH >= 1 && currentWH >= 1 || intWH < 1 && currentWH < 1) {
                        width = targetWN * 2479.0 / 210.0;
                        height = targetHN * 3508.0 / 297.0;
                        dstPoints = new org.opencv.core.Point[4];
                        dstPoints[0] = new org.opencv.core.Point(0, 0);
                        dstPoints[1] = new org.opencv.core.Point(width - 1, 0);
                        dstPoints[2] = new org.opencv.core.Point(width - 1, height - 1);
                        dstPoints[3] = new org.opencv.core.Point(0, height - 1);
                    } else {
                        // When the orientations differ, the target sides are swapped. A 210 x 297
                        // target with a landscape crop gives height 2479 and width 3508.
                        height = targetWN * 2479.0 / 210.0;
                        width = targetHN * 3508.0 / 297.0;
                        dstPoints = new org.opencv.core.Point[4];
                        dstPoints[0] = new org.opencv.core.Point(0, 0);
                        dstPoints[1] = new org.opencv.core.Point(width - 1, 0);
                        dstPoints[2] = new org.opencv.core.Point(width - 1, height - 1);
                        dstPoints[3] = new org.opencv.core.Point(0, height - 1);
                    }
                    dstQuad = new MatOfPoint2f(dstPoints);
                } else {
                    // Snap to the A-series aspect ratio when close to it
                    if (Math.abs(0.707077 - width / height) < 0.07) {
                        // For a 1000 x 1400 quad the ratio 0.714 is within 0.07 of 0.707077, so
                        // the width becomes 1400 × 0.707077 ≈ 990. The next branch does the same
                        // for landscape quads.
                        width = height * 0.707077;
                    } else if (Math.abs(0.707077 - height / width) < 0.07) {
                        height = width * 0.707077;
                    }
                    dstPoints = new org.opencv.core.Point[4];
                    dstPoints[0] = new org.opencv.core.Point(0, 0);
                    dstPoints[1] = new org.opencv.core.Point(width - 1, 0);
                    dstPoints[2] = new org.opencv.core.Point(width - 1, height - 1);
                    dstPoints[3] = new org.opencv.core.Point(0, height - 1);
                    dstQuad = new MatOfPoint2f(dstPoints);
                }
                // Maps the source quad onto the upright rectangle. The output size is truncated to
                // whole pixels.
                Mat mat = Imgproc.getPerspectiveTransform(srcQuad, dstQuad);
                ret = new Mat();
                Imgproc.warpPerspective(img, ret, mat, new Size((int) width, (int) height));
                mat.release();
            }
            img.release();
        }

        if (ret != null) {
            // Each newly warped or full-source crop refreshes the thumb result, and saveMat
            // removes the previous thumbnail file.
            Mat thumb = resizeForThumb(ret);
            saveMat(thumb, "thumb");
            thumb.release();
        }
        return ret;
    }

    public final boolean renderDist() {
        // Runs the crop, filter, rotation and canvas steps in that order and saves the result as
        // dist. It returns false without writing when the crop is full, filter and rotation are 0
        // and no target size is set, because no step then loads an image.
        boolean needTune = !isFullCrop(getCrop());
        Mat mat = null;
        if (needTune) {
            mat = loadCropped(true);
        }

        // filter is the bit mask handed to applyFilters.
        if (meta.getInt("filter") != 0) {
            // Reuse means best_crop.jpg exists and matches the current crop.
            boolean reuse = isSameCrop(getBestCrop(), getCrop()) && new File(getBestCropPath()).exists();
            Mat filtered = null;
            if (reuse) {
                switch (meta.getInt("filter")) {
                case 0:
                    filtered = loadCropped(false);
                    if (filtered != null && filtered != mat) {
                        mat.release();
                        mat = filtered;
                        filtered = null;
                    }
                    break;
                case 1:
                    // Filter value 1 on the reuse path keeps the best crop as loaded, unfiltered.
                    if (mat == null) mat = loadCropped(true);
                    break;
                default:
                    // loadCropped(false) bypasses best_crop.jpg and rebuilds the crop from the
                    // source before filtering, which also rewrites the thumbnail.
                    if (mat != null) mat.release();
                    mat = loadCropped(false);
                    int filters = meta.getInt("filter");
                    filtered = filters == 0 ? null : applyFilters(filters, mat);
                    if (filtered != null && filtered != mat) {
                        mat.release();
                        mat = filtered;
                        filtered = null;
                    }
                    break;
                }
            } else {
                if (mat == null) {
                    mat = loadCropped(true);
                }
                int filters = meta.getInt("filter");
                filtered = filters == 0 ? null : applyFilters(filters, mat);
                // applyFilters may work in place and return the same Mat, so the input is released
                // only when a different Mat comes back.
                if (filtered != null && filtered != mat) {
                    mat.release();
                    mat = filtered;
                    filtered = null;
                }
            }
        }

        // Rotation is stored as text. Any value other than 90, 180 or 270 leaves the image
        // unrotated.
        if (getRotation() != 0) {
            if (mat == null) mat = loadCropped(true);
            Mat rotated = null;
            switch (getRotation()) {

            case 0: {
                break;
            }
            case 90: {
                rotated = new Mat();
                // OpenCV rotate codes 0, 1 and 2 mean 90° clockwise, 180° and 90°
                // counterclockwise, so 270 becomes a quarter turn counterclockwise.
                Core.rotate(mat, rotated, 0);
                break;
            }
            case 180: {
                rotated = new Mat();
                Core.rotate(mat, rotated, 1);
                break;
            }
            case 270: {
                rotated = new Mat();
                Core.rotate(mat, rotated, 2);
                break;
            }
            default:
                rotated = null;
            }
            if (rotated != null) {
                mat.release();
                mat = rotated;
            }
        }

        // A set target size forces an image to be loaded even when no earlier step needed one, so
        // dist is always written in that case.
        if (targetSize != null && targetSize.width != 0 && targetSize.height != 0) { // 非默认大小
            if (mat == null) mat = loadCropped(true);
            Mat imageex = null;
            // 默认是A4
            if (fillCanvas && targetSize != null && targetSize.width != 0 && targetSize.height != 0) {
                int wpx = 2479;
                int hpx = 3508;
                // The canvas starts at A4 300 dpi size and grows to fit. A 3000 x 2000 image gives
                // hpx = 3000 × 3508 / 2479 = 4245, so the canvas is 3000 x 4245 and the image sits
                // at offset (0, 1122).
                if (mat.cols() > wpx) {
                    hpx = mat.cols() * 3508 / 2479;
                    wpx = mat.cols();
                }
                if (mat.rows() > hpx) {
                    wpx = mat.rows() * 2479 / 3508;
                    hpx = mat.rows();
                }
                // The canvas uses the image's own type, with 255 in the first three channels.
                imageex = new Mat(new Size(wpx, hpx), mat.type(), new Scalar(255, 255, 255));
                // copyTo writes through a submatrix view of the canvas, centring the image by
                // integer division.
                mat.copyTo(new Mat(imageex, new Rect((imageex.cols() - mat.cols()) / 2,
                        (imageex.rows() - mat.rows()) / 2, mat.cols(), mat.rows())));
            }

            if (imageex != null) {
                mat.release();
                mat = imageex;
                imageex = null;
            }
        }

        if (mat != null) {
            saveMat(mat, "dist");
            mat.release();
            return true;
        }
        return false;
    }

    /**
     * Writes under a newly generated name, then updates meta, then deletes the previous file.
     * mkdirs covers a document whose directory does not exist yet.
     */
    public final String saveMat(Mat mat, String restype) {
        String path = resolvePath(restype);
        String res = FileNames.generate(restype) + ".jpg";
        String fullpath = getDir() + res;
        new File(getDir()).mkdirs();
        Imgcodecs.imwrite(fullpath, mat);
        meta.putString(restype, res);
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
        return fullpath;
    }

    /**
     * Re-encodes the incoming image as JPEG at quality 95. Any exception, including a null bitmap
     * from an undecodable stream, returns "" before meta is touched.
     */
    public final String saveErasure(InputStream bytes) {
        String path = resolvePath("erasure");
        String res = FileNames.generate("erasure") + ".jpg";
        String fullpath = getDir() + res;
        try (FileOutputStream outputStream = new FileOutputStream(fullpath)) {
            Bitmap erasured = BitmapFactory.decodeStream(bytes);
            erasured.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
            meta.putString("erasure", res);
            if (!TextUtils.isEmpty(path)) {
                new File(path).delete();
            }
            return fullpath;
        } catch (Exception e) {
            return "";
        }
    }

    public final String saveJson(String json, String restype) {
        Logger.log("saveJson:" + restype + ":" + json);
        String path = resolvePath(restype);
        String res = FileNames.generate(restype) + ".json";
        String fullpath = getDir() + res;
        try (FileOutputStream outputStream = new FileOutputStream(fullpath)) {
            // getBytes uses the platform default charset.
            outputStream.write(json.getBytes());
        } catch (IOException e) {
            // As in saveErasure, a failed write keeps meta and the previous file.
            return "";
        }
        meta.putString(restype, res);
        if (!TextUtils.isEmpty(path)) {
            new File(path).delete();
        }
        return fullpath;
    }

    /**
     * Clears the meta entry before deleting, so the key reads as empty even if the delete fails.
     * The result is File.delete's return value, which is false for a missing file.
     */
    public final boolean deleteResult(String restype) {
        String path = resolvePath(restype);
        if (!TextUtils.isEmpty(restype)) {
            meta.putString(restype, "");
            return new File(path).delete();
        }
        return false;
    }

    /**
     * Applies each set bit in a fixed order: 1 and 2 remove shadows, 4 sharpens, 8 normalizes
     * gray, 0x10 applies an Otsu binary threshold, 0x20 equalizes the histogram and 0x10000 builds
     * a mask.
     */
    public final Mat applyFilters(final int filters, Mat srcMat) {
        Mat mat = srcMat;
        // Bits 1, 2 and 4 change srcMat in place. Later bits may switch mat to a new grayscale
        // Mat, which is why callers compare the result with their input before releasing it.
        if ((filters & 1) != 0) {
            AppUtils.removeShadows(mat, false);
        }
        if ((filters & 2) != 0) {
            AppUtils.removeShadows(mat, true);
        }
        if ((filters & 4) != 0) {
            Mat temp = new Mat();
            Imgproc.blur(mat, temp, new Size(9, 9));
            // Unsharp mask: 1.5 × the image minus 0.5 × its 9x9 box blur, written back into mat.
            Core.addWeighted(mat, 1.5, temp, -0.5, 0, mat);
            temp.release();
        }
        if ((filters & 8) != 0) {
            if (mat.channels() == 4) {
                Mat temp = new Mat();
                // cvtColor codes 10 and 6 are OpenCV's BGRA-to-gray and BGR-to-gray. A
                // single-channel image is left as it is.
                Imgproc.cvtColor(mat, temp, 10);
                mat = temp;
            } else if (mat.channels() == 3) {
                Mat temp = new Mat();
                Imgproc.cvtColor(mat, temp, 6);
                mat = temp;
            }
            // Stretches the gray range so the darkest pixel becomes 0 and the brightest 255.
            Core.normalize(mat, mat, 0, 255, Core.NORM_MINMAX, CvType.CV_8U);

        }
        if ((filters & 0x10) != 0) {
            if (mat.channels() == 4) {
                Mat temp = new Mat();
                Imgproc.cvtColor(mat, temp, 10);
                mat = temp;
            } else if (mat.channels() == 3) {
                Mat temp = new Mat();
                Imgproc.cvtColor(mat, temp, 6);
                mat = temp;
            }
            // Otsu threshold
            Imgproc.threshold(mat, mat, 0.0, 255, 8);
        }
        if ((filters & 0x20) != 0) {
            if (mat.channels() == 4) {
                Mat temp = new Mat();
                Imgproc.cvtColor(mat, temp, 10);
                mat = temp;
            } else if (mat.channels() == 3) {
                Mat temp = new Mat();
                Imgproc.cvtColor(mat, temp, 6);
                mat = temp;
            }
            Imgproc.equalizeHist(mat, mat);
        }
        boolean needMattingMode = (filters & 0x10000) != 0;
        if (needMattingMode) {
            getRoi();
            double width = mat.size().width;
            double min_side = Math.min(width, mat.size().height);
            Size targetSize;
            // Downscales to computeSampledSize's result with interpolation code 3 (area), but only
            // when the width changes.
            targetSize = SizeUtils.computeSampledSize(mat.size());
            if (targetSize.width != width) {
                Mat temp = new Mat();
                Imgproc.resize(mat, temp, targetSize, 0, 0, 3);
                mat = temp;
            }

            Mat temp = new Mat();
            Mat srcTemp = new Mat();

            Imgproc.cvtColor(mat, temp, 6);
            // Code 40 is OpenCV's BGR-to-Lab conversion.
            Imgproc.cvtColor(mat, srcTemp, 40);

            List<org.opencv.core.Mat> labPlane = new LinkedList<>();
            org.opencv.core.Core.split(srcTemp, labPlane);
            org.opencv.core.Mat l = labPlane.get(0);
            org.opencv.core.Mat a = labPlane.get(1);
            org.opencv.core.Mat b = labPlane.get(2);

            // A 37-pixel median blur followed by Otsu thresholding turns the grayscale copy into a
            // one-channel black-and-white mask, which becomes the result.
            Imgproc.medianBlur(temp, temp, 37);
            Imgproc.threshold(temp, temp, 0.0, 255, 8);
            srcTemp.release();
            l.release();
            a.release();
            b.release();
            // The caller releases srcMat itself; a copy made here is released here.
            if (mat != srcMat) {
                mat.release();
            }

            mat = temp;
        }
        return mat;
    }

    public final void loadImagePath(final UploadCallback<String> callback) {
        TaskRunner.execute(new LoadDocumentTask(this, callback, 0));
    }

    public final TranslateImageResult readTranslateResult() {
        // Returns null when the trans file is missing or cannot be parsed.
        File file = new File(resolvePath("trans"));
        if (!file.exists()) return null;
        try (FileReader reader = new FileReader(file)) {
            TranslateImageResult result = new Gson().fromJson(reader, TranslateImageResult.class);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    public final String getBestCropPath() {
        return getDir() + "best_crop.jpg";
    }

    public final boolean hasDist() {
        return new File(getDistPath()).exists();
    }

    public final int getType() {
        return meta.getInt("type");
    }

    public final RectF getRoi() {
        // Returns null when no roi entry is stored.
        String json = meta.getString("roi");
        if (!TextUtils.isEmpty(json)) {
            return new Gson().fromJson(json, RectF.class);
        } else {
            return null;
        }
    }

    public final int getRotation() {
        return (Integer) ToastUtil.orDefault(Ints.tryParse(meta.getString("rotation")), 0);
    }

    public final Mat resizeForThumb(Mat source) {
        // The longer side is scaled to 270 px: a 2479 x 3508 image uses ratio 270 / 3508 ≈ 0.077
        // and becomes about 191 x 270.
        int longSide = source.cols() > source.rows() ? source.cols() : source.rows();
        double ratio = THUMB_SIZE / (double) longSide;
        Mat ret = new Mat();
        Imgproc.resize(source, ret, new Size(),
                ratio, ratio);
        return ret;
    }

    public final Size decodeSize(String file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image header, so the pixels are never decoded or allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        return new Size(options.outWidth, options.outHeight);
    }

}
