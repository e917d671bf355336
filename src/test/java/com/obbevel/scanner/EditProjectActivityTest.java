/*
 * Runs EditProjectActivity on real projects built through ProjectManager. Each project is given
 * solid-colour JPEG pages written to each document's original path. open launches the activity
 * with an EditPageJumpModel carrying the project id and the caller's screen name. The helpers tap
 * RecyclerView items after forcing layout, take the newest XPopup dialog's content view, and idle
 * or poll the main looper while background work posts back. Each test drives one feature through
 * taps and simulated results, then checks the activity's fields and bindings and the
 * DocumentStore's documents, meta and directory.
 */
package com.obbevel.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.common.view.countNum.CountNumberView;
import com.obbevel.scanner.dialog.ExportBottomPopupView;
import com.obbevel.scanner.dialog.ShareCountView;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.convert.ProjectManager;
import app.crop.MergedResultFragment;
import app.crop.SortFragment;
import app.crop.SubToolFragment;
import app.router.PageRouter;

/** The editor opened on projects made here: each test runs one of its jobs through the screen. */
@RunWith(RobolectricTestRunner.class)
public class EditProjectActivityTest {

    /**
     * Pages take these colours in turn, so neighbouring pages differ. A fifth page would be red
     * again.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    /**
     * The type goes straight to createProject. These tests use 0 and 1 for plain projects, 31 for
     * count mode and 101 for the two-up sheet.
     */
    static DocumentStore project(int type, int pages) throws Exception {
        DocumentStore store = ProjectManager.instance.createProject(type);
        for (int i = 0; i < pages; i++) {
            page(store, COLORS[i % COLORS.length]);
        }
        return store;
    }

    static Document page(DocumentStore store, int color) throws Exception {
        Document doc = store.createDocument();
        // FileOutputStream does not create directories, so the page's folder is made first.
        new File(doc.getOriginalPath()).getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        // Each page is a 60x80 image filled with a single colour and saved as a JPEG at quality
        // 90.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(doc.getOriginalPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return doc;
    }

    static EditProjectActivity open(DocumentStore store, String from) {
        // from names the calling screen. The tests pass "ScanActivity" where back should ask
        // whether to keep the scan, and also for count mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditProjectActivity.class)
                .putExtra("EditPageJumpModel", new EditPageJumpModel(store.userId, from));
        // setup() carries the activity through create, start and resume. The idle that follows
        // runs the work those steps posted.
        EditProjectActivity activity = Robolectric.buildActivity(EditProjectActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Moves the paused main looper's clock ahead 20 ms and runs every task due in that time,
        // including short delayed posts.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
    }

    /** Background tasks post back to the main thread: idle it until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fifteen seconds is the default allowance for background processing.
        waitFor(15000, condition);
    }

    static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each sleep, so a condition that already holds returns
            // at once, and a slow one fails with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    static void tapOption(EditProjectActivity activity, int type) {
        // The list is untyped, so each entry is cast to EditOptionModel to read its type.
        ArrayList options = activity.optionModels;
        for (int i = 0; i < options.size(); i++) {
            if (((EditOptionModel) options.get(i)).type == type) {
                tapItem(activity.binding.rcvBottom, i);
                return;
            }
        }
        // Fails loudly when the bottom bar offers no option of that type.
        throw new AssertionError("no option " + type);
    }

    static void tapItem(RecyclerView list, int position) {
        // View holders exist only for items that have been laid out, so the list is measured at
        // 1080 by at most 1920 first. An item beyond that area still has no holder and fails the
        // assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        holder.itemView.performClick();
        idle();
    }

    static void tapChild(RecyclerView list, int position) {
        tapItem(list, position);
        // tapChild clicks the whole item first and then its cl_content child, which carries the
        // item's own action.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cl_content).performClick();
        idle();
    }

    @SuppressWarnings("unchecked")
    static <T extends BasePopupView> T popup() {
        // The newest dialog must be showing. XPopup places its popup view as the first child of
        // the dialog's content. The cast is unchecked, so a popup of the wrong class fails with
        // ClassCastException where the result is assigned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        ViewGroup content = dialog.findViewById(android.R.id.content);
        return (T) content.getChildAt(0);
    }

    static String indicator(EditProjectActivity activity) {
        // The indicator reads "current/total" with a one-based current page.
        return activity.binding.tvImgSize.getText().toString();
    }

    @Test
    public void pagesTurnWithTheArrowsAndBySwiping() throws Exception {
        EditProjectActivity activity = open(project(0, 3), "ProjectManagerFragment");
        assertEquals("1/3", indicator(activity));
        activity.binding.imgNext.performClick();
        idle();
        assertEquals("2/3", indicator(activity));
        ViewPager2 pager = activity.binding.banner.getViewPager2();
        pager.beginFakeDrag(); // a swipe to the left
        // Dragging 80% of the width to the left is past halfway, so the pager settles on the next
        // page.
        pager.fakeDragBy(-pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        // Fifty idles move the clock about one second, enough for the settle animation to finish.
        for (int i = 0; i < 50; i++) {
            idle();
        }
        assertEquals("3/3", indicator(activity));
        assertEquals(2, activity.currentIndex);
        // On the last page the next arrow does nothing.
        activity.binding.imgNext.performClick();
        idle();
        assertEquals("3/3", indicator(activity));
        activity.binding.imgLast.performClick();
        idle();
        assertEquals("2/3", indicator(activity));
    }

    @Test
    public void renameSetsTheProjectName() throws Exception {
        DocumentStore store = project(0, 1);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        activity.binding.tvTitle.performClick();
        idle();
        InputConfirmPopupView rename = popup();
        // The rename popup's text is confirmed with its confirm button and must reach both the
        // store and the title.
        rename.inputView.setText("合同");
        rename.confirmView.performClick();
        idle();
        assertEquals("合同", store.getName());
        assertEquals("合同", activity.binding.tvTitle.getText().toString());
    }

    @Test
    public void aPageIsAddedAndReplacedThroughTheScanScreen() throws Exception {
        DocumentStore store = project(1, 1);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        assertEquals(View.VISIBLE, activity.binding.viewAddClick.getVisibility());
        activity.binding.viewAddClick.performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScanPageJumpModel model = asked.getParcelableExtra("ScanPageJumpModel");
        // Adding a page asks the scan screen with option type 7 and this project's id.
        assertEquals(7, model.optionType);
        assertEquals(store.userId, model.projectId);

        // The scan screen adds the page to the project and answers with its id.
        Document added = page(store, Color.BLACK);
        model.changeDocumentId = added.docId;
        // Delivers the scan screen's answer as if the activity had returned it, with the same
        // model now carrying the new document id.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("ScanPageJumpModel", model));
        idle();
        assertEquals(2, activity.contentModels.size());
        assertEquals(2, activity.pageAdapter.getRealCount());
        // A project of type 1 becomes type 2 once a second page is added.
        assertEquals(2, store.getType());
        assertEquals(added.docId, activity.currentModel.document.docId);
        // The added page becomes the current one and is opened in the sub tool.
        assertTrue(activity.subTool.isAdded());

        // The new page opens in the edit scene: its next step leads to the filters, whose next
        // step ends the scene.
        assertFalse(activity.binding.banner.getViewPager2().isUserInputEnabled());
        activity.subTool.binding.tvNextStepHorizontal.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.binding.filterBottomView.getVisibility());
        activity.binding.filterBottomView.binding.tvNextStep.performClick();
        idle();
        assertEquals(View.VISIBLE, activity.binding.mainToolBar.getVisibility());
        assertTrue(activity.binding.banner.getViewPager2().isUserInputEnabled());
        String replacedId = activity.currentModel.document.docId;
        // Asks the scan screen to replace the current page, with option type 4 and the current
        // index.
        PageRouter.startForResult(activity, activity.activityResultLauncher, store.userId, store.getType(), 4, activity.currentIndex);
        asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        Document replacement = page(store, Color.CYAN);
        model = asked.getParcelableExtra("ScanPageJumpModel");
        model.changeDocumentId = replacement.docId;
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("ScanPageJumpModel", model));
        idle();
        assertEquals(2, activity.contentModels.size());
        assertEquals(replacement.docId, activity.currentModel.document.docId);
        // The replaced document is removed, so the page count stays at 2.
        assertEquals(null, store.findDocument(replacedId));
    }

    @Test
    public void theFilterPanelAppliesToOnePageOrToAll() throws Exception {
        DocumentStore store = project(0, 2);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        // Option type 0 opens the filter panel in place of the main toolbar.
        tapOption(activity, 0);
        assertEquals(View.VISIBLE, activity.binding.filterBottomView.getVisibility());
        RecyclerView filters = activity.binding.filterBottomView.binding.rcvOption;
        // Filter thumbnails render in the background; the test waits for the second one before
        // tapping the list.
        waitFor(() -> ((com.obbevel.scanner.edit.FilterOptionModel) activity.binding.filterBottomView.filterOptions.get(1)).image != null);

        tapItem(filters, 6); // 黑白 (16), this page only
        Document first = ((EditContentModel) activity.contentModels.get(0)).document;
        Document second = ((EditContentModel) activity.contentModels.get(1)).document;
        // Filters are applied off the main thread, so the test polls the page meta for the new
        // filter id.
        waitFor(() -> first.meta.getInt("filter") == 16);
        // Without the all-pages box, the second page keeps filter 0.
        assertEquals(0, second.meta.getInt("filter"));

        activity.binding.filterBottomView.binding.imgBox.performClick(); // all pages
        tapItem(filters, 5); // 灰度 (8)
        // With the box ticked, one tap sets filter 8 on both pages.
        waitFor(() -> first.meta.getInt("filter") == 8 && second.meta.getInt("filter") == 8);
        activity.binding.filterBottomView.binding.viewClose.performClick();
        assertEquals(View.VISIBLE, activity.binding.mainToolBar.getVisibility());
    }

    @Test
    public void cropAndRotateAreSavedOnClose() throws Exception {
        DocumentStore store = project(0, 2);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        Document doc = activity.currentModel.document;
        // Option type 1 opens the crop and rotate tool, whose crop view loads its image
        // asynchronously.
        tapOption(activity, 1);
        SubToolFragment tool = activity.subTool;
        waitFor(() -> tool.cropView != null && tool.cropView.getDrawable() != null);
        CropImageView crop = tool.cropView;
        // The crop view is laid out at 600x800 by hand so getImageBounds returns a real area for
        // the drag.
        crop.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, 600, 800);
        RectF image = crop.getImageBounds();
        // Drags the top-left corner a quarter of the image inward. The crop is saved as fractions
        // of the image, about 0.25 here.
        drag(crop, image.left, image.top, image.left + image.width() / 4, image.top + image.height() / 4);
        assertTrue(crop.pointChanged);
        // Item 1 turns the page right, which is saved as a rotation of 90.
        tapItem(tool.binding.rcvOption, 1); // 右转

        // Turning the page keeps the first page's frame; closing saves both edits.
        tool.binding.imgNext.performClick();
        // Waits until the tool shows the second page. The first page's edits must survive the page
        // change.
        waitFor(() -> "2/2".equals(tool.binding.tvImgSize.getText().toString()));
        // Closing the tool saves the edits in the background, hence the wait on the document's
        // values.
        tool.binding.imgBack.performClick();
        idle();
        waitFor(() -> doc.getRotation() == 90 && doc.getCrop()[0].x > 0.2f);
        assertEquals(View.GONE, activity.binding.flFragmentContent.getVisibility());

        // Select all, then auto: the detected outline replaces the whole-image frame.
        doc.meta.putString("best_crop", "[{x:0.1,y:0.1},{x:0.9,y:0.1},{x:0.9,y:0.9},{x:0.1,y:0.9}]");
        tapOption(activity, 1);
        waitFor(() -> activity.subTool.cropView != null && activity.subTool.cropView.isAttachedToWindow());
        tapItem(activity.subTool.binding.rcvOption, 2); // 全选
        PointF[] all = activity.subTool.cropView.getCropPointsMap();
        // Select all moves the third point, the bottom-right corner, to (1, 1).
        assertEquals(1f, all[2].x, 0f);
        assertEquals(1f, all[2].y, 0f);
        tapItem(activity.subTool.binding.rcvOption, 3); // 自动
        PointF[] auto = activity.subTool.cropView.getCropPointsMap();
        // Auto copies best_crop: the first point's x becomes 0.1 and the bottom-right's y becomes
        // 0.9.
        assertEquals(0.1f, auto[0].x, 1e-4f);
        assertEquals(0.9f, auto[2].y, 1e-4f);
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // All four events share one down time 10 ms apart. The move through the midpoint lets the
        // view follow the drag in steps.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Lists the document ids in the order the editor shows its pages.
     */
    static List<String> order(EditProjectActivity activity) {
        List<String> ids = new ArrayList<>();
        for (Object model : activity.contentModels) {
            ids.add(((EditContentModel) model).document.docId);
        }
        return ids;
    }

    @Test
    public void pagesAreSortedByLeftRightAndByDragging() throws Exception {
        DocumentStore store = project(0, 3);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        List<String> before = order(activity);
        tapOption(activity, 3);
        SortFragment sort = activity.sortFragment;
        assertTrue(sort.isAdded());
        // Selects the third page; the left arrow moves it one place left, giving the order 0, 2,
        // 1.
        tapItem(sort.binding.rcvSort, 2);
        sort.binding.viewLeft.performClick();
        idle();
        assertEquals(List.of(before.get(0), before.get(2), before.get(1)), order(activity));
        // The moved page's stored order is updated too, to index 1.
        assertEquals(1, store.findDocument(before.get(2)).getOrder());

        // A drag moves page 0 behind page 1; its end renumbers the pages.
        RecyclerView.ViewHolder from = sort.binding.rcvSort.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder to = sort.binding.rcvSort.findViewHolderForAdapterPosition(1);
        // The drag module is called directly to move the item at 0 to position 1. The end of the
        // drag writes the new order, so before[2] gets 0.
        sort.adapter.getDraggableModule().onItemDragStart(from);
        sort.adapter.getDraggableModule().onItemDragMoving(from, to);
        sort.adapter.getDraggableModule().onItemDragEnd(to);
        idle();
        assertEquals(List.of(before.get(2), before.get(0), before.get(1)), order(activity));
        assertEquals(0, store.findDocument(before.get(2)).getOrder());
        // Closing removes the sort fragment from the activity.
        sort.binding.viewClose.performClick();
        idle();
        assertFalse(sort.isAdded());
    }

    @Test
    public void aPageIsDeletedAfterConfirming() throws Exception {
        DocumentStore store = project(0, 2);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        String gone = activity.currentModel.document.docId;
        // Option type 2 deletes the current page after a confirm popup.
        tapOption(activity, 2);
        ConfirmPopupView confirm = popup();
        confirm.confirmView.performClick();
        idle();
        assertEquals(1, activity.contentModels.size());
        assertEquals(null, store.findDocument(gone));
        // With one page left, the previous and next arrows are hidden.
        assertEquals(View.GONE, activity.binding.clLastNext.getVisibility());

        // The deleted page's processing ends late: its status-2 event has nothing to redraw.
        activity.onDocumentChanged(new Document.StatusEvent(store.userId, gone, 2));
        assertEquals(1, activity.contentModels.size());
    }

    @Test
    public void backAsksWhetherToKeepTheScan() throws Exception {
        DocumentStore kept = project(0, 1);
        EditProjectActivity activity = open(kept, "ScanActivity");
        activity.onBackPressed();
        idle();
        ConfirmPopupView ask = popup();
        assertEquals("是否保存拍摄的图片?", ask.titleView.getText().toString());
        // Confirming keeps the project's folder and closes the editor.
        ask.confirmView.performClick(); // 保存
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(new File(kept.getUserDir()).exists());

        DocumentStore dropped = project(0, 1);
        activity = open(dropped, "ScanActivity");
        activity.onBackPressed();
        idle();
        ConfirmPopupView ask2 = popup();
        // Cancelling finishes the editor and deletes the folder in the background, hence the wait.
        ask2.cancelView.performClick(); // 不保存
        idle();
        assertTrue(activity.isFinishing());
        waitFor(() -> !new File(dropped.getUserDir()).exists());
    }

    @Test
    public void idCardProjectsShowTheTwoUpSheet() throws Exception {
        // Two type-101 pages are merged into one sheet. The activity's button is tagged 3 and the
        // sheet's button 4.
        DocumentStore store = project(101, 2);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        MergedResultFragment sheet = activity.pageJumpFragment;
        assertTrue(sheet.isAdded());
        assertEquals(3, ((Integer) activity.binding.tvSure.getTag()).intValue());
        assertEquals(4, ((Integer) sheet.binding.tvSure.getTag()).intValue());
        assertEquals(1, sheet.models.size());

        sheet.binding.tvSure.performClick(); // 导出
        idle();
        // The export button opens the export popup, which is dismissed before the next step.
        assertTrue(popup() instanceof ExportBottomPopupView);
        ShadowDialog.getLatestDialog().dismiss();

        // Item 0's edit action hides the sheet and its container so the pages are edited in the
        // main view.
        tapChild(sheet.binding.rcvBottom, 0); // 编辑
        idle();
        assertTrue(sheet.isHidden());
        assertEquals(View.GONE, activity.binding.flFragmentContent.getVisibility());
        // Back returns from the edit view to the sheet rather than closing the editor.
        activity.onBackPressed(); // back to the sheet
        idle();
        assertFalse(sheet.isHidden());
        assertEquals(View.VISIBLE, activity.binding.flFragmentContent.getVisibility());

        // Item 1's delete removes the whole project: after confirming, the editor finishes and the
        // folder disappears.
        tapChild(activity.pageJumpFragment.binding.rcvBottom, 1); // 删除
        ConfirmPopupView confirm = popup();
        confirm.confirmView.performClick();
        idle();
        assertTrue(activity.isFinishing());
        waitFor(() -> !new File(store.getUserDir()).exists());
    }

    @Test
    public void aRebuiltTwoUpSheetTurnsBackToTheFirstSheet() throws Exception {
        // Four pages give two sheets, so the next arrow can reach "2/2".
        DocumentStore store = project(101, 4);
        EditProjectActivity activity = open(store, "ProjectManagerFragment");
        MergedResultFragment sheet = activity.pageJumpFragment;
        sheet.binding.imgNext.performClick();
        idle();
        assertEquals("2/2", sheet.binding.tvImgSize.getText().toString());
        store.listSortedDocuments().get(0).setOrder(0); // a status-4 event rebuilds the sheets
        idle();
        assertEquals(0, sheet.binding.banner.getCurrentItem());
        assertEquals(sheet.models.get(0), sheet.currentModel);

        // Opened without a jump model, the sheet has nothing unsaved: back just closes.
        MergedResultFragment bare = new MergedResultFragment();
        bare.project = store;
        // commitNow creates the fragment's view at once, so its binding exists before the click.
        activity.getSupportFragmentManager().beginTransaction().add(activity.binding.flFragmentContent.getId(), bare).commitNow();
        bare.binding.imgBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void countModeMarksAndSharesTheCount() throws Exception {
        // Type 31 opens count mode. Before saving, the button's tag is 2.
        DocumentStore store = project(31, 1);
        EditProjectActivity activity = open(store, "ScanActivity");
        assertEquals(2, ((Integer) activity.binding.tvSure.getTag()).intValue());
        // The count view is seeded with marks in the background; the wait ends once it shows a
        // count.
        waitFor(() -> activity.countView != null && activity.countView.getNum() > 0);
        View screen = activity.getWindow().getDecorView();
        screen.draw(new android.graphics.Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888))); // a frame: the count view measures its marks
        CountNumberView count = activity.countView;
        int seeded = count.getNum();
        assertEquals(String.valueOf(seeded), activity.binding.tvMarkNum.getText().toString());
        RectF image = count.imageRect;
        // Each tap must update the count label at once, without any idle.
        tap(count, image.centerX(), image.centerY()); // on the centre mark: removed
        assertEquals(String.valueOf(seeded - 1), activity.binding.tvMarkNum.getText().toString());
        tap(count, image.left + image.width() * 0.3f, image.top + image.height() * 0.3f); // a new mark
        assertEquals(seeded, count.getNum());
        assertEquals(String.valueOf(seeded), activity.binding.tvMarkNum.getText().toString());

        activity.binding.tvSureHorizontal.performClick(); // 保存: the count image goes to the gallery
        // Saving runs in the background and ends by setting the button's tag to 4.
        waitFor(() -> Integer.valueOf(4).equals(activity.binding.tvSure.getTag()));

        // Option type 61 opens the share popup, whose share button starts a system chooser.
        tapOption(activity, 61);
        assertTrue(popup() instanceof ShareCountView);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    }
}
