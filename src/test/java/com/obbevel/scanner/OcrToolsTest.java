/*
 * Robolectric tests that drive the project editor's text recognition, photo translation,
 * handwriting erasure and count re-recognition through its views. Each test creates a project
 * through ProjectManager, adds a page with ExportJobsTest.page and opens the editor. It then taps
 * an option by its type and polls until background work has written files beside the page ("ocr",
 * "trans", the erasure image) or changed what the views show. The clock advances in @Before and
 * inside the tests put each request outside the per-page throttle, and the test that sets
 * createdAt puts one inside it on purpose. Tests whose tools need a server call
 * StandInServer.start() first.
 */
package com.obbevel.scanner;

import static app.convert.ExportJobsTest.page;
import static com.obbevel.scanner.EditProjectActivityTest.idle;
import static com.obbevel.scanner.EditProjectActivityTest.tapItem;
import static com.obbevel.scanner.EditProjectActivityTest.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.dialog.LanguageBottomPopupView;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.edit.OcrImageView;
import com.obbevel.scanner.edit.OcrResultView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.convert.ProjectManager;
import kotlin.Triple;
import app.crop.SubToolFragment;
import standin.StandInServer;

/** Text recognition, photo translation (with its original text and picture) and handwriting erasure as the editor runs them. */
@RunWith(RobolectricTestRunner.class)
public class OcrToolsTest {

    /**
     * Advancing 11 s rather than exactly 10 keeps the first request of every test strictly outside
     * the throttle window.
     */
    @Before
    public void pastTheThrottle() {
        // each page refuses OCR, translation and erasure within 10 s of its last request
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
    }

    /**
     * Every test here opens the editor through this helper, which passes "ProjectManagerFragment"
     * on to EditProjectActivityTest.open.
     */
    static EditProjectActivity open(DocumentStore store) {
        return EditProjectActivityTest.open(store, "ProjectManagerFragment");
    }

    /**
     * Passes 120000 as the polling limit because recognition, translation and erasure finish off
     * the main thread.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        EditProjectActivityTest.waitFor(120000, condition);
    }

    /**
     * Conditions use contains on this string because the view may hold more than the one line
     * being looked for.
     */
    static String text(OcrResultView view) {
        return view.binding.text.getText().toString();
    }

    @Test
    public void recognisedWordsShowAreHighlightedCopiedAndRecognisedAgain() throws Exception {
        DocumentStore store = ProjectManager.instance.createProject(0);
        Document page = page(store, "HELLO SCANNER", false);
        EditProjectActivity activity = open(store);
        tapOption(activity, 5); // 文字识别
        SubToolFragment tool = activity.subTool;
        // ocrResultView is null until the sub-tool creates it, so the null check must come before
        // its text is read.
        waitFor(() -> tool.ocrResultView != null && text(tool.ocrResultView).contains("HELLO"));
        OcrResultView view = tool.ocrResultView;
        // Recognition stores its result in the page's "ocr" file, and the re-recognition check
        // below overwrites that file to tell a fresh result from a stored one.
        assertTrue(new File(page.resolvePath("ocr")).exists());

        // a tap inside the first line's box highlights that line in the text
        OcrImageView picture = view.binding.picture;
        // The picture has no size under Robolectric until it is measured and laid out, so it is
        // forced to 900 x 300 and drawn once before any coordinate is mapped into it.
        waitFor(() -> picture.getDrawable() != null);
        picture.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        picture.layout(0, 0, 900, 300);
        picture.draw(new Canvas(Bitmap.createBitmap(900, 300, Bitmap.Config.ARGB_8888)));
        // Each entry pairs a line's text with its box corners, given as fractions of the image
        // because they are scaled by the drawable's intrinsic size below.
        Pair<String, PointF[]> line = view.texts.get(0);
        // The midpoint of opposite corners 0 and 2 is the box centre. For example, corners at x
        // 0.1 and 0.5 on a 900-wide drawable give 0.3 × 900 = 270 image pixels, which toViewX then
        // maps into the view.
        float x = picture.toViewX((line.second[0].x + line.second[2].x) / 2 * picture.getDrawable().getIntrinsicWidth());
        float y = picture.toViewY((line.second[0].y + line.second[2].y) / 2 * picture.getDrawable().getIntrinsicHeight());
        // A down and an up 10 ms apart at the same point make a tap.
        long t = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(line, picture.getSelectedWord());
        Spanned shown = (Spanned) view.binding.text.getText();
        // Exactly one coloured span must exist, and it must cover exactly the tapped line's text.
        ForegroundColorSpan[] red = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(line.first, shown.subSequence(shown.getSpanStart(red[0]), shown.getSpanEnd(red[0])).toString());

        tapItem(tool.binding.rcvOption, 0); // 复制文字
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("HELLO"));

        // 重新识别 within 10 s of a request is refused; after that it recognises again, past the
        // stored result
        Document doc = tool.currentModel.document;
        // Stamping createdAt with the current elapsed time makes the page look as if it was just
        // requested, so the next click falls inside the throttle and is refused with the toast
        // below.
        doc.createdAt = SystemClock.elapsedRealtime();
        tool.binding.tvTranslateAgain.performClick();
        waitFor(() -> "识别失败，操作太频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        File cache = new File(doc.resolvePath("ocr"));
        // A marker result replaces the stored one, so a real recognition can be told apart from a
        // read of the file.
        Files.write(cache.toPath(), "{\"words\":[],\"lang\":\"CACHED\"}".getBytes());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        tool.binding.tvTranslateAgain.performClick();
        // readAll returns the marker on a read error, so a missing or half-written file keeps the
        // wait going.
        waitFor(() -> !new String(readAll(new File(doc.resolvePath("ocr")))).contains("CACHED")); // saved anew
        waitFor(() -> text(view).contains("HELLO"));

        // closed and opened again, the tool shows the stored lines without recognising again
        long requested = doc.createdAt;
        tool.binding.imgBack.performClick();
        idle();
        assertEquals(View.GONE, activity.binding.flFragmentContent.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11)); // a second request would be taken
        tapOption(activity, 5);
        assertEquals(View.VISIBLE, activity.binding.flFragmentContent.getVisibility());
        assertTrue(text(activity.subTool.ocrResultView).contains("HELLO"));
        assertEquals(requested, tool.currentModel.document.createdAt);

        // the system back closes the tool, and the next one leaves the editor
        activity.onBackPressed();
        assertEquals(View.GONE, activity.binding.flFragmentContent.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Used inside waits: on any IOException it answers "CACHED", which the caller reads as not yet
     * rewritten.
     */
    static byte[] readAll(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            return "CACHED".getBytes();
        }
    }

    /** Picks a language by name in the open language sheet. */
    static void pick(String name) {
        // The sheet is taken as the first child of the latest dialog's content view, so the
        // language sheet must be the dialog shown last.
        LanguageBottomPopupView sheet = (LanguageBottomPopupView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Searches the adapter's data for the language with this exact name and taps that
        // position. If no language matches, it throws an AssertionError.
        for (int i = 0; i < sheet.adapter.getData().size(); i++) {
            if (((com.obbevel.scanner.edit.LanguageModel) sheet.adapter.getData().get(i)).language.name.equals(name)) {
                tapItem((RecyclerView) sheet.findViewById(R.id.rcv), i);
                return;
            }
        }
        throw new AssertionError("no language " + name);
    }

    @Test
    public void aPhotoTranslationIsTranslatedAgainWithTheChosenLanguages() throws Exception {
        StandInServer.start();
        // A type 5 project, whose pages get a translation when process() runs.
        DocumentStore store = ProjectManager.instance.createProject(5);
        Document page = page(store, "HELLO SCANNER", false);
        page.process(); // as the scan screen does with a new page
        waitFor(() -> page.readTranslateResult() != null);
        // Before any choice, the stored translation targets 中文.
        assertEquals("中文", page.readTranslateResult().toLang);

        EditProjectActivity activity = open(store);
        assertEquals(View.VISIBLE, activity.binding.tvTranslateAgain.getVisibility());
        assertEquals("中文", activity.binding.tvTranslate.getText().toString());
        // llDetect opens the sheet for the source language and llTranslate the sheet for the
        // target language. idle() lets each dialog show before pick reads it.
        activity.binding.llDetect.performClick();
        idle();
        pick("英语");
        activity.binding.llTranslate.performClick();
        idle();
        pick("日语");
        assertEquals("日语", activity.binding.tvTranslate.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11)); // past the throttle of the first translation
        activity.binding.tvTranslateAgain.performClick();
        // The stored result is polled until it carries the newly chosen target, and its source
        // must then be the chosen 英语.
        waitFor(() -> "日语".equals(page.readTranslateResult().toLang));
        assertEquals("英语", page.readTranslateResult().fromLang);
        assertTrue(page.readTranslateResult().texts.size() > 0);
    }

    @Test
    public void aTranslatedPageShowsItsOriginalTextAndPicture() throws Exception {
        StandInServer.start();
        DocumentStore store = ProjectManager.instance.createProject(5);
        Document page = page(store, "HELLO SCANNER", false);
        page.process();
        waitFor(() -> page.readTranslateResult() != null);
        // the stand-in translates nothing: a translation and a square translated picture stand in
        Document.TranslateImageResult result = page.readTranslateResult();
        // Each triple keeps its first (original text) and third (box) values, while the second
        // (translation) is replaced with fixed text the view can be checked for.
        List<Triple<String, String, PointF[]>> translated = new ArrayList<>();
        for (Triple<String, String, PointF[]> text : result.texts) {
            translated.add(new Triple<>(text.getFirst(), "你好", text.getThird()));
        }
        result.texts = translated;
        // The edited result is written back as JSON in UTF-8, because the replacement text is not
        // ASCII.
        Files.write(new File(page.resolvePath("trans")).toPath(), new Gson().toJson(result).getBytes("UTF-8"));
        // A 300 x 300 image at the translated-picture path makes the translated picture square,
        // unlike the page.
        try (FileOutputStream out = new FileOutputStream(page.getTransImagePath())) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        EditProjectActivity activity = open(store);
        tapOption(activity, 6); // 提取文字
        SubToolFragment tool = activity.subTool;
        waitFor(() -> tool.ocrResultView != null && text(tool.ocrResultView).contains("你好"));
        ImageView picture = tool.ocrResultView.getImageView();
        // A square drawable shows that the translated picture, not the page, is loaded.
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == picture.getDrawable().getIntrinsicHeight());
        tapItem(tool.binding.rcvOption, 2); // 显示原文
        assertTrue(text(tool.ocrResultView).contains("HELLO"));
        tapItem(tool.binding.rcvOption, 1); // 显示原图, the 900 x 300 page
        // the picture is cleared while the new one loads
        waitFor(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() > 2 * picture.getDrawable().getIntrinsicHeight());
    }

    @Test
    public void handwritingIsErasedAndTheErasureUndone() throws Exception {
        StandInServer.start();
        DocumentStore store = ProjectManager.instance.createProject(0);
        Document page = page(store, "PAGE", true);
        EditProjectActivity activity = open(store);
        tapOption(activity, 10); // 擦除手写
        // Erasure is finished when its image exists and the option list has swapped to include
        // type 11.
        waitFor(() -> new File(page.getErasurePath()).exists() && hasOption(activity, 11));
        Bitmap erased = BitmapFactory.decodeFile(page.getErasurePath());
        // The pixel sampled sits at the horizontal centre, 23/30 down the image, for example row
        // 230 of a 300-high image.
        int ink = erased.getPixel(erased.getWidth() / 2, erased.getHeight() * 23 / 30);
        // Blue minus red below 40 means the sampled pixel no longer has the blue cast that
        // remaining ink would give.
        assertTrue("ink left: " + Integer.toHexString(ink), Color.blue(ink) - Color.red(ink) < 40);

        tapOption(activity, 11); // 撤销擦除
        waitFor(() -> hasOption(activity, 10));
        // Undoing the erasure deletes the erasure image.
        assertTrue(!new File(page.getErasurePath()).exists());
        assertEquals("已撤销", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reRecognisingACountPageSeedsItsMarksAgain() throws Exception {
        // A type 31 project, with a page carrying no text, whose marks are seeded when the editor
        // opens.
        DocumentStore store = ProjectManager.instance.createProject(31);
        page(store, "", false);
        EditProjectActivity activity = open(store);
        waitFor(() -> activity.countView != null && activity.countView.getNum() > 0);
        View screen = activity.getWindow().getDecorView();
        // The whole window is drawn once before imageRect is read, as it would be on screen.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        int seeded = activity.countView.getNum();
        android.graphics.RectF image = activity.countView.imageRect;
        // A tap 30% in from the image's top-left adds one mark, so the label must read one more
        // than the seeded count.
        float x = image.left + image.width() * 0.3f;
        float y = image.top + image.height() * 0.3f;
        long t = SystemClock.uptimeMillis();
        activity.countView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.countView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(String.valueOf(seeded + 1), activity.binding.tvMarkNum.getText().toString());

        tapOption(activity, 9); // 重新识别
        // Re-recognising replaces the marks with freshly seeded ones, dropping the hand-added
        // mark.
        waitFor(() -> activity.countView.getNum() == seeded);
        assertEquals(String.valueOf(seeded), activity.binding.tvMarkNum.getText().toString());
    }

    /**
     * Scans optionModels for an option of the given type. The erasure test uses it to see the
     * erase option (10) and the undo option (11) take each other's place.
     */
    static boolean hasOption(EditProjectActivity activity, int type) {
        for (Object option : activity.optionModels) {
            if (((EditOptionModel) option).type == type) {
                return true;
            }
        }
        return false;
    }
}
