/*
 * Robolectric tests for the scan screen. The camera view reads its frames from a JPEG page drawn
 * in @Before, whose path is passed through a system property. Each test starts ScanActivity with a
 * ScanPageJumpModel and drives it with clicks and synthetic touches. It then checks the project
 * store, the views, the intents started and the results set. Edge finding, album imports and point
 * tracking finish in the background, so await alternates 50 ms of main-looper time with short real
 * sleeps. shoot waits on the capture animation instead of a fixed delay, and wheel taps are
 * settled by idling and computeScroll. @After clears the property so it does not reach other test
 * classes.
 */
package com.obbevel.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Flash;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import app.convert.ProjectManager;
import standin.StandInServer;

/** The scan screen, driven through its views with the stand-in camera seeing a page photo. */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private File page;

    @Before
    public void cameraSeesAPage() throws Exception {
        // A white page with lines of "text" on a dark desk, corners at (60,80) and (420,560).
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark background contrasts with the white sheet so the sheet's edges can be found.
        canvas.drawColor(Color.rgb(40, 40, 40));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawRect(60, 80, 420, 560, paint);
        paint.setColor(Color.BLACK);
        // Black bars are drawn every 30 px down and every 60 px across, giving 14 rows of 5. Each
        // bar is 40 − (y % 7) px wide, so for y = 120 the remainder is 1 and the bar is 39 px.
        // Widths therefore change from row to row, and the last column ends at x 370, inside the
        // sheet.
        for (int y = 120; y < 520; y += 30) {
            for (int x = 90; x < 380; x += 60) {
                canvas.drawRect(x, y, x + 40 - (y % 7), y + 10, paint);
            }
        }
        page = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(page)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // CameraView.IMAGE_SETTING names the file the camera view uses as its frame.
        System.setProperty(CameraView.IMAGE_SETTING, page.getPath());
    }

    @After
    public void cameraOff() {
        System.clearProperty(CameraView.IMAGE_SETTING);
    }

    /**
     * Tests pass an empty id to start a new project, or an existing project's userId together with
     * option 7 (adding pages) or 4 (retaking a page). The remaining constructor argument is always
     * 0.
     */
    private ScanActivity start(String projectId, int scanType, int optionType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("ScanPageJumpModel", new ScanPageJumpModel(projectId, scanType, optionType, 0));
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        // Idling runs the work the activity posted during setup before any assertion reads its
        // state.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Runs the main looper (and its clock) until done holds, while the background work goes on. */
    private static void await(Callable<Boolean> done) throws Exception {
        // The loop gives up after 400 rounds, which is up to 20 s of looper time and at least 10 s
        // of real sleep.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static int pages(ScanActivity activity) {
        // Returns 0 while the activity has no store yet, before any page creates the project.
        return activity.documentStore == null ? 0 : activity.documentStore.listDocuments().size();
    }

    /** Taps the shutter and waits until the page is stored and its capture animation is over. */
    private static void shoot(ScanActivity activity) throws Exception {
        // A new animatorSet shows the capture has started, and animating turning false shows its
        // animation is over. Both are needed, because the old set may already be idle.
        Object before = activity.animatorSet;
        activity.binding.imgBeginCamera.performClick();
        await(() -> activity.animatorSet != before && !activity.animating);
    }

    private static void touch(View view, int action, float x, float y, long down) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch because it came from MotionEvent.obtain.
        event.recycle();
    }

    private static void clickConfirm(ScanActivity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm button may sit in a dialog or in the activity's own view tree. The latest
        // dialog is searched only while it is showing, and the decor view is searched otherwise.
        View confirm = dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.tv_confirm) : null;
        if (confirm == null) {
            confirm = activity.getWindow().getDecorView().findViewById(R.id.tv_confirm);
        }
        confirm.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the wheel one item right (1) or left (-1) of its centre. */
    private static void tapWheel(ScanActivity activity, int side) {
        com.obbevel.common.view.WheelView wheel = activity.binding.wheelView;
        // For example, with a 1000 px wide wheel and 100 px items, side 1 taps x 600 and side -1
        // taps x 400.
        float x = wheel.getWidth() / 2f + side * wheel.itemWidth;
        long down = SystemClock.uptimeMillis();
        touch(wheel, MotionEvent.ACTION_DOWN, x, wheel.getHeight() / 2f, down);
        touch(wheel, MotionEvent.ACTION_UP, x, wheel.getHeight() / 2f, down);
        // The next frame's draw settles the wheel's scroll on the tapped item.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // computeScroll applies the scroller's final position, as a draw would.
        wheel.computeScroll();
    }

    private static Intent nextStarted(Activity activity) {
        // Removes and returns the next intent the activity started, or returns null when none was
        // started.
        return org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void wheelSwitchesModesByTapAndBySwipeOnThePreview() throws Exception {
        ScanActivity activity = start("", 0, -1);
        // The wheel holds 10 modes, and the mode current at start has type 2 although 0 was
        // passed.
        assertEquals(10, activity.binding.wheelView.itemCount);
        assertEquals(2, activity.currentScan.scanType);

        // A tap one item right of the centre picks that item (单页扫描), with its guide for 1.5 s.
        tapWheel(activity, 1);
        assertEquals(1, activity.currentScan.scanType);
        assertNotNull(activity.guideView);
        // Idling 1600 ms lets the 1.5 s guide go away.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
        assertNull(activity.guideView);

        // A leftward drag over the camera preview steps to the next mode (证件扫描).
        View preview = activity.binding.cameraView;
        long down = SystemClock.uptimeMillis();
        // The drag runs 280 px leftward, from x 300 to x 20, with only a few pixels of vertical
        // drift.
        touch(preview, MotionEvent.ACTION_DOWN, 300, 200, down);
        touch(preview, MotionEvent.ACTION_MOVE, 200, 205, down);
        touch(preview, MotionEvent.ACTION_MOVE, 20, 210, down);
        touch(preview, MotionEvent.ACTION_UP, 20, 210, down);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(101, activity.currentScan.scanType);
        // The ID-document mode shows its list of document types.
        assertEquals(View.VISIBLE, activity.binding.rcvDocuments.getVisibility());
    }

    @Test
    public void eachIdDocumentTypeGoesThroughItsStepsToTheEditor() throws Exception {
        // Element i is the type expected when the document list's item at position i is clicked.
        int[] types = {101, 104, 105, 102, 106, 107, 103, 108, 109};
        for (int position = 0; position < types.length; position++) {
            // A fresh activity is started for every type, so no steps carry over from one type to
            // the next.
            ScanActivity activity = start("", 3, -1);
            RecyclerView list = activity.binding.rcvDocuments;
            // Scrolling first makes sure a view holder exists at that position before it is
            // clicked.
            list.scrollToPosition(position);
            ShadowLooper.idleMainLooper();
            list.findViewHolderForAdapterPosition(position).itemView.performClick();
            ShadowLooper.idleMainLooper();
            ScanModel model = activity.currentScan;
            assertEquals(types[position], model.scanType);
            assertNotNull(activity.guideView.findViewById(R.id.img_guide_document));

            // Starting the steps closes the guide and shows the second wheel.
            activity.binding.tvStartMake.performClick();
            ShadowLooper.idleMainLooper();
            assertNull(activity.guideView);
            assertEquals(View.VISIBLE, activity.binding.wheelView2.getVisibility());
            for (int step = 0; step < model.steps.size(); step++) {
                ScanModel.GuideStep shown = model.steps.get(step);
                // A step with an image resource is framed by the image view, and any other step by
                // the mask view. Either must be visible at the step's width.
                View frame = shown.imageRes > 0 ? activity.binding.imgDocumentFrame : activity.binding.documentMaskView;
                assertEquals(View.VISIBLE, frame.getVisibility());
                assertEquals(shown.width, frame.getLayoutParams().width);
                if (!shown.tips.isEmpty()) {
                    assertEquals(shown.tips, activity.binding.tvDocumentMaskTips.getText().toString());
                }
                // Each shot stores a page and moves on to the next step.
                shoot(activity);
            }
            // After the last step, a type with a fixed page count opens the editor on its own.
            Intent editor = nextStarted(activity);
            if (editor == null) {
                // 户口本 takes any number of pages, so it waits for the next button.
                assertFalse(model.limitPhotoNum);
                activity.binding.tvNext.performClick();
                editor = nextStarted(activity);
            }
            assertEquals("com.obbevel.scanner.EditProjectActivity", editor.getComponent().getClassName());
            // One page is stored for each step, and the store records the document type.
            assertEquals(model.steps.size(), pages(activity));
            assertEquals(types[position], activity.documentStore.getType());
        }
    }

    @Test
    public void photoIsStoredWithItsEdgesAndShownAsThumbnailWithCount() throws Exception {
        ScanActivity activity = start("", 2, -1);
        shoot(activity);

        Document document = activity.documentStore.listDocuments().get(0);
        File original = new File(document.getOriginalPath());
        assertTrue(original.length() > 0);
        // The thumbnail shows the stored original file, and the count reads 1.
        assertEquals(original, activity.binding.imgNext.file);
        assertEquals("1", activity.binding.tvPhotoNum.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.groupNext.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.wheelView2.getVisibility());

        // The page's edges are found in the background: the crop is the white sheet, not the frame.
        await(() -> document.meta.getString("crop") != null && !document.meta.getString("crop").isEmpty());
        PointF[] crop = document.getCrop();
        assertFalse(Document.isFullCrop(crop));
        // The sheet's corners are 60/480 = 0.125 and 80/640 = 0.125, and 420/480 = 0.875 and
        // 560/640 = 0.875. The 0.05 tolerance allows for how closely the edges are found.
        assertEquals(0.125, crop[0].x, 0.05);
        assertEquals(0.125, crop[0].y, 0.05);
        assertEquals(0.875, crop[2].x, 0.05);
        assertEquals(0.875, crop[2].y, 0.05);
    }

    @Test
    public void twoAlbumPhotosBecomeTwoPagesInMultiPageMode() throws Exception {
        ScanActivity activity = start("", 2, -1);
        // The album ignores taps within 600 ms of the device's start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.binding.imgPhotoAlbum.performClick();
        Intent album = nextStarted(activity);
        assertTrue(album.getComponent().getClassName().startsWith("com.luck.picture.lib"));
        SelectorConfig config = SelectorProviders.getInstance().getSelectorConfig();
        // The album is opened to allow up to 9 photos.
        assertEquals(9, config.maxSelectNum);

        // The user picks two photos.
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            LocalMedia media = new LocalMedia();
            media.setRealPath(page.getPath());
            picked.add(media);
        }
        // Calling the selector's result listener directly stands for the album returning its
        // picks.
        config.onResultCallListener.onResult(picked);
        ShadowLooper.idleMainLooper();

        assertEquals(2, pages(activity));
        for (Document document : activity.documentStore.listDocuments()) {
            // Each page's original has the same byte length as the picked file.
            assertEquals(page.length(), new File(document.getOriginalPath()).length());
        }
        assertEquals("2", activity.binding.tvPhotoNum.getText().toString());
        // With pages stored, the revoke button group is shown.
        assertEquals(View.VISIBLE, activity.binding.groupRevoke.getVisibility());

        // A photo that can't be read adds no page.
        LocalMedia missing = new LocalMedia();
        missing.setRealPath(new File(page.getParentFile(), "missing.jpg").getPath());
        picked.clear();
        picked.add(missing);
        config.onResultCallListener.onResult(picked);
        // await idles the looper before its first check, so the handling of the unreadable pick
        // runs before the count is read.
        await(() -> pages(activity) == 2);
        assertEquals("2", activity.binding.tvPhotoNum.getText().toString());
    }

    @Test
    public void flashPickedInThePopupIsRestoredNextTime() throws Exception {
        ScanActivity activity = start("", 2, -1);
        // Before any choice is stored, the flash is AUTO.
        assertEquals(Flash.AUTO, activity.binding.cameraView.getFlash());

        activity.binding.imgFlash.performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView options = activity.getWindow().getDecorView().findViewById(R.id.rcv);
        // The popup lists four flash options, and position 2 is the one that turns the flash on.
        assertEquals(4, options.getAdapter().getItemCount());
        // 常亮, 关闭, 打开, 自动: the third turns the flash on.
        options.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Flash.ON, activity.binding.cameraView.getFlash());
        // The choice is kept in the default MMKV under "flash_state" as the Flash value, which is
        // where the next activity reads it from.
        assertEquals(Flash.ON.value(), MMKV.defaultMMKV().getInt("flash_state", -1));

        ScanActivity again = start("", 2, -1);
        assertEquals(Flash.ON, again.binding.cameraView.getFlash());
        assertEquals(Flash.ON, again.flashMode);
    }

    @Test
    public void revokeAsksThenDropsTheNewPagesButNotAnOpenedProjectsPages() throws Exception {
        ScanActivity activity = start("", 2, -1);
        shoot(activity);
        activity.binding.imgRevoke.performClick();
        ShadowLooper.idleMainLooper();
        // Revoke only opens a confirmation, so the page is still stored until it is confirmed.
        assertEquals(1, pages(activity));
        clickConfirm(activity);
        await(() -> pages(activity) == 0);
        // With no pages left, the mode wheel is shown again and the page wheel is hidden.
        assertEquals(View.VISIBLE, activity.binding.wheelView.getVisibility());
        assertEquals(View.GONE, activity.binding.wheelView2.getVisibility());

        // A project opened from the editor to add pages keeps the pages it had and loses the new one.
        DocumentStore existing = projectWithOnePage();
        String had = existing.listDocuments().get(0).docId;
        ScanActivity adding = start(existing.userId, 2, 7);
        // Background processing is allowed to finish first, so no late write recreates the new
        // page after revoke.
        shootAndSettle(adding);
        adding.revoke();
        clickConfirm(adding);
        await(() -> pages(adding) == 1);
        // The one page left is the project's original page.
        assertEquals(had, adding.documentStore.listDocuments().get(0).docId);
    }

    /** Shoots and waits until the page's background processing is over. */
    private static void shootAndSettle(ScanActivity activity) throws Exception {
        shoot(activity);
        for (Document document : activity.documentStore.listDocuments()) {
            // A status of 0 with a crop present marks a document whose background processing is
            // over.
            await(() -> document.status == 0 && document.meta.getString("crop") != null);
        }
    }

    private DocumentStore projectWithOnePage() throws Exception {
        // A type 2 project with one document, whose original is a copy of the page photo.
        DocumentStore store = ProjectManager.instance.createProject(2);
        Document document = store.createDocument();
        java.nio.file.Files.copy(page.toPath(), new File(document.getOriginalPath()).toPath());
        return store;
    }

    @Test
    public void closeAndBackDeleteANewProjectButNotAnOpenedOne() throws Exception {
        ScanActivity activity = start("", 2, -1);
        shoot(activity);
        // Once the page's background processing is over, nothing writes into the project any more.
        Document document = activity.documentStore.listDocuments().get(0);
        await(() -> document.status == 0 && document.meta.getString("crop") != null);
        File dir = new File(activity.documentStore.getUserDir());
        assertTrue(dir.isDirectory());
        // Back on a new project asks for confirmation, and confirming deletes the project's whole
        // directory.
        activity.onBackPressed();
        clickConfirm(activity);
        await(() -> !dir.exists());
        assertTrue(activity.isFinishing());

        // An opened project keeps its page and loses only the one this scan took.
        DocumentStore existing = projectWithOnePage();
        String had = existing.listDocuments().get(0).docId;
        ScanActivity adding = start(existing.userId, 2, 7);
        shootAndSettle(adding);
        assertEquals(2, pages(adding));
        // Close on an opened project asks for nothing and removes only the page this scan took.
        adding.binding.imgClose.performClick();
        await(() -> pages(adding) == 1);
        assertTrue(adding.isFinishing());
        // The project is reopened through ProjectManager so that what is checked is the stored
        // state, not the activity's copy.
        assertEquals(had, ProjectManager.instance.openProject(existing.userId).listDocuments().get(0).docId);
    }

    @Test
    public void retakingAPageOfAMultiPageProjectReturnsTheNewPage() throws Exception {
        DocumentStore existing = projectWithOnePage();
        String old = existing.listDocuments().get(0).docId;
        // Option 4 retakes one page, and the activity finishes after a single shot.
        ScanActivity retake = start(existing.userId, 2, 4);
        shoot(retake);
        assertTrue(retake.isFinishing());
        // -1 is Activity.RESULT_OK.
        assertEquals(-1, org.robolectric.Shadows.shadowOf(retake).getResultCode());
        ScanPageJumpModel result = org.robolectric.Shadows.shadowOf(retake).getResultIntent().getParcelableExtra("ScanPageJumpModel");
        // The returned id names a page that exists in the project and differs from the old page.
        assertNotNull(existing.findDocument(result.changeDocumentId));
        assertFalse(old.equals(result.changeDocumentId));
    }

    @Test
    public void nextOpensTheEditorOnTheProject() throws Exception {
        ScanActivity activity = start("", 2, -1);
        shoot(activity);
        activity.binding.tvNext.performClick();
        Intent editor = nextStarted(activity);
        assertEquals("com.obbevel.scanner.EditProjectActivity", editor.getComponent().getClassName());
        EditPageJumpModel model = editor.getParcelableExtra("EditPageJumpModel");
        // The editor is given the id of the project that was just scanned into.
        assertEquals(activity.documentStore.userId, model.projectId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void measurementChosenOnTheWheelTracksPointsUntilAnotherModeIsChosen() throws Exception {
        StandInServer.start();
        // Starting from MainActivity means the scan intent is the one its bottom bar builds.
        // Camera permission is granted before the bar's second item is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ((ViewGroup) main.findViewById(R.id.ll_bottom)).getChildAt(1).performClick();
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class, nextStarted(main)).setup().get();
        ShadowLooper.idleMainLooper();
        // No tracker exists until the measuring mode is chosen.
        assertNull(activity.pointTracker);

        // 拍照测量 is the wheel's last item, nine taps to the right.
        for (int i = 0; i < 9; i++) {
            tapWheel(activity, 1);
        }
        assertEquals(32, activity.currentScan.scanType);
        // The overlay is shown and draws from the same tracker the activity holds.
        assertEquals(View.VISIBLE, activity.binding.debugView.getVisibility());
        assertEquals(activity.pointTracker, activity.binding.debugView.milemeter);

        // Corners found in the first frames are followed through later ones, one point per frame.
        await(() -> {
            // Reads of the traces are synchronized on the tracker because frames are processed off
            // the main thread.
            synchronized (activity.pointTracker) {
                for (LinkedList<Point> trace : activity.pointTracker.contours) {
                    // A trace with three or more points is a corner followed through at least
                    // three frames.
                    if (trace.size() >= 3) {
                        return true;
                    }
                }
            }
            return false;
        });
        assertNotNull(activity.pointTracker.mask);
        // A stored frame is freed once the next one takes its place.
        Mat earlier = activity.pointTracker.mask;
        // The earlier frame's Mat becomes empty once the next frame replaces and frees it.
        await(earlier::empty);

        // Another mode stops the tracking and hides the overlay.
        tapWheel(activity, -1);
        assertEquals(12, activity.currentScan.scanType);
        assertEquals(View.GONE, activity.binding.debugView.getVisibility());
        // The count is sampled once late frames have had time to finish, and it must then stay the
        // same for another 500 ms.
        Thread.sleep(500); // a frame already being processed may still finish
        int count = activity.pointTracker.count;
        Thread.sleep(500);
        assertEquals(count, activity.pointTracker.count);
    }
}
