/*
 * Tests the document pipeline against real OpenCV on synthetic images: ProjectManager creates
 * DocumentStore projects, those create Document pages whose original image the test writes, and
 * tasks run through TaskRunner render, filter, rotate or merge them. Background work is awaited
 * with drain, which idles the main looper and polls the TaskRunner pool until it is idle three
 * checks in a row, then fails if any thread threw. Uncaught throwables are gathered by a default
 * handler installed before each test and restored after. Results are checked on the written files:
 * sizes, colours sampled at fractions of the image, and values in each page's meta store.
 */
package com.obbevel.scanner.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.google.gson.Gson;
import com.obbevel.common.service.BaiduServiceBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import app.convert.DocCropCallback;
import app.convert.FilterTask;
import app.convert.ImageResultTask;
import app.convert.ProjectManager;
import app.convert.QuadDetector;
import app.convert.RotateDocumentTask;
import app.convert.TaskRunner;
import app.convert.ThumbnailLoadTask;
import app.convert.TraceLog;
import app.convert.UploadCallback;

/** Projects and pages: the store, edge detection, rendering with filters and rotation, card sheets. */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest {
    /**
     * Filled from any thread, hence a concurrent queue.
     */
    private final ConcurrentLinkedQueue<Throwable> uncaught = new ConcurrentLinkedQueue<>();
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void catchBackgroundFailures() {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // Installed before each test so a crash in a pool thread is recorded instead of only
        // printed; restore puts the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /** Runs the background pool and the main looper until both are idle; fails on a crash there. */
    private void drain() throws InterruptedException {
        // Expects TaskRunner.executor to be a ThreadPoolExecutor; any other type fails the cast.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) TaskRunner.executor;
        int quiet = 0;
        // Three idle checks 20 ms apart in a row are needed, so a task that posts to the looper
        // and then queues more work is not taken as finished; any busy check resets the count to
        // 0.
        while (quiet < 3) {
            ShadowLooper.idleMainLooper();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(20);
        }
        // Only the first recorded failure is named in the message.
        assertTrue("background failure: " + uncaught.peek(), uncaught.isEmpty());
    }

    private static void write(Mat image, String path) {
        // The page directory is created first, since imwrite does not create directories.
        new File(path).getParentFile().mkdirs();
        assertTrue(Imgcodecs.imwrite(path, image));
    }

    private static double[] pixel(Mat m, double fx, double fy) {
        // Fractions become indices by truncation, so fx 0.5 on 300 columns is column 150; for the
        // three-channel images here the values come back as blue, green, red.
        return m.get((int) (fy * m.rows()), (int) (fx * m.cols()));
    }

    @Test
    public void projectsAndPagesAreCreatedListedReorderedRenamedAndDeleted() throws Exception {
        ProjectManager manager = ProjectManager.instance;
        // Created before the project under test, so the later edits must move the project ahead of
        // it in the recent sort.
        DocumentStore older = manager.createProject(102);
        DocumentStore project = manager.createProject(101);
        assertTrue(project.getName().startsWith("身份证_"));
        assertEquals(101, project.getType());

        Mat photo = new Mat(60, 80, CvType.CV_8UC3, new Scalar(200, 200, 200));
        Document first = project.createDocument();
        Document second = project.createDocument();
        Document third = project.createDocument();
        for (Document page : new Document[]{first, second, third}) {
            // Only the original image is written; listing needs no processing.
            write(photo, page.getOriginalPath());
        }
        List<Document> pages = project.listSortedDocuments();
        // Fresh pages list in creation order, and each takes the project's type.
        assertEquals(List.of(first, second, third), pages);
        assertEquals(101, second.getType());

        // reorder: the third page to the front
        third.setOrder(0);
        first.setOrder(1);
        second.setOrder(2);
        assertEquals(List.of(third, first, second), project.listSortedDocuments());

        project.setName("Renamed");
        // The pause before the page edit makes the project's last change strictly later than
        // everything before it, so the comparison below is not a tie.
        Thread.sleep(30);
        first.meta.putString("filter", "2");

        // a fresh listing, sorted by the latest edit as the project list's "recent" sort does
        List<DocumentStore> listed = new ArrayList<>(manager.listProjects());
        listed.sort(Comparator.comparingLong(DocumentStore::getLastModified).reversed());
        // Compared by userId because the listing is fresh and holds other objects than the ones
        // created above.
        assertEquals(project.userId, listed.get(0).userId);
        assertTrue(listed.get(0).getLastModified() > listed.get(1).getLastModified());
        assertEquals("Renamed", listed.get(0).getName());
        assertTrue(listed.stream().anyMatch(p -> p.userId.equals(older.userId)));

        // Deletion runs in the background, so drain is needed before the directory check.
        project.deleteDocument(second.docId);
        drain();
        assertFalse(new File(second.getDir()).exists());
        assertEquals(List.of(third, first), project.listSortedDocuments());

        manager.deleteProject(older.userId);
        drain();
        assertFalse(new File(older.getUserDir()).exists());
        assertTrue(manager.listProjects().stream().noneMatch(p -> p.userId.equals(older.userId)));
    }

    @Test
    public void processFindsThePageCornersOfAPhoto() throws Exception {
        TraceLog.entries = null; // an album import: the capture button never started the trace
        DocumentStore project = ProjectManager.instance.createProject(1);
        Document page = project.createDocument();
        // Corners run top left, top right, bottom right, bottom left, slightly skewed so the
        // detector must find a general quadrilateral, not a box.
        Point[] corners = {new Point(150, 100), new Point(650, 130), new Point(620, 520), new Point(170, 480)};
        Mat photo = new Mat(600, 800, CvType.CV_8UC3, new Scalar(70, 90, 80));
        Imgproc.fillConvexPoly(photo, new MatOfPoint(corners), new Scalar(235, 240, 245));
        // Dark lines give the bright page text-like content inside its area.
        for (int y = 200; y < 420; y += 40) {
            Imgproc.line(photo, new Point(260, y), new Point(520, y + 8), new Scalar(40, 40, 40), 4);
        }
        write(photo, page.getOriginalPath());

        page.process();
        drain();

        // The crop is stored as JSON of four points in fractions of the image: corner (150, 100)
        // on 800 x 600 should come out near (0.1875, 0.1667), within 0.02.
        PointF[] crop = new Gson().fromJson(page.meta.getString("crop"), PointF[].class);
        assertEquals(4, crop.length);
        for (int i = 0; i < 4; i++) {
            assertEquals("x of corner " + i, corners[i].x / 800, crop[i].x, 0.02);
            assertEquals("y of corner " + i, corners[i].y / 600, crop[i].y, 0.02);
        }
        // After processing the page stores filter 2, has a rendered image and has status 0.
        assertEquals(2, page.meta.getInt("filter"));
        assertTrue(page.hasDist());
        assertEquals(0, page.status);
    }

    @Test
    public void sidesRunningBackAlongEachOtherMakeNoCorner() {
        // An empty Mat is enough because only angleBetween is called.
        QuadDetector detector = new QuadDetector(new Mat(), 800, 600);
        QuadDetector.Segment top = new QuadDetector.Segment(100, 100, 700, 100);
        QuadDetector.Segment back = new QuadDetector.Segment(700, 110, 100, 100);
        // The second segment runs back from (700, 110) to (100, 100), almost opposite the first,
        // and the result must stay under 1/3.
        assertTrue(detector.angleBetween(top, back) < 1 / 3.0);
    }

    @Test
    public void aResultThatCannotBeWrittenLeavesTheSavedOneInPlace() throws Exception {
        Document page = ProjectManager.instance.createProject(1).createDocument();
        // saveJson returns the path it wrote.
        String first = page.saveJson("{}", "ocr");
        File dir = new File(page.getDir());
        File away = new File(dir.getPath() + ".away");
        // Moving the page directory away makes the next write fail, and saveJson then returns an
        // empty string.
        assertTrue(dir.renameTo(away));
        assertEquals("", page.saveJson("{}", "ocr"));
        assertTrue(away.renameTo(dir));
        // Once the directory is back, resolvePath still gives the first file, which is intact.
        assertEquals(first, page.resolvePath("ocr"));
        assertTrue(new File(first).exists());
    }

    @Test
    public void aFullFrameServerCropBecomesThePage() throws Exception {
        Document page = ProjectManager.instance.createProject(1).createDocument();
        Mat photo = new Mat(300, 400, CvType.CV_8UC3, new Scalar(200, 210, 220));
        write(photo, page.getOriginalPath());
        MatOfByte jpeg = new MatOfByte();
        Imgcodecs.imencode(".jpg", photo, jpeg);
        // A reply whose four points cover the whole frame in fractions, with the photo itself as
        // the processed image.
        BaiduServiceBackend.DocCropRes res = new BaiduServiceBackend.DocCropRes();
        res.image_processed = Base64.getEncoder().encodeToString(jpeg.toArray());
        res.points = new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)};
        DocCropCallback owner = new DocCropCallback() {
            @Override
            public void onComplete(BaiduServiceBackend.DocCropRes result) {
            }
        };
        // ImageResultTask finds the page through the callback's document field, so it is set
        // before the run.
        owner.document = page;
        // Run directly on the test thread, so no drain is needed.
        new ImageResultTask(owner, res, null, 0).run();
        assertTrue(page.hasDist());
    }

    @Test
    public void renderedPagesFollowCropFilterAndRotation() throws Exception {
        DocumentStore project = ProjectManager.instance.createProject(1);
        Document page = project.createDocument();
        // a coloured page with a shadowed right half and a black mark at its top left
        Mat photo = new Mat(400, 500, CvType.CV_8UC3, new Scalar(30, 30, 30));
        // The page area spans x 100 to 399 and y 100 to 249 of the 500 x 400 photo, the part the
        // crop fractions select: 0.2 * 500 = 100 and 0.625 * 400 = 250.
        Imgproc.rectangle(photo, new Point(100, 100), new Point(399, 249), new Scalar(205, 215, 225), -1);
        // The darker right half is the shadow the filters are expected to even out.
        Imgproc.rectangle(photo, new Point(250, 100), new Point(399, 249), new Scalar(128, 134, 140), -1);
        // A 30-pixel black square 10 pixels in from the crop's top left.
        Imgproc.rectangle(photo, new Point(110, 110), new Point(139, 139), new Scalar(0, 0, 0), -1);
        // Red in blue, green, red order, at x 170 to 229, about a third of the way across the
        // crop.
        Imgproc.rectangle(photo, new Point(170, 160), new Point(229, 219), new Scalar(0, 0, 255), -1);
        write(photo, page.getOriginalPath());
        page.meta.putString("crop", new Gson().toJson(new PointF[]{new PointF(0.2f, 0.25f),
                new PointF(0.8f, 0.25f), new PointF(0.8f, 0.625f), new PointF(0.2f, 0.625f)}));

        // Filter codes in run order, with 0 last so dist[7] is the plain render the later checks
        // compare against; each run rewrites the same dist path, so each result is read back
        // before the next task.
        int[] panel = {2, 1, 5, 6, 8, 16, 32, 0};
        Mat[] dist = new Mat[panel.length];
        for (int i = 0; i < panel.length; i++) {
            TaskRunner.execute(new FilterTask(page, panel[i], null));
            drain();
            dist[i] = Imgcodecs.imread(page.getDistPath());
            // After every render, getBestAvailablePath must return the dist image.
            assertEquals(page.getDistPath(), page.getBestAvailablePath());
        }
        Mat original = dist[7];
        // the crop: 300 x 150 page area, the mark at its top left, the red square inside
        assertEquals(300, original.cols(), 3);
        assertEquals(150, original.rows(), 3);
        // Column 21 and row 22 of the crop map back to photo point (121, 122), inside the mark.
        assertTrue(pixel(original, 0.07, 0.15)[0] < 60);
        // 0.33 * 300 = 99 and 0.5 * 150 = 75 map back to (199, 175), inside the red square.
        double[] red = pixel(original, 0.33, 0.5);
        assertTrue(red[2] > 200 && red[0] < 60);
        // 0.9 across lands in the shadowed half (photo x 370) and 0.4 in the lit half (x 220),
        // both on crop row 135, below the red square.
        double[] shadow = pixel(original, 0.9, 0.9);
        double[] light = pixel(original, 0.4, 0.9);
        assertTrue(light[0] - shadow[0] > 60);
        // shadow removal (1, 2) evens out the shadowed half; enhance (2) also whitens the paper
        for (int i : new int[]{0, 1}) {
            double[] s = pixel(dist[i], 0.9, 0.9), l = pixel(dist[i], 0.4, 0.9);
            // Filters 2 and 1 must bring the two halves within 25 levels of each other on the blue
            // channel.
            assertTrue("filter " + panel[i], Math.abs(l[0] - s[0]) < 25);
        }
        double[] tinted = pixel(dist[1], 0.9, 0.9), white = pixel(dist[0], 0.9, 0.9);
        // Filter 1 keeps a warm tint, red above blue by more than 10, while filter 2 turns the
        // shadowed paper white, blue above 245, with red within 5 of blue.
        assertTrue(tinted[2] - tinted[0] > 10 && white[0] > 245 && white[2] - white[0] < 5);
        // sharpening (5, 6) raises the contrast at the mark's edge over 1 and 2
        assertTrue(edgeContrast(dist[2]) > edgeContrast(dist[1]));
        assertTrue(edgeContrast(dist[3]) > edgeContrast(dist[0]));
        // grey (8), black and white (16), ink saving (32) have no colour left
        for (int i : new int[]{4, 5, 6}) {
            double[] p = pixel(dist[i], 0.33, 0.5);
            // Blue and red within 8 of each other at the red square means its colour is gone.
            assertEquals("filter " + panel[i], p[0], p[2], 8);
        }
        // twoTone is the share of pixels outside the 40 to 215 grey band: black and white (16)
        // must exceed 0.97, plain grey (8) stay under 0.9.
        assertTrue(twoTone(dist[5]) > 0.97 && twoTone(dist[4]) < 0.9);
        double[] redInk = pixel(dist[6], 0.33, 0.5), redGrey = pixel(dist[4], 0.33, 0.5);
        // Ink saving must render the red square more than 10 levels away from how grey renders it.
        assertNotEquals(redGrey[0], redInk[0], 10);

        // where the mark's centre goes: turned clockwise by 90, 180 and 270 degrees
        double[][] markAt = {{0.083, 0.167}, {0.83, 0.083}, {0.917, 0.83}, {0.167, 0.917}};
        for (int turn = 1; turn < 4; turn++) {
            // The angle passed is turn * 90, and each expected position in markAt is worked out
            // from the unrotated crop.
            TaskRunner.execute(new RotateDocumentTask(page, turn * 90));
            drain();
            Mat rotated = Imgcodecs.imread(page.getDistPath());
            boolean sideways = turn % 2 == 1;
            // Odd turns swap the sides: 150 columns at 90 and 270 degrees, 300 at 180.
            assertEquals(sideways ? 150 : 300, rotated.cols(), 3);
            double[] corner = pixel(rotated, markAt[turn][0], markAt[turn][1]);
            assertTrue("rotation " + turn * 90, corner[0] < 60);
        }
    }

    private static double edgeContrast(Mat m) {
        // across the mark's right edge at x = 40 of 300, y = 25
        double[] in = pixel(m, 36 / 300.0, 25 / 150.0), out = pixel(m, 44 / 300.0, 25 / 150.0);
        return out[0] - in[0];
    }

    private static double twoTone(Mat m) {
        Mat grey = new Mat();
        Imgproc.cvtColor(m, grey, Imgproc.COLOR_BGR2GRAY);
        Mat mid = new Mat();
        Core.inRange(grey, new Scalar(40), new Scalar(215), mid);
        // The share of pixels outside the mid-grey band, 1.0 for an image of only dark and light
        // pixels.
        return 1.0 - Core.countNonZero(mid) / (double) grey.total();
    }

    @Test
    public void filterPreviewsAreOneBitmapPerFilter() throws Exception {
        DocumentStore project = ProjectManager.instance.createProject(1);
        Document page = project.createDocument();
        // A uniform colour in blue, green, red order, so the Bitmap should show red 230 and blue
        // 40.
        Mat photo = new Mat(120, 160, CvType.CV_8UC3, new Scalar(40, 160, 230));
        write(photo, page.getOriginalPath());
        // A holder the callback can write to; a generic array needs the raw Map type.
        Map<Integer, Bitmap>[] previews = new Map[1];
        TaskRunner.run(new ThumbnailLoadTask(page, 80, 60, List.of(0, 8, 16), new UploadCallback<Map<Integer, Bitmap>>() {
            @Override
            public void onComplete(Map<Integer, Bitmap> result) {
                previews[0] = result;
            }
        }));
        // Waits for the callback for up to 100 drains.
        for (int i = 0; i < 100 && previews[0] == null; i++) {
            drain();
        }
        // Keys must come back in the order requested, 0, 8, 16.
        assertEquals(List.of(0, 8, 16), new ArrayList<>(previews[0].keySet()));
        // Previews are 80 x 60 as asked, so (40, 30) is the centre pixel.
        int colour = previews[0].get(0).getPixel(40, 30), grey = previews[0].get(8).getPixel(40, 30);
        assertEquals(230, Color.red(colour), 6);
        assertEquals(40, Color.blue(colour), 6);
        assertEquals(Color.red(grey), Color.blue(grey));
        assertEquals(80, previews[0].get(16).getWidth());
    }

    @Test
    public void cardSheetsPutTwoPagesOnOneA4() throws Exception {
        // Each of these card types must put its two pages on a single sheet.
        for (int type : new int[]{101, 103, 105, 107}) {
            DocumentStore project = ProjectManager.instance.createProject(type);
            // Red, then blue, in blue, green, red order, so the two halves of the sheet can be
            // told apart.
            Scalar[] colours = {new Scalar(0, 0, 220), new Scalar(220, 0, 0)};
            for (Scalar colour : colours) {
                Document page = project.createDocument();
                Mat photo = new Mat(500, 700, CvType.CV_8UC3, new Scalar(60, 60, 60));
                Imgproc.rectangle(photo, new Point(50, 50), new Point(649, 449), colour, -1);
                write(photo, page.getOriginalPath());
                // The crop spans x 35 to 665 and y 40 to 460 of the 700 x 500 photo, a little
                // beyond the coloured rectangle.
                page.meta.putString("crop", new Gson().toJson(new PointF[]{new PointF(0.05f, 0.08f),
                        new PointF(0.95f, 0.08f), new PointF(0.95f, 0.92f), new PointF(0.05f, 0.92f)}));
                // renderDist runs on the test thread and reports success as true.
                assertTrue(page.renderDist());
            }
            List<Document> sheets = project.buildMergedDocuments();
            drain();
            assertEquals(1, sheets.size());
            CompositeDocument sheet = (CompositeDocument) sheets.get(0);
            Mat a4 = Imgcodecs.imread(sheet.getDistPath());
            // 2479 x 3508 pixels is about A4 at 300 dpi: 210 mm and 297 mm times 300 / 25.4 give
            // about 2480 and 3508.
            assertEquals(2479, a4.cols());
            assertEquals(3508, a4.rows());
            assertTrue(new File(sheet.resolvePath("thumb")).exists());
            DocumentStore.PageLayout layout = project.getPageLayout();
            android.graphics.RectF[] regions = {layout.first, layout.second};
            for (int i = 0; i < 2; i++) {
                // The layout regions are scaled from the 210 x 297 page to pixels: a centre at y
                // 74.25 gives row 74.25 * 3508 / 297 = 877.
                double[] centre = a4.get((int) (regions[i].centerY() * 3508 / 297), (int) (regions[i].centerX() * 2479 / 210));
                assertEquals("type " + type, colours[i].val[0], centre[0], 40);
                assertEquals("type " + type, colours[i].val[2], centre[2], 40);
            }
            // Near the top left corner the sheet is white, green about 255.
            assertEquals(255, a4.get(20, 20)[1], 5);
            // The sheet's meta records the two merged pages as count.
            assertEquals(2, sheet.meta.getInt("count"));
        }
    }
}
