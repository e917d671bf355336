/*
 * End-to-end Robolectric tests of Word export, OCR and handwriting erasure. Each test draws a page
 * image, saves it as the page's JPEG and runs the real task against a local StandInServer where
 * the test starts one. Outcome records whichever callback fires, and await pumps the main looper
 * until one does. The clock advance in @Before moves past the throttles those paths apply.
 */
package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.core.Ocr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipFile;

import standin.StandInServer;

/** Export and the OCR tools: Word through OSS and the conversion server, OCR, handwriting erasure. */
@RunWith(RobolectricTestRunner.class)
public class ExportJobsTest {
    /** What a callback got: the result, or the error message. */
    @SuppressWarnings("rawtypes")
    static final class Outcome extends UploadCallback {
        /**
         * These fields are volatile because a callback may set them on a worker thread while await
         * polls them from the test thread.
         */
        volatile Object result;
        volatile String error;
        volatile boolean done;

        @Override
        public void onComplete(Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(long statusCode, String message) {
            error = message;
            done = true;
        }

        /** Runs the main looper until the callback is called. */
        Outcome await() throws InterruptedException {
            // The loop makes up to 600 rounds of 50 ms, about 30 s in all. It idles the main
            // looper each round so that results posted there are delivered.
            for (int i = 0; i < 600 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Before
    public void pastTheThrottle() {
        // OCR, translation and erasure refuse a page within 10 s of the clock's start, conversion
        // within 10 minutes.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
    }

    /** A white page with black printed text and, if ink is set, a blue handwritten stroke. */
    public static Document page(DocumentStore project, String text, boolean ink) throws Exception {
        Document page = project.createDocument();
        // The page is 900 by 300 with the text baseline at y 120. The ink runs from (40,220) to
        // (860,240), so pixel (450,230) lies on the stroke, which the erasure test relies on.
        Bitmap bitmap = Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(64);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, 40, 120, paint);
        if (ink) {
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(12);
            canvas.drawLine(40, 220, 860, 240, paint);
        }
        // The page's folder may not exist yet, so it is created before the JPEG is written at 95
        // quality.
        new File(page.getOriginalPath()).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page.getOriginalPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return page;
    }

    @Test
    public void convertToWordUploadsThePagesDownloadsTheirTextAndReusesIt() throws Exception {
        StandInServer.start();
        DocumentStore project = ProjectManager.instance.createProject(1);
        page(project, "HELLO SCANNER", false);
        Outcome word = new Outcome();
        project.convertDocument(1, false, word);
        String path = (String) word.await().result;
        // The error is passed as the assertion message, so a failed conversion shows the server's
        // reason.
        assertNotNull(word.error, path);
        assertTrue(path, path.endsWith(".docx"));
        try (ZipFile docx = new ZipFile(path)) {
            // A docx file is a zip archive whose body text lives in word/document.xml.
            String body = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(body, body.contains("HELLO SCANNER"));
        }

        // A second conversion of the unchanged project must return the very same path, which shows
        // the earlier result is reused.
        Outcome again = new Outcome();
        project.convertDocument(1, false, again);
        assertEquals(path, again.await().result);
    }

    @Test
    public void ocrReturnsTheWordsOfThePage() throws Exception {
        DocumentStore project = ProjectManager.instance.createProject(1);
        Document page = page(project, "HELLO SCANNER", false);
        Outcome ocr = new Outcome();
        TaskRunner.execute(new OcrRecognizeTask(page, false, ocr, Ocr.currentLang));
        Document.OcrTextResult result = (Document.OcrTextResult) ocr.await().result;
        assertNotNull(ocr.error, result);
        // The first word's text is in first and its corner points in second. The text starts at x
        // 40 on a 900 px page and extends past the middle, so the x of corner index 2 must fall
        // between 0.5 and 1.
        assertEquals("HELLO SCANNER", result.words.get(0).first);
        // The words' corners are fractions of the page.
        assertTrue(result.words.get(0).second[2].x < 1 && result.words.get(0).second[2].x > 0.5f);
    }

    @Test
    public void handwritingErasureWhitensTheInk() throws Exception {
        StandInServer.start();
        DocumentStore project = ProjectManager.instance.createProject(1);
        Document page = page(project, "PRINTED", true);
        Outcome erase = new Outcome();
        TaskRunner.execute(new DocumentProcessTask(page, erase, 1));
        erase.await();
        assertEquals(null, erase.error);
        Bitmap erased = BitmapFactory.decodeFile(page.getErasurePath());
        // At (450,230) the erased copy must be near white, with red and green above 200. The
        // original file must still be blue there, with blue above 200 and red below 100, which
        // shows erasure writes to a separate path.
        int ink = erased.getPixel(450, 230);
        assertTrue(Integer.toHexString(ink), Color.red(ink) > 200 && Color.green(ink) > 200);
        int text = BitmapFactory.decodeFile(page.getOriginalPath()).getPixel(450, 230);
        assertTrue(Color.blue(text) > 200 && Color.red(text) < 100);
    }
}
