/*
 * Drives EditProjectActivity under Robolectric through the editor's export button and file tab:
 * gallery saves, image and PDF shares, Word and Excel conversions, a failed poll and the rate
 * dialog. The helpers build a project of text pages, open it in the editor, tap a row of the
 * export sheet, and collect the streams carried by the share sheet's chooser. idle, popup and
 * tapItem come from EditProjectActivityTest. Every test relies on the @Before step, which moves
 * the clock past the conversion refusal and zeroes the rate-dialog counters in MMKV. Background
 * work is awaited by polling with waitFor.
 */
package com.obbevel.scanner;

import static com.obbevel.scanner.EditProjectActivityTest.idle;
import static com.obbevel.scanner.EditProjectActivityTest.popup;
import static com.obbevel.scanner.EditProjectActivityTest.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lowagie.text.pdf.PdfReader;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.dialog.ExportBottomPopupView;
import com.obbevel.scanner.dialog.ShareBottomPopupView;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.webview.WebviewActivityPlus;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.convert.ExportJobsTest;
import app.convert.ProjectManager;
import standin.StandInServer;

/** Export, sharing and conversion as the editor's export button and file tab run them. */
@RunWith(RobolectricTestRunner.class)
public class ExportFromEditorTest {

    /**
     * Runs before each test so that an activity opened afterwards sees a clock beyond the refusal
     * window, rate counters at zero, and no FileProvider roots left over from an earlier test.
     */
    @Before
    public void freshCounters() {
        // conversion is refused within 10 minutes of the clock's start; the rate dialog within 24 h
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        // A shown count of zero and a last-shown time of zero let the rate dialog appear on the
        // first sheet close, which shareAndRate and the rate test depend on.
        MMKV.defaultMMKV().putInt("showRateDialog", 0).commit();
        MMKV.defaultMMKV().putLong("showRateDialogTime", 0L).commit();
        try { // FileProvider keeps the roots of the first test's directories
            // sCache is FileProvider's private static map of roots. Clearing it by reflection
            // makes the next URI lookup build roots from this test's directories.
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails setup here, rather than letting stale roots produce
            // wrong URIs later.
            throw new AssertionError(e);
        }
    }

    /**
     * Creates a project of the given type and adds one page per text through ExportJobsTest.page,
     * so passing no texts gives a project without pages.
     */
    static DocumentStore project(int type, String... texts) throws Exception {
        DocumentStore store = ProjectManager.instance.createProject(type);
        for (String text : texts) {
            ExportJobsTest.page(store, text, false);
        }
        return store;
    }

    /**
     * Opens the editor as if reached from the project list. The Excel test calls
     * EditProjectActivityTest.open itself with ScanActivity as the origin instead.
     */
    static EditProjectActivity open(DocumentStore store) {
        return EditProjectActivityTest.open(store, "ProjectManager");
    }

    /**
     * Polls the condition for up to 30000 ms. Saves and conversions finish in the background, so
     * the assertions after a waitFor depend on it.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        EditProjectActivityTest.waitFor(30000, condition);
    }

    /** Export button, then the sheet's row: 0 gallery, 1 images, 2 PDF, 3 Word, 4 Excel. */
    static void export(EditProjectActivity activity, int row) {
        // Requires the button to be in its pages state, tag 4. After a conversion the tests wait
        // for tag 5 instead, so calling export in that state fails here.
        assertEquals(4, ((Integer) activity.binding.tvSure.getTag()).intValue());
        activity.binding.tvSure.performClick();
        idle();
        ExportBottomPopupView sheet = popup();
        tapItem(sheet.findViewById(R.id.rcv), row + 1); // the list has a spacer header
    }

    /** The share sheet's 更多: the system chooser with the shared streams. */
    static ArrayList<Uri> shareMore(EditProjectActivity activity) {
        // Takes the share sheet that is showing and taps row 2, the chooser target. This works
        // after export row 1, after the PDF export, and after the file tab's share.
        ShareBottomPopupView sheet = popup();
        tapItem(sheet.findViewById(R.id.rcv), 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        ArrayList<Uri> uris = new ArrayList<>();
        // A share of several pages uses ACTION_SEND_MULTIPLE with a list of streams, and a single
        // file uses ACTION_SEND with one stream; both are returned as a list.
        if (Intent.ACTION_SEND_MULTIPLE.equals(send.getAction())) {
            uris.addAll(send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        } else {
            uris.add(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        return uris;
    }

    /**
     * Presses tv_confirm in the latest dialog, such as the Word conversion question. If that
     * dialog has no such view, the click throws a NullPointerException.
     */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        idle();
    }

    /**
     * Breadth-first search of the dialog's view tree for a TextView whose text equals the string
     * exactly. It returns null when nothing matches, which shareAndRate uses to mean that no rate
     * dialog came up.
     */
    static TextView row(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return null;
    }

    /** Shares the pages and closes the sheet: the rate dialog's first row if it came up. */
    static TextView shareAndRate(EditProjectActivity activity) {
        // Row 1 shares the pages as images and leaves the share sheet open. Closing that sheet is
        // the step that may bring up the rate dialog.
        export(activity, 1);
        ((ShareBottomPopupView) popup()).findViewById(R.id.img_close).performClick();
        idle();
        // If the latest dialog holds no five-star row, the result is null, meaning the rate dialog
        // did not appear.
        return row(ShadowDialog.getLatestDialog(), "满意，五星好评 ⭐⭐⭐⭐⭐");
    }

    @Test
    public void pagesAreSavedToTheGalleryAndSharedAsImages() throws Exception {
        // Two text pages should produce two of everything below: two MediaStore inserts for the
        // gallery save and two streams in the share.
        DocumentStore store = project(1, "ONE", "TWO");
        EditProjectActivity activity = open(store);
        export(activity, 0);
        // The save runs in the background, so its toast is awaited before the insert count is
        // read.
        waitFor(() -> "已保存到相册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(2, shadowOf(activity.getContentResolver()).getInsertStatements().size());

        export(activity, 1);
        ArrayList<Uri> images = shareMore(activity);
        assertEquals(2, images.size());
        for (Uri uri : images) {
            // Image shares point at MediaStore entries rather than FileProvider URIs, unlike the
            // PDF share in the next test.
            assertTrue(uri.toString(), uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        }
        // The sheet looked each page up in the media library and closed the cursor of its look-up.
        for (Throwable unclosed : ShadowCloseGuard.getErrors()) {
            // ShadowCloseGuard collects objects dropped without being closed; any such error that
            // mentions a Cursor fails the test.
            assertFalse(unclosed.getMessage(), unclosed.getMessage().contains("Cursor"));
        }
    }

    @Test
    public void aPdfIsExportedAndSharedThroughTheFileProvider() throws Exception {
        DocumentStore store = project(1, "ONE", "TWO");
        EditProjectActivity activity = open(store);
        export(activity, 2);
        // The PDF is built in the background. A showing dialog whose popup is the share sheet
        // marks that the build is done.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && popup() instanceof ShareBottomPopupView);
        // Slot 3 holds the PDF, just as slot 1 holds the Word file and slot 2 the Excel file in
        // the tests below.
        String pdf = store.getConvertedFilePath(3);
        assertEquals(2, new PdfReader(pdf).getNumberOfPages());
        ArrayList<Uri> shared = shareMore(activity);
        assertEquals(1, shared.size());
        assertEquals("com.obbevel.scanner.provider", shared.get(0).getAuthority());
        // Reads through the content resolver, so the FileProvider must map the URI to that very
        // file: the bytes read must match the file's length.
        try (java.io.InputStream in = activity.getContentResolver().openInputStream(shared.get(0))) {
            assertEquals(new File(pdf).length(), in.readAllBytes().length);
        }
    }

    @Test
    public void wordArrivesInTheFileTabSharesAndReconverts() throws Exception {
        // This test converts, so StandInServer is started before the project is opened.
        StandInServer.start();
        DocumentStore store = project(1, "HELLO SCANNER");
        EditProjectActivity activity = open(store);
        export(activity, 3);
        confirm(); // 是否将图片转为 Word 格式
        // Tag 5 appears once the converted file is shown in the file tab, and the convert popup
        // must have closed by then.
        waitFor(() -> Integer.valueOf(5).equals(activity.binding.tvSure.getTag()));
        assertFalse(activity.convertPopup.isShow());
        String docx = store.getConvertedFilePath(1);
        // A .docx file is a zip archive whose main part is word/document.xml, so finding that
        // entry shows a Word file was written.
        try (ZipFile zip = new ZipFile(docx)) {
            assertNotNull(zip.getEntry("word/document.xml"));
        }
        assertEquals("Word", activity.binding.tvTabLeft.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.fileView.getVisibility());
        assertTrue(activity.binding.fileView.reader.fileLabel.getText().toString().startsWith(new File(docx).getName()));

        activity.binding.tvSure.performClick(); // share the file
        idle();
        ArrayList<Uri> shared = shareMore(activity);
        // The shared path ends with the docx file's name, showing that the file itself was shared,
        // not the pages.
        assertTrue(shared.get(0).getPath(), shared.get(0).getPath().endsWith(new File(docx).getName()));
        ShareBottomPopupView sheet = popup();
        sheet.findViewById(R.id.img_close).performClick(); // closing the sheet asks for a rating
        idle();
        // Thanks to the @Before reset, this first close brings up the rate dialog, which is found
        // here by one of its rows.
        assertNotNull(row(ShadowDialog.getLatestDialog(), "一般般，再用用看"));

        // Advancing the clock again keeps the second conversion clear of any 10-minute refusal.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        activity.binding.tvTabRight.performClick(); // pages, then back to the file to re-convert
        activity.binding.tvTabLeft.performClick();
        RecyclerView options = activity.binding.rcvBottom;
        // In the file tab, the first bottom option has type 12. The tap on row 0 below relies on
        // that option starting the re-conversion that confirm then approves.
        assertEquals(12, ((EditOptionModel) activity.optionModels.get(0)).type);
        tapItem(options, 0);
        confirm();
        // A different path in slot 1 shows that a new file was written, not that the old one was
        // reused.
        waitFor(() -> !docx.equals(store.getConvertedFilePath(1)));
        waitFor(() -> !activity.convertPopup.isShow());
        assertTrue(activity.binding.fileView.reader.fileLabel.getText().toString().startsWith(new File(store.getConvertedFilePath(1)).getName()));
        activity.binding.tvTabRight.performClick();
        assertEquals(4, ((Integer) activity.binding.tvSure.getTag()).intValue()); // the pages' export button is back
    }

    @Test
    public void anExcelScanIsConvertedOnceAndReopenedWithoutAskingAgain() throws Exception {
        StandInServer.start();
        DocumentStore store = project(11, "NAME 42");
        EditProjectActivity activity = EditProjectActivityTest.open(store, "ScanActivity");
        // Coming from the scan screen, the button shows a next-step label, and a single click
        // starts the Excel conversion without any confirm call.
        assertEquals("下一步", activity.binding.tvSure.getText().toString());
        activity.binding.tvSure.performClick();
        waitFor(() -> Integer.valueOf(5).equals(activity.binding.tvSure.getTag()));
        String xlsx = store.getConvertedFilePath(2);
        assertTrue(xlsx, xlsx.endsWith(".xlsx"));
        assertEquals("Excel", activity.binding.tvTabLeft.getText().toString());
        activity.binding.tvTabRight.performClick();
        assertEquals(4, ((Integer) activity.binding.tvSure.getTag()).intValue()); // the scan's next step is done

        EditProjectActivity again = open(store); // a second visit opens with the file in its tab
        assertEquals("Excel", again.binding.tvTabLeft.getText().toString());
        assertEquals(View.VISIBLE, again.binding.clTopTab.getVisibility());
        export(again, 4); // no question, no conversion: the file tab shows the same file
        // No dialog is showing, so the export did not ask whether to convert.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(xlsx, store.getConvertedFilePath(2));
        // Both the store's slot 2 and the activity's convertedPath still name the first xlsx file,
        // so no second conversion ran.
        assertEquals(xlsx, again.convertedPath);
        assertEquals(5, ((Integer) again.binding.tvSure.getTag()).intValue());
    }

    @Test
    public void aFailedPollClosesThePopupAndLiftsTheLock() throws Exception {
        StandInServer.start();
        DocumentStore store = project(1, "PAGE");
        store.metas.putString("conv_task_id_word", "unknown"); // a submitted task the server lost
        // A current submit time, in epoch seconds cast to int, goes with the stored id. The test
        // expects the export to end in the failure toast because StandInServer does not know that
        // id.
        store.metas.putInt("conv_task_time_word", (int) (System.currentTimeMillis() / 1000));
        EditProjectActivity activity = open(store);
        export(activity, 3);
        confirm();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("格式转换失败"));
        assertFalse(activity.convertPopup.isShow());
        // lastUpdate back at 0 is the lifted lock that the test name refers to.
        assertEquals(0, store.lastUpdate);
    }

    @Test
    public void theRateDialogOffersReviewFeedbackOrLaterAtMostThreeTimesADayApart() throws Exception {
        EditProjectActivity activity = open(project(1, "ONE"));
        // Registers an activity that handles market: VIEW intents in the default category, so the
        // five-star choice has something to resolve to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(new ComponentName("store.app", "store.app.Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("market");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(new ComponentName("store.app", "store.app.Main"), filter);

        String[] choices = {"满意，五星好评 ⭐⭐⭐⭐⭐", "不满意，我要吐槽", "一般般，再用用看"};
        List<Intent> started = new ArrayList<>();
        // Goes through choices[2], choices[1], then choices[0], so started records the results in
        // that order.
        for (int i = 2; i >= 0; i--) {
            TextView choice = shareAndRate(activity);
            // shareAndRate found the dialog by its five-star row; this call looks up this round's
            // row in the same dialog.
            choice = choice == null ? null : row(ShadowDialog.getLatestDialog(), choices[i]);
            assertNotNull("rate dialog " + i, choice);
            choice.performClick();
            idle();
            started.add(shadowOf(activity).getNextStartedActivity());
            // Right after a choice, another close within 24 h must not bring the dialog back.
            assertNull("within 24 h", shareAndRate(activity));
            long shown = MMKV.defaultMMKV().getLong("showRateDialogTime", 0L);
            // Moving the stored show time back 25 hours makes the last showing more than a day old
            // without moving the clock.
            MMKV.defaultMMKV().putLong("showRateDialogTime", shown - TimeUnit.HOURS.toMillis(25)).commit(); // a day later
        }
        // A fourth close shows nothing even though a day has passed, because the count has reached
        // 3.
        assertNull("after three times", shareAndRate(activity));
        assertNull(started.get(0)); // 一般般: nothing opens
        assertEquals(WebviewActivityPlus.class.getName(), started.get(1).getComponent().getClassName());
        // The second choice opens the web view with a URL ending in ?noauth=1.
        assertTrue(started.get(1).getStringExtra("url").endsWith("?noauth=1"));
        assertEquals("market", started.get(2).getData().getScheme());
        assertEquals(3, MMKV.defaultMMKV().getInt("showRateDialog", 0));
    }
}
