/*
 * Lists the projects from ProjectManager and sorts them by a saved or chosen sort type. The user
 * can search them by name, open one, or enter a selection mode to share, export, delete or rename.
 * Selection is stored on each DocumentStore's getUnlocked() flag, which the adapter draws as
 * selected; selectedCount and allSelected track it in the fragment and drive the tool bar text and
 * the rename button's visibility. onCreateView must build binding before onViewCreated wires the
 * adapter and listeners; onResume, pull-to-refresh and deletes reload through refreshProjects,
 * which also resets the selection counters. Entering selection mode swaps the head and search bars
 * for the tool bar and footer and posts hide_view_bottom on the bus, and the back button reverses
 * this.
 */
package app.scan.edit;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;
import com.obbevel.scanner.action.GotoPageMessage;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.dialog.SortBottomPopupView;
import com.obbevel.scanner.edit.ExportModel;
import com.tencent.mmkv.MMKV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;

import app.binding.ProjectManagerBinding;
import app.bus.BusRegistry;
import app.common.CommonUtils;
import app.callback.DocumentExportCallback;
import app.convert.MainThreadRunnable;
import app.convert.ProjectManager;
import app.convert.TaskRunner;
import app.dialogs.DialogHelper;
import app.router.PageRouter;
import app.ui.BaseFragment;
import app.ui.EventAdapter;
import app.util.ToastUtil;

public class ProjectManagerFragment extends BaseFragment implements TrackingClickListener {
    /**
     * Set in onCreateView and set to null in onDestroyView; onViewCreated, onClick and
     * refreshProjects all read it, so they depend on the view being alive.
     */
    public ProjectManagerBinding binding;
    /**
     * Created in onViewCreated. Its data is the list on screen, which a search can narrow to a
     * subset; every selection, delete and export loop walks only this list.
     */
    public ProjectAdapter adapter;
    public int selectedCount = 0;   // 选中的个数
    /**
     * Flipped by the select-all controls and reset to false by the back button and
     * refreshProjects; its value picks the select-all icon and label.
     */
    public Boolean allSelected = false;
    public TextView headTips;
    public LinearLayout selectLayout;
    public LoadImageView selectImage;
    public TextView toolBackTips;
    public TextView selectTips;
    /**
     * Set by the export loop to the last selected project and by the rename loop to the first
     * selected one; PDF export and the rename dialog then act on it.
     */
    public DocumentStore currentProject;
    public EditText searchText;

    /**
     * Binds DocumentStore items to project_list_item rows. It starts with null data, so the list
     * stays empty until refreshProjects, sortProjects or a search calls setList.
     */
    public final class ProjectAdapter extends BaseQuickAdapter {
        public ProjectAdapter() {
            super(R.layout.project_list_item, null);
        }

        @Override
        public final void convert(BaseViewHolder baseViewHolder, Object item) {
            DocumentStore project = (DocumentStore) item;
            baseViewHolder.setText(R.id.name, project.getName());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getLastModified() is formatted as epoch milliseconds in the default time zone; the same
            // value drives the time sorts.
            String data=simpleDateFormat.format(new Date(project.getLastModified()));
            ConstraintLayout container = baseViewHolder.getView(R.id.ly_project_item);
            ImageView selectImg = baseViewHolder.getView(R.id.select);
            // The row's background and check icon both come from this flag, so each
            // notifyDataSetChanged redraws selection from the projects themselves, not from
            // selectedCount.
            if (project.getUnlocked()){
                container.setBackgroundResource(R.drawable.shape_select_item_bg);
                selectImg.setBackgroundResource(R.mipmap.icon_file_select);
            }else {
                container.setBackgroundResource(R.drawable.shape_search_bg);
                selectImg.setBackgroundResource(R.mipmap.icon_file_unselect);
            }

            baseViewHolder.setText(R.id.time,data);
            ImageView imageView = baseViewHolder.getView(R.id.image);
            Document document = project.getFirstDocument();
            // A project with no first document passes an empty path to Glide; otherwise the thumb
            // path of its first document is loaded.
            String path = document == null ? "" : document.resolvePath("thumb");
            Glide.with(imageView).load(path).into(imageView);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.applyStatusBarHeight(binding.headView);

        adapter = new ProjectAdapter();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        // These views are found inside the binding's bar layouts; searchText is used on the next
        // line, so a missing search_text id throws right away.
        searchText = (EditText) binding.searchBar.getViewById(R.id.search_text);
        // The cursor stays hidden until the first touch; the touch listener below turns it on.
        searchText.setCursorVisible(false);
        headTips = (TextView) binding.headBar.getViewById(R.id.head_tips);
        selectLayout = (LinearLayout) binding.toolBar.getViewById(R.id.ly_select);
        toolBackTips = (TextView) binding.toolBar.getViewById(R.id.tool_back_tips);
        selectTips = selectLayout.findViewById(R.id.tool_select_tips);
        selectImage = selectLayout.findViewById(R.id.img_select);

        searchText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    searchText.setCursorVisible(true);
                }
                // Returning false does not consume the touch, so the EditText's own touch handling
                // still runs after the cursor is shown.
                return false;
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed. An empty query returns true without changing
                // the list, so clearing the text keeps the last filtered rows until a refresh.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchText.getText().length() > 0) {
                        LinkedList<DocumentStore> list = new LinkedList<DocumentStore>();
                        for (DocumentStore project : ProjectManager.instance.listProjects()
                        ) {
                            // This is a case-sensitive substring test on the name. For example,
                            // the query "ab" matches "Tab 1" because indexOf returns 1, but it
                            // does not match "AB".
                            if (project.getName().indexOf(searchText.getText().toString()) >= 0) {
                                list.add(project);
                            }
                        }
                        // The filtered list replaces the adapter data, so later select-all, delete
                        // and export loops see only the matches.
                        adapter.setList(list);
                    }
                    return true;
                }
                return false;
            }
        });
        // These eight views all route to onClick, which switches on the view id; the tool bar's
        // ly_select is handled there as select-all.
        TrackingClickListener.setClickListeners(this,binding.headBar.getViewById(R.id.img_select_all)
                ,binding.toolBar.getViewById(R.id.img_back)
                ,binding.viewFoot.getViewById(R.id.ly_share)
                ,binding.viewFoot.getViewById(R.id.ly_download)
                ,binding.viewFoot.getViewById(R.id.ly_delete)
                ,binding.viewFoot.getViewById(R.id.ly_rename)
                ,binding.headBar.getViewById(R.id.img_arrow_forward)
                ,binding.toolBar.getViewById(R.id.ly_select));
        // Both ids must be registered for onItemChildClick to fire. A tap on a row's ly_select
        // toggles selection; a tap on ly_content opens the project.
        adapter.addChildClickViewIds(R.id.ly_content);
        adapter.addChildClickViewIds(R.id.ly_select);
        // Shown while the adapter data is empty, including after a search with no matches.
        adapter.setEmptyView(R.layout.project_item_empty);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int i) {
                if (view.getId() == R.id.ly_select) {
                    DocumentStore project = (DocumentStore) quickAdapter.getItem(i);
                    // The count moves by one from the row's current flag: an unselected row adds 1
                    // and a selected row subtracts 1.
                    if (project.getUnlocked()) selectedCount--;
                    else selectedCount++;
                    View renameView = binding.viewFoot.getViewById(R.id.ly_rename);
                    // Rename shows only while at most one row is selected: a second selection
                    // (count 2) hides it, and going back to 1 shows it again.
                    if (selectedCount > 1) {
                        renameView.setVisibility(View.GONE);
                    } else {
                        renameView.setVisibility(View.VISIBLE);
                    }

                    project.setUnlocked(project.getUnlocked());
                    quickAdapter.notifyDataSetChanged();

                    toolBackTips.setText("已选 " + selectedCount + " 项");
                    // The footer's visibility marks selection mode. The first row tap enters the
                    // mode by swapping the bars and posting hide_view_bottom; later taps only
                    // update the count text.
                    if (binding.viewFoot.getVisibility() == View.GONE) {
                        binding.headBar.setVisibility(View.GONE);
                        binding.searchBar.setVisibility(View.GONE);
                        binding.toolBar.setVisibility(View.VISIBLE);
                        binding.viewFoot.setVisibility(View.VISIBLE);

                        BusRegistry.getBus().post(new GotoPageMessage("hide_view_bottom"));
                    }
                } else {
                    DocumentStore project = (DocumentStore) quickAdapter.getItem(i);
                    // The only other registered child, ly_content, opens the edit page for the
                    // project's userId and names this fragment as the source.
                    PageRouter.gotoEditPage(getActivity(), project.userId, "ProjectManagerFragment");
                }

            }
        });
        binding.swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads through the same path as onResume, which also stops the spinner
                // at its end.
                refreshProjects();
            }
        });
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_project_manager, container, false);
        // id holds the view currently being checked, so after a break it names the first missing
        // view.
        int id;
        missingId:
        {
            id = R.id.head_bar;
            ConstraintLayout headBar = (ConstraintLayout) CommonUtils.findView(view, R.id.head_bar);
            if (headBar == null) {
                break missingId;
            }

            id = R.id.head_tips;
            TextView headTips = (TextView) CommonUtils.findView(view, R.id.head_tips);
            if (headTips == null) {
                break missingId;
            }

            id = R.id.head_view;
            View headView = CommonUtils.findView(view, R.id.head_view);
            if (headView == null) {
                break missingId;
            }

            id = R.id.img_arrow_forward;
            ImageView imgArrowForward = (ImageView) CommonUtils.findView(view, R.id.img_arrow_forward);
            if (imgArrowForward == null) {
                break missingId;
            }

            id = R.id.img_back;
            ImageView imgBack = (ImageView) CommonUtils.findView(view, R.id.img_back);
            if (imgBack == null) {
                break missingId;
            }

            id = R.id.img_select;
            LoadImageView imgSelect = (LoadImageView) CommonUtils.findView(view, R.id.img_select);
            if (imgSelect == null) {
                break missingId;
            }

            id = R.id.img_select_all;
            ImageView imgSelectAll = (ImageView) CommonUtils.findView(view, R.id.img_select_all);
            if (imgSelectAll == null) {
                break missingId;
            }

            id = R.id.ly_delete;
            LinearLayout lyDelete = (LinearLayout) CommonUtils.findView(view, R.id.ly_delete);
            if (lyDelete == null) {
                break missingId;
            }

            id = R.id.ly_download;
            LinearLayout lyDownload = (LinearLayout) CommonUtils.findView(view, R.id.ly_download);
            if (lyDownload == null) {
                break missingId;
            }

            id = R.id.ly_rename;
            LinearLayout lyRename = (LinearLayout) CommonUtils.findView(view, R.id.ly_rename);
            if (lyRename == null) {
                break missingId;
            }

            id = R.id.ly_select;
            LinearLayout lySelect = (LinearLayout) CommonUtils.findView(view, R.id.ly_select);
            if (lySelect == null) {
                break missingId;
            }

            id = R.id.ly_share;
            LinearLayout lyShare = (LinearLayout) CommonUtils.findView(view, R.id.ly_share);
            if (lyShare == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) CommonUtils.findView(view, R.id.recyclerView);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.search_bar;
            ConstraintLayout searchBar = (ConstraintLayout) CommonUtils.findView(view, R.id.search_bar);
            if (searchBar == null) {
                break missingId;
            }

            id = R.id.search_text;
            EditText searchText = (EditText) CommonUtils.findView(view, R.id.search_text);
            if (searchText == null) {
                break missingId;
            }

            id = R.id.swipeLayout;
            SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) CommonUtils.findView(view, R.id.swipeLayout);
            if (swipeLayout == null) {
                break missingId;
            }

            id = R.id.tool_back_tips;
            TextView toolBackTips = (TextView) CommonUtils.findView(view, R.id.tool_back_tips);
            if (toolBackTips == null) {
                break missingId;
            }

            id = R.id.tool_bar;
            ConstraintLayout toolBar = (ConstraintLayout) CommonUtils.findView(view, R.id.tool_bar);
            if (toolBar == null) {
                break missingId;
            }

            id = R.id.tool_select_tips;
            TextView toolSelectTips = (TextView) CommonUtils.findView(view, R.id.tool_select_tips);
            if (toolSelectTips == null) {
                break missingId;
            }

            id = R.id.view_foot;
            ConstraintLayout viewFoot = (ConstraintLayout) CommonUtils.findView(view, R.id.view_foot);
            if (viewFoot == null) {
                break missingId;
            }

            id = R.id.view_foot_bar;
            ShapeTextView viewFootBar = (ShapeTextView) CommonUtils.findView(view, R.id.view_foot_bar);
            // This final check is reached only when every earlier lookup succeeded. The binding
            // receives the root and seven of the views; the others are checked only for presence.
            if (viewFootBar != null) {
                this.binding = new ProjectManagerBinding((ConstraintLayout) view,
                        headBar, headView,recyclerView,searchBar,swipeLayout,toolBar,
                        viewFoot);
                return view;
            }
        }
        // For example, if head_tips is absent, the block breaks with id set to R.id.head_tips, and
        // the exception message ends with that id's resource name.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onClick(View v) {
        int totalCount = adapter.getData().size();
        switch (v.getId()) {
            case R.id.img_arrow_forward:
                // The sort popup reports an ExportModel, and its type selects the comparator in
                // sortProjects; the list is re-sorted from all projects, not just the search
                // results.
                ResultCallback callback = new ResultCallback() {
                    @Override
                    public void onResult(Object obj) {
                        ExportModel exportModel = (ExportModel) obj;
                        sortProjects(exportModel.type);
                    }
                };
                BasePopupView popupView = new SortBottomPopupView(getContext(), callback);
                PopupInfo popupConfig = new PopupInfo();
                // The popup is kept after dismissal instead of destroyed, and is shown over a
                // shadowed background.
                popupConfig.isDestroyOnDismiss = false;
                popupConfig.hasShadowBg = true;
                popupView.popupInfo = popupConfig;
                popupView.show();
                break;

            case R.id.img_back:
                for (int i = 0; i < totalCount; i++) {
                    DocumentStore project = (DocumentStore) adapter.getItem(i);
                    if (project.getUnlocked()) {
                        project.setUnlocked(true);
                    }
                }

                // Leaving selection mode resets both counters, then restores the header count, the
                // head and search bars, and the bottom view through show_view_bottom.
                allSelected = false;
                selectedCount = 0;
                adapter.notifyDataSetChanged();
                headTips.setText("所有文档（" + totalCount + "）");

                binding.headBar.setVisibility(View.VISIBLE);
                binding.searchBar.setVisibility(View.VISIBLE);
                binding.toolBar.setVisibility(View.GONE);
                binding.viewFoot.setVisibility(View.GONE);

                BusRegistry.getBus().post(new GotoPageMessage("show_view_bottom"));
                break;

            case R.id.ly_select:
            // The tool bar's ly_select and the head bar's select-all icon share this branch, so
            // both can enter selection mode.
            case R.id.img_select_all:
                // With no rows there is nothing to select, so the bars are not switched either.
                if (totalCount == 0) return;
                for (int i = 0; i < totalCount; i++) {
                    DocumentStore project = (DocumentStore) adapter.getItem(i);
                    project.setUnlocked(allSelected);
                }

                // allSelected flips after the loop, and its new value sets selectedCount to every
                // shown row or to 0. For example, with 5 rows, turning it on sets the count text
                // to 5.
                allSelected = !allSelected;
                if (allSelected) {
                    selectedCount = totalCount;
                    selectImage.setBackgroundResource(R.mipmap.icon_file_select);
                    selectTips.setText("取消全选");
                    toolBackTips.setText("已选 " + selectedCount + " 项");
                } else {
                    selectedCount = 0;
                    selectImage.setBackgroundResource(R.mipmap.icon_select);
                    selectTips.setText("全选");
                    toolBackTips.setText("已选 " + selectedCount + " 项");
                }

                View renameView = binding.viewFoot.getViewById(R.id.ly_rename);
                // Selecting all of several rows hides rename. A one-row list gives a count of 1
                // and keeps rename visible.
                if (selectedCount > 1) {
                    renameView.setVisibility(View.GONE);
                } else {
                    renameView.setVisibility(View.VISIBLE);
                }

                adapter.notifyDataSetChanged();

                // Select-all always switches to selection mode, including when it turns the
                // selection off.
                binding.headBar.setVisibility(View.GONE);
                binding.searchBar.setVisibility(View.GONE);
                binding.toolBar.setVisibility(View.VISIBLE);
                binding.viewFoot.setVisibility(View.VISIBLE);

                BusRegistry.getBus().post(new GotoPageMessage("hide_view_bottom"));
                break;

            case R.id.ly_share:
            case R.id.ly_download:
                // Nothing happens with no selection. The export dialog's choice arrives as an
                // ExportModel whose type picks the branch below.
                if (selectedCount > 0) {
                    DialogHelper.showExportDialog(getContext(), null, new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            ExportModel exportModel = (ExportModel) result;
                            ArrayList<String> fileList = new ArrayList<String>();
                            LinkedList<Document> docList = new LinkedList<Document>();
                            // Collects every document path of each selected row for image sharing,
                            // and the documents themselves for type 0. currentProject ends as the
                            // last selected row.
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                DocumentStore selected = (DocumentStore) adapter.getItem(i);
                                if (selected.getUnlocked()) {
                                    currentProject = selected;
                                    Collection<Document> docs = currentProject.listSortedDocuments();
                                    for (Document doc : docs
                                    ) {
                                        fileList.add(doc.getBestAvailablePath());
                                    }
                                    docList.addAll(currentProject.listSortedDocuments());
                                }
                            }
                            switch (exportModel.type) {
                                case 2:     // pdf格式
                                    // PDF export handles exactly one project; with more selected a
                                    // toast is shown. The path flows from ConvertCallback to
                                    // PathResultCallback to the share dialog, and a failed
                                    // conversion yields an empty path that opens nothing.
                                    if (selectedCount == 1) {
                                        PathResultCallback callback = new PathResultCallback(ProjectManagerFragment.this);
                                        DocumentStore project = currentProject;
                                        if (project != null) {
                                            project.convertDocument(3, false, new ConvertCallback(ProjectManagerFragment.this, callback));
                                        }
                                    } else {
                                        ToastUtil.show(getContext(), "导出PDF只支持单选文件进行");
                                    }
                                    break;
                                case 1:     // 图片格式
                                    // All collected page paths, from every selected project, go to
                                    // one share dialog.
                                    app.crop.DialogHelper.showShareDialog(getContext(), fileList, 0);
                                    break;
                                case 0:
                                    // Type 0 exports the Document objects of every selected
                                    // project together in one call.
                                    app.crop.DialogHelper.exportDocuments(getContext(), docList, new DocumentExportCallback());
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;

            case R.id.ly_delete:
                if (selectedCount > 0) {
                    // The title includes the count; for example, 3 selected rows ask about 3
                    // files.
                    String title = "是否要删除这" + selectedCount + "个文件";
                    String subTitle = "删除后将永久丢失哦";
                    DialogHelper.showConfirmPopup(getContext(), title, subTitle, new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Each selected row's project is deleted by userId through
                            // ProjectManager. The adapter data is not changed in this loop, so the
                            // index i stays valid while it runs.
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                DocumentStore project = (DocumentStore) adapter.getItem(i);
                                String deleteUserId = project.userId;
                                if (project.getUnlocked()) {
                                    ProjectManager.instance.deleteProject(deleteUserId);
                                }
                            }
                            Runnable callback = new Runnable() {
                                @Override
                                public void run() {
                                    refreshProjects();
                                }
                            };
                            // The reload is sent to TaskRunner.executor inside a
                            // MainThreadRunnable instead of running inline; refreshProjects then
                            // rebuilds the list and clears the selection state.
                            TaskRunner.executor.execute(new MainThreadRunnable(callback));
                        }
                    });
                }
                break;

            case R.id.ly_rename:
                // 获取第一个选项的projectName
                if (selectedCount == 1) {
                    // 获取第一个选项的projectName
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        // The loop stops at the first selected row, which leaves that project in
                        // currentProject for the dialog's current name.
                        currentProject = (DocumentStore) adapter.getItem(i);
                        if (currentProject.getUnlocked()) {
                            break;
                        }
                    }
                    // The fragment is handed to EventAdapter, which is passed to the rename dialog
                    // as its callback.
                    EventAdapter checkcallback = new EventAdapter(this);
                    // 显示重命名对话框
                    DialogHelper.showRenameDialog(getContext(), currentProject.getName(), checkcallback);
                } else {
                    // Reached when none or several rows are selected.
                    ToastUtil.show(getContext(), "只能同时选择一个文件进行重命名");
                }
                break;
            default:
                break;
        }
    }

    public static final int DEFAULT_VALUE = 0;
    /**
     * Types 0 to 5 re-sort a fresh copy of all projects; any other value, including the stored
     * default 7, returns and leaves the list as it is. An empty project list empties the shown
     * rows.
     */
    public final void sortProjects(int sortType) {
        // The projects are copied into a new list, so sorting changes only this list and not the
        // collection ProjectManager returned.
        LinkedList<DocumentStore> projects = new LinkedList<DocumentStore>();
        projects.addAll(ProjectManager.instance.listProjects());
        // The sorts below return early on an empty list, which must still replace the shown rows.
        if (projects.isEmpty()) {
            adapter.setList(projects);
        }
        // For example, type 4 with names "b", "a" and "c" sorts them to a, b, c, scrolls to the
        // top, and shows them.
        switch (sortType) {
            case 5: //倒序
                if (projects.size() <= 0) return;
                Collections.sort(projects, new NameDescComparator());
                break;
            case 4: //顺序
                if (projects.size() <= 0) return;
                Collections.sort(projects, new NameAscComparator());
                break;
            case 2: // 最近编辑
                if (projects.size() <= 0) return;
                Collections.sort(projects, new ModifyTimeDescComparator());
                break;
            case 3:// 最早建立
                if (projects.size() <= 0) return;
                Collections.sort(projects, new ModifyTimeAscComparator());
                break;
            case 1:
                if (projects.size() <= 0) return;
                Collections.sort(projects, new CreateTimeAscComparator());
                break;
            case 0:
                if (projects.size() <= 0) return;
                Collections.sort(projects, new CreateTimeDescComparator());
                break;
            default:
                return;
        }
        // Scrolls back to the first row, then replaces the adapter data with the sorted copy.
        binding.recyclerView.smoothScrollToPosition(0);
        adapter.setList(projects);
    }


    /**
     * Reloads the list and resets every selection counter and label. It leaves bar visibility as
     * it is, so selection mode stays open if it was showing.
     */
    public final void refreshProjects() {
        // 7 is the default when no sort type has been saved: keep the stored order
        int sortType = MMKV.defaultMMKV().getInt("project_sort", 7);
        if (sortType != 7) {
            sortProjects(sortType);
        } else {
            LinkedList<DocumentStore> projects = new LinkedList<DocumentStore>();
            projects.addAll(ProjectManager.instance.listProjects());
            // When no sort is saved, the rows keep the order listProjects returns.
            adapter.setList(projects);
        }

        allSelected = false;

        // The count is read after setList, so it matches the reloaded list; for example, 4
        // projects give a header count of 4.
        headTips.setText("所有文档（" + adapter.getData().size()+ "）");
        selectImage.setBackgroundResource(R.mipmap.icon_select);
        selectedCount = 0;
        selectTips.setText("全选");
        toolBackTips.setText("已选 " + selectedCount + " 项");

        // Stops the pull-to-refresh spinner. This also runs when the reload came from onResume or
        // a delete rather than a swipe.
        binding.swipeLayout.setRefreshing(false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        refreshProjects();
    }

    
    /**
     * "Apple" against "Banana" gives a negative value, and equal names give 0.
     */
    class NameAscComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // String.compareTo compares UTF-16 code units, so uppercase sorts before lowercase:
            // "Zed" comes before "apple" because 'Z' is 90 and 'a' is 97.
            return project1.getName().compareTo(project2.getName());
        }
    }

    class NameDescComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // Larger names first, and equal names give 0.
            return project2.getName().compareTo(project1.getName());
        }
    }


    /**
     * Orders by getLastModified(), the same value shown as the row time; equal values give 0.
     */
    class ModifyTimeAscComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // Earlier modification times come first; for example, 1000 sorts before 2000.
            return Long.compare(project1.getLastModified(), project2.getLastModified());
        }
    }

    /**
     * Later getLastModified() first; equal values give 0.
     */
    class ModifyTimeDescComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // Swapping the arguments reverses the order, so 2000 sorts before 1000.
            return Long.compare(project2.getLastModified(), project1.getLastModified());
        }
    }

    /**
     * Smaller getServerTime() first; equal values give 0.
     */
    class CreateTimeAscComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // The create-time sorts use getServerTime(), not the getLastModified() value shown in
            // each row.
            return Long.compare(project1.getServerTime(), project2.getServerTime());
        }
    }

    /**
     * Larger getServerTime() first; equal values give 0.
     */
    class CreateTimeDescComparator implements Comparator<DocumentStore> {
        @Override
        public int compare(DocumentStore project1, DocumentStore project2) {
            // Swapped arguments put the larger getServerTime() first; sortProjects uses this
            // comparator for type 0.
            return Long.compare(project2.getServerTime(), project1.getServerTime());
        }
    }
}
