/*
 * Assembles up to two page images into one white 2479 × 3508 canvas, pasting each at the spot its
 * region gives, and saves the result as the document's "dist" image, with a "thumb" taken from the
 * first page. renderCombined skips all work when the saved image is newer than each existing page
 * and the stored page count still matches. Status moves through updateStatus, and the optional
 * UploadCallback is answered by tasks posted on TaskRunner.
 */
package com.obbevel.scanner.core;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;

import app.convert.CountingCallback;
import app.convert.NotifyTask;
import app.convert.TaskRunner;
import app.convert.UploadCallback;

public final class CompositeDocument extends Document {
    public Document firstPage;
    public Document secondPage;
    /**
     * Page placement in a 210 × 297 space; when null, no page is pasted and a blank canvas is
     * saved.
     */
    public DocumentStore.PageLayout regions;

    public CompositeDocument(String rootDir, String docName, String docId) {
        super(rootDir, docName, docId);
        // Without a combined image on disk, the composite starts at status 1, the same value
        // renderCombined sets while it works.
        if (!hasDist()) {
            status = 1;
        }
    }

    /**
     * Loads the image path of each existing page with one shared callback. The callback is
     * sized to the number of pages before either call begins.
     */
    public final void loadPagesAndRender() {
        int count = 0;
        if (firstPage != null) {
            count++;
        }
        if (secondPage != null) {
            count++;
        }
        CountingCallback cb = new CountingCallback(this, count);
        if (firstPage != null) {
            firstPage.loadImagePath(cb);
        }
        if (secondPage != null) {
            secondPage.loadImagePath(cb);
        }
    }

    /**
     * Runs on the calling thread; only the notifications are posted. Stamps are compared strictly,
     * so a page stamped equal to the combined image forces a new render.
     */
    public static void renderCombined(CompositeDocument composite, UploadCallback callback) {
        int pages = 0;
        if (composite.firstPage != null) {
            pages++;
        }
        if (composite.secondPage != null) {
            pages++;
        }
        // Nothing to render when the combined image is newer than both pages
        if (composite.hasDist()
                && (composite.firstPage == null || composite.meta.fileStamp > composite.firstPage.meta.fileStamp) && (composite.secondPage == null || composite.meta.fileStamp > composite.secondPage.meta.fileStamp)
                && pages == composite.meta.getInt("count")) {
            if (callback != null) {
                TaskRunner.post(new NotifyTask(composite, callback, 0));
            }
            return;
        }
        composite.updateStatus(1);
        // Its size matches the 2479/210 and 3508/297 factors below, so a region of (0, 0, 210,
        // 297) covers the whole canvas, and a left of 105 lands near x 1239.
        Mat combined = new Mat(new Size(2479, 3508), CvType.CV_8UC3, new Scalar(255, 255, 255));
        if (composite.firstPage != null
                && composite.firstPage.hasDist()
                && composite.regions != null) {
            // imread gives an empty Mat when the file cannot be read; the check below releases
            // both Mats, resets status to 0 and posts an error with code -1.
            Mat matFirst = Imgcodecs.imread(composite.firstPage.getDistPath());
            if (matFirst.cols() == 0 || matFirst.rows() == 0) {
                combined.release();
                matFirst.release();
                composite.updateStatus(0);
                if (callback != null) {
                    TaskRunner.post(() -> callback.onError(-1, "图片解码失败"));
                }
                return;
            }
            // Made before rotation, so the thumbnail keeps the page's stored orientation.
            Mat thumbnail = composite.resizeForThumb(matFirst);
            composite.saveMat(thumbnail, "thumb");
            thumbnail.release();
            // Map the page region onto the A4-sized canvas
            float x = composite.regions.first.left * 2479 / 210;
            float y = composite.regions.first.top * 3508 / 297;
            // Width and height only choose the orientation; the page is pasted at its own pixel
            // size.
            float width = composite.regions.first.width() * 2479 / 210;
            float height = composite.regions.first.height() * 3508 / 297;
            // Rotate the page unless its orientation already matches the region
            if (!((width > height && matFirst.cols() > matFirst.rows())
                    || (width < height && matFirst.cols() < matFirst.rows()))) {
                // Code 2 is OpenCV's ROTATE_90_COUNTERCLOCKWISE; a square region or square image
                // fails both tests and is rotated too.
                Core.rotate(matFirst, matFirst, 2);
            }
            int tw = matFirst.cols();
            int th = matFirst.rows();
            // Only overflow past the right and bottom edges is clipped: a page 800 pixels wide at
            // x 2000 keeps tw 479.
            if (x + tw > combined.cols()) {
                tw = (int) (combined.cols() - x);
            }
            if (y + th > combined.rows()) {
                th = (int) (combined.rows() - y);
            }
            Mat partFirst = new Mat(matFirst, new Rect(0, 0, tw, th));
            // partCombined is a view into combined, so convertTo writes the page's top-left tw ×
            // th pixels straight into the canvas.
            Mat partCombined = new Mat(combined, new Rect((int) x, (int) y, tw, th));
            partFirst.convertTo(partCombined, combined.type());
            partFirst.release();
            matFirst.release();
            partCombined.release();
        }
        // Same steps for the second page, with no thumbnail; where the regions overlap it paints
        // over the first page.
        if (composite.secondPage != null
                && composite.secondPage.hasDist()
                && composite.regions != null) {
            Mat matSecond = Imgcodecs.imread(composite.secondPage.getDistPath());
            if (matSecond.cols() == 0 || matSecond.rows() == 0) {
                combined.release();
                matSecond.release();
                composite.updateStatus(0);
                if (callback != null) {
                    TaskRunner.post(() -> callback.onError(-1, "图片解码失败"));
                }
                return;
            }
            float x = composite.regions.second.left * 2479 / 210;
            float y = composite.regions.second.top * 3508 / 297;
            float width = composite.regions.second.width() * 2479 / 210;
            float height = composite.regions.second.height() * 3508 / 297;
            if (!((width > height && matSecond.cols() > matSecond.rows())
                    || (width < height && matSecond.cols() < matSecond.rows()))) {
                Core.rotate(matSecond, matSecond, 2);
            }
            int tw = matSecond.cols();
            int th = matSecond.rows();
            if (x + tw > combined.cols()) {
                tw = (int) (combined.cols() - x);
            }
            if (y + th > combined.rows()) {
                th = (int) (combined.rows() - y);
            }
            Mat partSecond = new Mat(matSecond, new Rect(0, 0, tw, th));
            Mat partCombined = new Mat(combined, new Rect((int) x, (int) y, tw, th));
            partSecond.convertTo(partCombined, combined.type());
            partSecond.release();
            matSecond.release();
            partCombined.release();
        }
        composite.saveMat(combined, "dist");
        combined.release();
        // Stored after a successful render, so the next skip check compares against the pages
        // actually drawn.
        composite.meta.putInt("count", pages);
        composite.updateStatus(0);
        composite.updateStatus(2);
        if (callback != null) {
            TaskRunner.post(new NotifyTask(composite, callback, 1));
        }
    }

    @Override
    public final void process() {
    }

    @Override
    public final String getOriginalPath() {
        // Falls back to the second page, then to an empty string when neither page exists.
        if (firstPage != null) {
            return firstPage.getOriginalPath();
        } else if (secondPage != null) {
            return secondPage.getOriginalPath();
        }
        return "";
    }
}
