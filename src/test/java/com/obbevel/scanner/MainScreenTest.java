/*
 * Opens MainActivity under Robolectric with projects already written to disk, then checks the
 * project list fragment's rows, search, six sorts, selection, delete, rename, gallery save,
 * shares, config fetch and scan tab. project writes a one-page project with an image and a
 * thumbnail. open builds the activity and keeps its projectFragment. row and popupRow lay out a
 * RecyclerView at a fixed size so its view holders exist before they are read or clicked. idle
 * pumps the main looper with short sleeps so background loads can post their results.
 * StandInServer is started before each test.
 */
package com.obbevel.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.obbevel.scanner.scan.ScanPageJumpModel;
import com.tencent.mmkv.MMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.config.ConfigManager;
import app.convert.ProjectManager;
import app.scan.edit.ProjectManagerFragment;
import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The home screen's jobs, each from MainActivity: the project list, its search, sorts and actions. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set by open(); every test calls open, directly or through selectOneProject, before using
     * this field or list.
     */
    private MainActivity activity;
    private ProjectManagerFragment list;

    @Before
    public void startServers() throws Exception {
        StandInServer.start();
    }

    /** A project on disk with one page (an image and its thumbnail) and the given name and time. */
    private DocumentStore project(String name, long seconds, int color) throws Exception {
        DocumentStore project = ProjectManager.instance.createProject(1);
        project.setName(name);
        // The time meta is the given seconds as a string. In the sort test, Alpha 300, Gamma 200
        // and Beta 100 give the created order from new to old.
        project.metas.putString("time", "" + seconds);
        Document page = project.createDocument();
        // A 60 by 80 bitmap filled with one colour is written twice: as the page's original JPEG
        // and as thumb.jpg in the page's directory, which the thumb meta then names.
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(page.getOriginalPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The directory and the file name are joined by plain concatenation, so getDir() must end
        // with a separator.
        try (FileOutputStream out = new FileOutputStream(page.getDir() + "thumb.jpg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        page.meta.putString("thumb", "thumb.jpg");
        return project;
    }

    /** Sets the modification time of every file of a project. */
    private static void touch(File file, long time) {
        // Children are set before the directory itself, so every file and folder in the tree ends
        // up with the same modification time.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                touch(child, time);
            }
        }
        file.setLastModified(time);
    }

    private void open() {
        // setup runs the activity through create, start, resume and visible before idle lets the
        // project list load.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        list = activity.projectFragment;
    }

    private static void idle() {
        // Twenty rounds of idling, each followed by a 20 ms sleep, give background threads about
        // 400 ms to post to the main looper; the final idle runs whatever they posted last.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads names from the adapter's data in the order the list holds them, not from the row
     * views.
     */
    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        for (Object row : list.adapter.getData()) {
            names.add(((DocumentStore) row).getName());
        }
        return names;
    }

    private View row(int position, int id) {
        RecyclerView recyclerView = list.binding.recyclerView;
        // Lays the list out at 480 by 1600 before each lookup so the holder for the position is
        // bound. A position without a bound holder gives null and a NullPointerException.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 1600);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private View click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
        return view;
    }

    /** Clicks row `position` of the RecyclerView `rcv` in the latest popup. */
    private void popupRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rcv = dialog.findViewById(R.id.rcv);
        // The popup list is measured AT_MOST, so its height follows its content up to 1600.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        rcv.layout(0, 0, 480, 1600);
        rcv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The confirm (or input) popup now showing. */
    private static ConfirmPopupView confirmPopup() {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ConfirmPopupView.class);
    }

    /**
     * Depth-first search that returns the first view of the given type, including the starting
     * view, or null if there is none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listShowsTheProjectsOnDiskWithNameDateAndThumbnail() throws Exception {
        DocumentStore bill = project("Bill", 100, Color.RED);
        project("Receipt", 200, Color.BLUE);
        open();

        assertEquals(2, list.adapter.getData().size());
        assertTrue(shownNames().contains("Bill"));
        int at = shownNames().indexOf("Bill");
        assertEquals("Bill", ((TextView) row(at, R.id.name)).getText().toString());
        // The time column shows the project's last-modified time in yyyy-MM-dd HH:mm:ss format,
        // not the stored time meta.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(bill.getLastModified())),
                ((TextView) row(at, R.id.time)).getText().toString());
        // The thumbnail is set later than the text, so the list idles once more before the image
        // is read.
        idle();
        assertNotNull(((ImageView) row(at, R.id.image)).getDrawable());
        // The header shows the total count of projects, 2 here.
        assertEquals("所有文档（2）", list.headTips.getText().toString());
    }

    @Test
    public void searchFiltersByNameCaseSensitive() throws Exception {
        project("My Scan 1", 100, Color.RED);
        project("my scan 2", 200, Color.RED);
        project("Receipt", 300, Color.RED);
        open();
        EditText search = activity.findViewById(R.id.search_text);
        search.setText("Scan");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // Only the name that contains Scan with exactly that capitalisation remains: my scan 2
        // differs in case, and Receipt does not contain it.
        assertEquals(List.of("My Scan 1"), shownNames());
    }

    @Test
    public void eachSortOrdersAsItsLabelSays() throws Exception {
        DocumentStore a = project("Alpha", 300, Color.RED);
        DocumentStore b = project("Beta", 100, Color.RED);
        DocumentStore c = project("Gamma", 200, Color.RED);
        // Modification times: Beta newest, then Alpha, then Gamma.
        touch(new File(c.getUserDir()), 1_000_000_000_000L);
        touch(new File(a.getUserDir()), 1_100_000_000_000L);
        touch(new File(b.getUserDir()), 1_200_000_000_000L);
        open();
        String[][] expected = {
                {"Alpha", "Gamma", "Beta"},   // 0 created, new to old
                {"Beta", "Gamma", "Alpha"},   // 1 created, old to new
                {"Beta", "Alpha", "Gamma"},   // 2 modified, new to old
                {"Gamma", "Alpha", "Beta"},   // 3 modified, old to new
                {"Alpha", "Beta", "Gamma"},   // 4 name A to Z
                {"Gamma", "Beta", "Alpha"}};  // 5 name Z to A
        // Each round opens the sort popup from the forward arrow and picks row type. The saved
        // project_sort is read with a default of 7, so a missing value fails the check.
        for (int type = 0; type < 6; type++) {
            click(R.id.img_arrow_forward);
            popupRow(type);
            assertEquals("sort " + type, List.of(expected[type]), shownNames());
            assertEquals(type, MMKV.defaultMMKV().getInt("project_sort", 7));
        }
    }

    @Test
    public void sortingManyProjectsWithEqualNamesGroupsThem() throws Exception {
        // Sort 5, name Z to A, is saved before open, so it applies to the first load.
        MMKV.defaultMMKV().encode("project_sort", 5);
        for (int i = 0; i < 32; i++) {
            project("Bill", 100, Color.RED);
        }
        // Names alternate in the order the sort reads the projects.
        List<DocumentStore> onDisk = ProjectManager.instance.listProjects();
        // Gives the 32 projects alternating names A and B in the order listProjects returns them.
        for (int i = 0; i < onDisk.size(); i++) {
            onDisk.get(i).setName(i % 2 == 0 ? "A" : "B");
        }
        open();
        // Under sort 5 the 16 B names come first and the 16 A names after, each group together,
        // whatever order the projects were read in.
        List<String> expected = new ArrayList<>(Collections.nCopies(16, "B"));
        expected.addAll(Collections.nCopies(16, "A"));
        assertEquals(expected, shownNames());
    }

    @Test
    public void tappingARowOpensTheProjectInTheEditor() throws Exception {
        DocumentStore bill = project("Bill", 100, Color.RED);
        open();
        row(0, R.id.ly_content).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obbevel.scanner.EditProjectActivity", started.getComponent().getClassName());
        // The editor receives an EditPageJumpModel holding the project's id and the fragment it
        // came from.
        EditPageJumpModel jump = started.getParcelableExtra("EditPageJumpModel");
        assertEquals(bill.userId, jump.projectId);
        assertEquals("ProjectManagerFragment", jump.pageFrom);
    }

    @Test
    public void selectOneThenAllThenBackOut() throws Exception {
        project("Alpha", 100, Color.RED);
        project("Beta", 200, Color.RED);
        open();
        View bottomBar = activity.findViewById(R.id.ll_bottom);

        // Tapping a row's select box marks its project unlocked, counts it in the header, shows
        // the selection footer and hides the bottom tab bar.
        row(0, R.id.ly_select).performClick();
        idle();
        assertTrue(((DocumentStore) list.adapter.getItem(0)).getUnlocked());
        assertFalse(((DocumentStore) list.adapter.getItem(1)).getUnlocked());
        assertEquals("已选 1 项", list.toolBackTips.getText().toString());
        assertEquals(View.VISIBLE, list.binding.viewFoot.getVisibility());
        assertEquals(View.GONE, bottomBar.getVisibility());

        // A second tap on the same box clears the selection and brings the count back to 0.
        row(0, R.id.ly_select).performClick();
        idle();
        assertFalse(((DocumentStore) list.adapter.getItem(0)).getUnlocked());
        assertEquals("已选 0 项", list.toolBackTips.getText().toString());

        // Select all marks every row and turns the label into its cancel form; ly_select then
        // clears every row and restores the label.
        click(R.id.img_select_all);
        assertTrue(((DocumentStore) list.adapter.getItem(0)).getUnlocked());
        assertTrue(((DocumentStore) list.adapter.getItem(1)).getUnlocked());
        assertEquals("取消全选", list.selectTips.getText().toString());
        click(R.id.ly_select);
        assertFalse(((DocumentStore) list.adapter.getItem(0)).getUnlocked());
        assertEquals("全选", list.selectTips.getText().toString());

        row(1, R.id.ly_select).performClick();
        // Backing out clears the selection and brings back the head bar and the bottom tab bar in
        // place of the footer.
        click(R.id.img_back);
        assertFalse(((DocumentStore) list.adapter.getItem(1)).getUnlocked());
        assertEquals(View.GONE, list.binding.viewFoot.getVisibility());
        assertEquals(View.VISIBLE, list.binding.headBar.getVisibility());
        assertEquals(View.VISIBLE, bottomBar.getVisibility());

        // Selecting again after backing out counts from zero.
        row(0, R.id.ly_select).performClick();
        assertEquals("已选 1 项", list.toolBackTips.getText().toString());
        click(R.id.ly_delete);
        // The delete confirmation's title states how many files are selected, 1 here.
        assertEquals("是否要删除这1个文件", confirmPopup().title.toString());
    }

    @Test
    public void deleteAfterConfirmRemovesTheProjectFromDiskAndList() throws Exception {
        DocumentStore bill = project("Bill", 100, Color.RED);
        project("Receipt", 200, Color.RED);
        open();
        // Bill is found by its shown position, because this test does not fix the list order.
        row(shownNames().indexOf("Bill"), R.id.ly_select).performClick();
        click(R.id.ly_delete);
        confirmPopup().confirmView.performClick();
        idle();
        // Confirming removes the project's user directory from disk and its row from the list.
        assertFalse(new File(bill.getUserDir()).exists());
        assertEquals(List.of("Receipt"), shownNames());
    }

    @Test
    public void deletingTheLastProjectUnderASavedSortEmptiesTheList() throws Exception {
        // With sort 4 saved, the list is sorted again after the delete, and the result must still
        // be empty.
        MMKV.defaultMMKV().encode("project_sort", 4);
        project("Bill", 100, Color.RED);
        open();
        row(0, R.id.ly_select).performClick();
        click(R.id.ly_delete);
        confirmPopup().confirmView.performClick();
        idle();
        assertEquals(List.of(), shownNames());
    }

    @Test
    public void renameWritesTheNewNameToDisk() throws Exception {
        DocumentStore bill = project("Bill", 100, Color.RED);
        open();
        row(0, R.id.ly_select).performClick();
        click(R.id.ly_rename);
        ConfirmPopupView rename = confirmPopup();
        // The rename input starts with the current name; the new name is then read back from disk
        // through listProjects, not only from the list.
        assertEquals("Bill", rename.inputView.getText().toString());
        rename.inputView.setText("Invoice");
        rename.confirmView.performClick();
        idle();
        assertEquals("Invoice", ProjectManager.instance.listProjects().get(0).getName());
        assertEquals(List.of("Invoice"), shownNames());
    }

    /** Opens the list with one project selected. The export sheet's list starts with a spacer
     * header, so its option i is at row i + 1. */
    private void selectOneProject() throws Exception {
        project("Bill", 100, Color.RED);
        open();
        row(0, R.id.ly_select).performClick();
    }

    @Test
    public void saveTheSelectedProjectToTheGallery() throws Exception {
        selectOneProject();
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The first MediaStore image entry's output stream is registered on both the activity's
        // and the application's resolver, so the written bytes land in saved whichever resolver
        // the save uses.
        Uri firstEntry = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        shadowOf(activity.getContentResolver()).registerOutputStream(firstEntry, saved);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(firstEntry, saved);
        click(R.id.ly_download);
        // Row 1 is option 0, the gallery, because of the spacer header.
        popupRow(1);
        // Waits for the toast for up to 50 idle rounds.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            idle();
        }
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
    }

    @Test
    public void shareTheSelectedProjectAsImages() throws Exception {
        selectOneProject();
        // Through the system chooser: "更多", the share sheet's third target.
        click(R.id.ly_share);
        // The first popupRow(2) picks option 1, images, in the export sheet; the second picks the
        // chooser in the share sheet that follows.
        popupRow(2);
        popupRow(2);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareTheSelectedProjectAsPdfThroughTheFileProvider() throws Exception {
        selectOneProject();
        click(R.id.ly_share);
        // Row 3 is option 2, the PDF. The loop below waits up to 100 idle rounds, while the PDF is
        // built, for a dialog with a tv_name view.
        popupRow(3);
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_name) == null; i++) {
            idle();
        }
        popupRow(2);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri pdf = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("*/*", send.getType());
        assertEquals("com.obbevel.scanner.provider", pdf.getAuthority());
        assertTrue(pdf.getPath().endsWith(".pdf"));
    }

    @Test
    public void startUpFetchesTheAppServerConfig() {
        // The config is cleared first, so a non-null value afterwards shows that open fetched it.
        ConfigManager.getInstance().config = null;
        open();
        for (int i = 0; i < 50 && ConfigManager.getInstance().config == null; i++) {
            idle();
        }
        assertNotNull(ConfigManager.getInstance().config);
        // The channel is the value this test expects StandInServer's config to carry.
        assertEquals("standin", ConfigManager.getInstance().config.channel);
    }

    @Test
    public void scanTabOpensTheScanScreen() {
        open();
        ViewGroup bar = activity.findViewById(R.id.ll_bottom);
        // Child 1 of the bottom bar is the scan tab, whose tag is a MainTabModel with tag scan.
        View scanTab = bar.getChildAt(1);
        assertEquals("scan", ((MainTabModel) scanTab.getTag()).tag);
        // Camera permission is granted before the tap, and the tap is expected to start
        // ScanActivity at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        scanTab.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obbevel.scanner.ScanActivity", started.getComponent().getClassName());
        ScanPageJumpModel jump = started.getParcelableExtra("ScanPageJumpModel");
        // The jump carries an empty projectId and an optionType of -1, rather than a project from
        // the list.
        assertEquals("", jump.projectId);
        assertEquals(-1, jump.optionType);
        // The scan tab opens a screen of its own: the file tab stays selected.
        assertEquals(bar.getChildAt(0), activity.selectedTab);
    }
}
