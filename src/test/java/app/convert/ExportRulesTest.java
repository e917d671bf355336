/*
 * Robolectric tests of the rules that export and OCR keep beyond the happy path. They cover the
 * per-project lock, refusal of an empty project, failed and missing conversion results, fan-in of
 * upload callbacks into one conversion start, undecodable images and the translation throttle.
 * Several tests call a task's run() directly on the test thread, and all of them reuse
 * ExportJobsTest's page and Outcome helpers.
 */
package app.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obbevel.common.service.BaiduServiceBackend;
import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.core.Ocr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

import standin.StandInServer;

/** The rules export and the OCR tools rest on: locks, failures, fan-in of uploads, saved results. */
@RunWith(RobolectricTestRunner.class)
public class ExportRulesTest {
    @Before
    public void pastTheThrottles() {
        // Advancing the clock 11 minutes puts every test past the 10 minute conversion window and
        // the 10 s OCR window, unless a test sets its own timestamp to now.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
    }

    @Test
    public void convertingInsideTheLockOrWithoutPagesAnswersAtOnce() throws Exception {
        DocumentStore busy = ProjectManager.instance.createProject(1);
        ExportJobsTest.page(busy, "PAGE", false);
        // Setting lastUpdate to now puts the project inside its lock window, so conversion is
        // refused at once with the throttle message.
        busy.lastUpdate = SystemClock.elapsedRealtime();
        ExportJobsTest.Outcome locked = new ExportJobsTest.Outcome();
        busy.convertDocument(1, false, locked);
        assertEquals("操作太频繁，请稍后再试", locked.await().error);

        DocumentStore empty = ProjectManager.instance.createProject(1);
        ExportJobsTest.Outcome none = new ExportJobsTest.Outcome();
        // A project with no pages gets an error. lastUpdate staying 0 shows that a refused request
        // does not take the lock.
        empty.convertDocument(2, false, none);
        assertNotNull(none.await().error);
        assertEquals(0, empty.lastUpdate);
    }

    @Test
    public void aFailedOrMissingConversionIsReportedOnceAndRecordsNoFile() throws Exception {
        DocumentStore project = ProjectManager.instance.createProject(1);
        // The worker's onComplete does nothing; the task only needs a Worker belonging to this
        // project.
        DocumentStore.Worker worker = project.new Worker() {
            @Override
            public void onComplete(Object result) {
            }
        };
        OcrServiceBackend.GetConvertResultRes failed = new OcrServiceBackend.GetConvertResultRes();
        // A result that is completed and carries a message, but is not marked successful, must
        // reach onError exactly once and onComplete never. No converted path is recorded for it,
        // so the project keeps an empty string.
        failed.completed = true;
        failed.message = "转换失败";
        List<String> errors = new ArrayList<>();
        UploadCallback<String> callback = new UploadCallback<String>() {
            @Override
            public void onComplete(String result) {
                errors.add("completed " + result);
            }

            @Override
            public void onError(long statusCode, String message) {
                errors.add(message);
            }
        };
        new ConvertResultTask(worker, failed, "id", callback, 1).run();
        // The task delivers its callback through the main looper, so the looper is idled before
        // the errors are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("转换失败"), errors);
        assertEquals("", project.getConvertedFilePath(1));

        // A converted file the server cannot find is a failure too.
        OcrServiceBackend.GetConvertResultRes done = new OcrServiceBackend.GetConvertResultRes();
        done.success = true;
        done.md5 = "ab12";
        done.type = "docx";
        done.url = StandInServer.start() + "/missing/ab12.docx";
        ExportJobsTest.Outcome word = new ExportJobsTest.Outcome();
        new ConvertResultTask(worker, done, "id", word, 1).run();
        assertEquals("HTTP 404", word.await().error);
        assertEquals("", project.getConvertedFilePath(1));
    }

    @Test
    public void uploadsFinishingInAnyOrderStartTheConversionOnce() {
        List<Pair<String, String>> files = new LinkedList<>();
        for (int i = 1; i <= 3; i++) {
            files.add(Pair.create("/src/" + i + ".jpg", "docs/" + i + ".jpg"));
        }
        List<Object> started = new ArrayList<>();
        UploadCallback<Object> conversion = new UploadCallback<Object>() {
            @Override
            public void onComplete(Object urls) {
                started.add(urls);
            }
        };
        List<MultiTaskCallback> uploads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // All three callbacks share the same files list, conversion callback and urls, and
            // each one gets its own index from 1 to 3.
            uploads.add(new MultiTaskCallback(files.get(i), i + 1, files, conversion, List.of("urls")));
        }
        uploads.get(0).onComplete(null);
        uploads.get(2).onComplete(null);
        uploads.get(1).onComplete(null);
        // The uploads finish in the order 1, 3, 2, and the second upload completes twice. The
        // conversion must still start exactly once, with the urls list.
        uploads.get(1).onComplete(null);
        assertEquals(List.of(List.of("urls")), started);
    }

    @Test
    public void ocrOfAnUndecodablePageStopsBeforeTheService() throws Exception {
        Document page = ProjectManager.instance.createProject(1).createDocument();
        new java.io.File(page.getOriginalPath()).getParentFile().mkdirs();
        // The page file holds plain text instead of image bytes, so decoding fails before any
        // request is made.
        java.nio.file.Files.write(java.nio.file.Paths.get(page.getOriginalPath()), "not an image".getBytes());
        ExportJobsTest.Outcome ocr = new ExportJobsTest.Outcome();
        new OcrRecognizeTask(page, false, ocr, Ocr.currentLang).run();
        // A status of 0 after run shows the page was left idle rather than marked as being
        // processed.
        assertEquals(0, page.status);
    }

    @Test
    public void anErasureThatCannotBeSavedIsAFailure() throws Exception {
        Document page = ExportJobsTest.page(ProjectManager.instance.createProject(1), "PAGE", true);
        ExportJobsTest.Outcome erase = new ExportJobsTest.Outcome();
        BaiduServiceBackend.ErasureHandwritingRes res = new BaiduServiceBackend.ErasureHandwritingRes();
        // The processed image is valid Base64 but not an image, so decoding fails and the error
        // reaches the callback instead of a saved file.
        res.image_processed = Base64.getEncoder().encodeToString("not an image".getBytes());
        new ImageResultTask(new ErasureCallback(page, erase), res, erase, 1).run();
        assertEquals("图片解码失败", erase.await().error);
    }

    @Test
    public void aTranslationRefusedByTheThrottleLeavesThePageIdle() throws Exception {
        Document page = ExportJobsTest.page(ProjectManager.instance.createProject(5), "PAGE", false);
        // Setting createdAt to now puts the page inside the 10 s window. recognize is therefore
        // refused with the throttle message, and the status stays 0.
        page.createdAt = SystemClock.elapsedRealtime();
        ExportJobsTest.Outcome translate = new ExportJobsTest.Outcome();
        page.recognize(Ocr.ENGLISH, Ocr.CHINESE, translate);
        assertEquals("操作太频繁，请稍后再试", translate.await().error);
        assertEquals(0, page.status);
    }

    @Test
    public void aTranslatedPageKeepsItsTextCornersAsFractions() throws Exception {
        StandInServer.start();
        Document page = ExportJobsTest.page(ProjectManager.instance.createProject(5), "HELLO SCANNER", false);
        ExportJobsTest.Outcome translate = new ExportJobsTest.Outcome();
        page.recognize(Ocr.ENGLISH, Ocr.CHINESE, translate);
        assertEquals(null, translate.await().error);
        // The translation is saved as JSON at resolvePath("trans"). Each entry in texts keeps its
        // text in first and its corner points in third.
        JsonObject saved = new Gson().fromJson(new FileReader(page.resolvePath("trans")), JsonObject.class);
        JsonObject text = saved.getAsJsonArray("texts").get(0).getAsJsonObject();
        assertEquals("HELLO SCANNER", text.get("first").getAsString());
        float right = text.getAsJsonArray("third").get(2).getAsJsonObject().get("x").getAsFloat();
        // The corner's x must be a fraction of the page width between 0.3 and 1, not a pixel value
        // such as 860.
        assertTrue("corner x " + right, right > 0.3f && right < 1f);
    }
}
