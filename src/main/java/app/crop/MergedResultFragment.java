/*
 * Shows the merged documents of a DocumentStore as swipeable Banner pages, with a page counter,
 * previous/next arrows, a bottom option bar (edit, delete) and a save/export button. onCreateView
 * builds the binding. onViewCreated wires the clicks and the option adapter, then calls
 * setupPager, which fills models through loadDocuments and attaches the page adapter and
 * MergedResultPageListener; that listener keeps pageIndex and currentModel in step with the
 * Banner. EventBus document events refresh one page or reload all of them. The tvSure tag (0 save,
 * 4 export) drives both the button and the exit prompt, and back presses go through backCallback
 * while the fragment is visible.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.ActivityUtils;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.DrawableUtils;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.CompositeDocument;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import app.common.CommonUtils;
import app.convert.ProjectManager;
import app.databinding.MergedResultBinding;
import app.dialogs.DialogHelper;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.ui.BaseFragment;
import app.util.ToastUtil;

/**
 * 合并结果编辑页（ResultFragment）
 *
 * <p>作用：展示合并后的文档结果，支持左右切换预览，
 * 并通过底部工具栏进入“编辑”“删除”等入口。
 */
public class MergedResultFragment extends BaseFragment implements TrackingClickListener {
    /** 初始页索引（默认第一页） */
    public static final int INITIAL_INDEX = 0;

    /** 合并结果对应的 DocumentStore（供底部工具栏导出/保存使用） */
    public DocumentStore project;
    /** 当前页对应的编辑模型 */
    public EditContentModel currentModel;
    /** 可供 Banner 渲染的页面模型列表 */
    public final ArrayList<EditContentModel> models = new ArrayList<>();
    /** 当前页索引（与 Banner 的 currentItem 对应） */
    public int pageIndex = INITIAL_INDEX;
    /** 页面跳转来源信息 */
    public EditPageJumpModel jumpModel;

    /** Banner 的适配器（notifyDataSetChanged / notifyItemChanged 会刷新页面） */
    public EditContentAdapter pageAdapter;
    /** ViewBinding 入口 */
    public MergedResultBinding binding;

    /** 底部功能栏列表数据 */
    public ArrayList<EditOptionModel> optionModels;
    /** 底部功能栏适配器（例如“编辑/删除”等） */
    public EditOptionAdapter optionAdapter;

    /**
     * 从 project 构建预览页列表，并刷新翻页按钮与底部功能栏。
     */
    public final void loadDocuments() {
        // Called from setupPager and after status 3 or 4 events. An empty result leaves models,
        // pageIndex and the option bar as they were, so the pager keeps its old pages.
        List<Document> results = this.project.buildMergedDocuments();
        if (results.size() == 0) {
            return;
        }

        // models is the list handed to EditContentAdapter in setupPager, so it is refilled in
        // place rather than replaced by a new list.
        models.clear();
        for (Document doc : results) {
            models.add(new EditContentModel(doc));
        }

        // 重置页索引与选中模型
        pageIndex = INITIAL_INDEX;
        // Every reload goes back to the first page, and onDocumentChanged then moves the Banner to
        // that index 0.
        currentModel = models.get(pageIndex);

        // UI：只有一页时隐藏“上一页/下一页”按钮，避免误导
        if (models.size() == 1) {
            binding.clLastNext.setVisibility(View.GONE);
        } else {
            binding.clLastNext.setVisibility(View.VISIBLE);
            // This runs after the VISIBLE change because updatePageIndicator only swaps the arrow
            // icons while clLastNext is visible.
            updatePageIndicator();
        }

        // 更新底部功能栏：当前只有“编辑/删除”两个入口
        optionModels.clear();
        // The item click listener in onViewCreated branches on these type codes: 8 opens cropping
        // through listener.onCropPage, and 2 asks for confirmation and then calls
        // deleteCurrentPages.
        optionModels.add(new EditOptionModel(8, "编辑", R.mipmap.icon_edit_cut));
        optionModels.add(new EditOptionModel(2, "删除", R.mipmap.icon_edit_delete));

        // 根据按钮数量决定“保存”按钮横向/竖向布局
        int width;
        // With the two options added above, this branch is always the one taken. The horizontal
        // save button sits beside the list, and the list gets the screen width minus that button's
        // width and margins. Example: a 1080 px screen with a 240 px button and 30 px margins on
        // each side leaves 780 px.
        if (optionModels.size() <= 4) {
            binding.tvSure.setVisibility(View.GONE);
            binding.tvSureHorizontal.setText(binding.tvSure.getText());
            binding.tvSureHorizontal.setVisibility(View.VISIBLE);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvSureHorizontal.getLayoutParams();
            width = DisplayUtil.getScreenWidth(getContext()) - layoutParams.width - layoutParams.leftMargin - layoutParams.rightMargin;
        } else {
            binding.tvSure.setVisibility(View.VISIBLE);
            binding.tvSureHorizontal.setVisibility(View.GONE);
            width = DisplayUtil.getScreenWidth(getContext());
        }

        if (optionAdapter != null) {
            // 容器宽度变化时需要重排选项列表
            if (optionAdapter.containerWidth != width) {
                optionAdapter.lastCount = 0;
            }
            optionAdapter.containerWidth = width;
            // setNewData receives the same list object that was cleared and refilled above.
            optionAdapter.setNewData(optionModels);
        }
    }

    /**
     * Needs both a view and a project. onViewCreated calls it, so the host must assign project,
     * and jumpModel if used, before the view is created.
     */
    public final void setupPager() {
        if (binding == null || project == null) {
            return;
        }

        // The title shown here is also the starting text of the rename dialog opened from onClick.
        binding.tvTitle.setText(project.getName());

        loadDocuments();
        pageAdapter = new EditContentAdapter(models);
        binding.banner.setAdapter(pageAdapter);
        // The listener writes pageIndex and currentModel back into this fragment on every page
        // change.
        binding.banner.addOnPageChangeListener(new MergedResultPageListener(this));

        // onClick and confirmExit unbox the tvSure tag to int. Without a jumpModel the tag is
        // never set here: the button then does nothing and back exits without asking.
        if (jumpModel == null) {
            return;
        }

        // Tag 0 marks an unsaved scan. Pressing the button then shows a toast and switches it to
        // the export state, tag 4. confirmExit asks before leaving only in state 0.
        if (TextUtils.equals(jumpModel.pageFrom, "ScanActivity")) {
            // 从扫描页跳转过来时，默认启用“保存”，并在横向按钮上保持同样文案
            binding.tvSure.setTag(Integer.valueOf(0));
            binding.tvSure.setText("保存");
            binding.tvSureHorizontal.setText(binding.tvSure.getText());
        } else {
            binding.tvSure.setTag(Integer.valueOf(4));
            binding.tvSure.setText("导出");
            binding.tvSureHorizontal.setText(binding.tvSure.getText());
        }
    }

    /**
     * 处理返回、标题、翻页以及保存/导出按钮的点击。
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回事件
                confirmExit();
                break;
            case R.id.tv_title://点标题事件
                DialogHelper.showRenameDialog(getContext(), binding.tvTitle.getText(), new ProjectTitleCallback(this));//修改标题
                break;
            case R.id.img_next:
                moveToPage(true);
                break;
            case R.id.img_last:
                moveToPage(false);
                break;
            case R.id.tv_sure:
                // A tag that is not an Integer throws here. Codes other than 0 and 4, and no tag,
                // are ignored.
                if (v.getTag() == null) {
                    break;
                }
                int functionCode = (int) v.getTag();
                switch (functionCode) {
                    // Saving only changes the button state. No data is written here: the toast is
                    // shown, and the switch to tag 4 makes later presses open the export dialog.
                    case 0: {
                        ToastUtil.showToast(getActivity(), "保存成功");
                        if (binding != null) {
                            binding.tvSure.setText("导出");
                            binding.tvSureHorizontal.setText("导出");
                            binding.tvSure.setTag(Integer.valueOf(4));
                        }
                        break;
                    }
                    case 4:
                        // The same listener class handles the dialog's chosen ExportModel in its
                        // onResult, using this fragment's project.
                        DialogHelper.showExportDialog(getContext(), project, new MergedResultPageListener(this));
                        break;
                }
                break;
            case R.id.tv_sure_horizontal:
                // 空间较少时，使用快捷按钮触发确定事件
                binding.tvSure.performClick();
                break;
        }
    }

    /**
     * Out-of-range moves are ignored. For example, with 3 pages at index 2, "next" does nothing.
     * pageIndex itself is updated later by MergedResultPageListener.onPageSelected, not here.
     */
    public final void moveToPage(boolean moveNext) {
        if (binding == null) {
            return;
        }

        int nextPageIndex;
        int modelSize = models.size();
        if (moveNext) {
            // 下一页事件
            if (pageIndex + 1 >= modelSize) {
                return;
            }
            nextPageIndex = pageIndex + 1;
        } else {
            // 上一页事件
            if (pageIndex - 1 < 0) {
                return;
            }
            nextPageIndex = pageIndex - 1;
        }
        // No index change happens here; the Banner's page callback applies it and redraws the
        // counter and arrows.
        binding.banner.setCurrentItem(nextPageIndex);
    }

    /**
     * The one exit path, used by back, the title-bar back button, the exit dialog and the deletion
     * of the last pages.
     */
    public final void exitActivity() {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            activity.finish();
        }
    }

    public final void confirmExit() {
        if (binding == null) {
            return;
        }
        // Only tag 0, an unsaved scan, asks before leaving. The positive action exits right away.
        // Without a tag (no jump model) nothing is unsaved.
        if (binding.tvSure.getTag() == null) {
            exitActivity();
            return;
        }
        // The tag was set in setupPager or by a save press, so here it is 0 or 4.
        int functionCode = (int) binding.tvSure.getTag();
        if (functionCode == 0) {
            DialogHelper.showConfirmDialog(getContext(), "是否保存拍摄的图片?", "保存后可在首页 文档 中查看", "不保存", "保存", new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    exitActivity();
                }
            }, () -> {
                // The other dialog action deletes the whole project by its userId before
                // finishing.
                ProjectManager.instance.deleteProject(project.userId);
                exitActivity();
            });
        } else {
            exitActivity();
        }
    }

    /**
     * Registered with this fragment as lifecycle owner, the callback only receives back presses
     * while the fragment is at least started and the callback is enabled.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        CommonUtils.logDebug("dev", "onAttach: SubToolFragment");
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                CommonUtils.logDebug("dev", "MergedResultFragment: 拿到返回键");
                confirmExit();
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    /**
     * Before onAttach, backCallback is null and this call does nothing.
     */
    public void setBackPressEnabled(boolean status) {
        if (backCallback != null) {
            backCallback.setEnabled(status);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merged_result, container, false);

        // 逐个查找必需的子视图，缺失时抛出异常
        int missingId = R.id.banner;
        // Each required view is looked up in turn. missingId is advanced before each lookup, so
        // the exception names the first view that is absent; for example, a layout without
        // img_next yields img_next's resource name.
        Banner banner = (Banner) CommonUtils.findChildViewById(root, R.id.banner);
        if (banner != null) {
            ConstraintLayout rootLayout = (ConstraintLayout) root;
            missingId = R.id.cl_last_next;
            ShapeConstraintLayout clLastNext = (ShapeConstraintLayout) CommonUtils.findChildViewById(root, R.id.cl_last_next);
            if (clLastNext != null) {
                missingId = R.id.img_back;
                LoadImageView imgBack = (LoadImageView) CommonUtils.findChildViewById(root, R.id.img_back);
                if (imgBack != null) {
                    missingId = R.id.img_last;
                    LoadImageView imgLast = (LoadImageView) CommonUtils.findChildViewById(root, R.id.img_last);
                    if (imgLast != null) {
                        missingId = R.id.img_next;
                        LoadImageView imgNext = (LoadImageView) CommonUtils.findChildViewById(root, R.id.img_next);
                        if (imgNext != null) {
                            missingId = R.id.main_tool_bar;
                            // main_tool_bar and view_title are only checked for presence and are
                            // not passed to the binding.
                            if ((ShapeConstraintLayout) CommonUtils.findChildViewById(root, R.id.main_tool_bar) != null) {
                                missingId = R.id.rcv_bottom;
                                RecyclerView rcvBottom = (RecyclerView) CommonUtils.findChildViewById(root, R.id.rcv_bottom);
                                if (rcvBottom != null) {
                                    missingId = R.id.tv_img_size;
                                    TextView tvImgSize = (TextView) CommonUtils.findChildViewById(root, R.id.tv_img_size);
                                    if (tvImgSize != null) {
                                        missingId = R.id.tv_sure;
                                        ShapeTextView tvSure = (ShapeTextView) CommonUtils.findChildViewById(root, R.id.tv_sure);
                                        if (tvSure != null) {
                                            missingId = R.id.tv_sure_horizontal;
                                            ShapeTextView tvSureHorizontal = (ShapeTextView) CommonUtils.findChildViewById(root,
                                                    R.id.tv_sure_horizontal);
                                            if (tvSureHorizontal != null) {
                                                missingId = R.id.tv_title;
                                                TextView tvTitle = (TextView) CommonUtils.findChildViewById(root, R.id.tv_title);
                                                if (tvTitle != null) {
                                                    missingId = R.id.view_status;
                                                    View viewStatus = CommonUtils.findChildViewById(root, R.id.view_status);
                                                    if (viewStatus != null) {
                                                        missingId = R.id.view_title;
                                                        if (CommonUtils.findChildViewById(root, R.id.view_title) != null) {
                                                            // The root ConstraintLayout is passed in two
                                                            // argument positions; onViewCreated later registers
                                                            // binding.rootLayout for clicks.
                                                            binding = new MergedResultBinding(rootLayout, banner, rootLayout, clLastNext,
                                                                    imgBack, imgLast, imgNext, rcvBottom, tvImgSize, tvSure,
                                                                    tvSureHorizontal, tvTitle, viewStatus);
                                                            return rootLayout;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; getResourceName turns the id into its
        // readable name for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Delivered on the main thread. Events that arrive before setupPager has built models are
     * ignored, because currentModel is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocumentChanged(Document.StatusEvent event) {
        if (currentModel == null) {
            return;
        }

        // The changed document is looked up by project name and id. If it is one of the shown
        // pages, only that page is redrawn and the status checks below are skipped.
        DocumentStore store = ProjectManager.instance.openProject(event.docName);
        Document document = store.findDocument(event.docId);

        if (document != null) {
            for (int i = 0; i < models.size(); i++) {
                if (document == models.get(i).document) {
                    pageAdapter.notifyItemChanged(i);
                    return;
                }
            }
            // 组成合并文档的某一文档变化时，刷新对应的合并文档
            if (event.status == 2) {
                // For status 2, each two-up sheet containing the changed page renders itself
                // again; no adapter notification follows here.
                for (EditContentModel model : models) {
                    if (model.document instanceof CompositeDocument) {
                        CompositeDocument mDocument = (CompositeDocument) model.document;
                        if (document == mDocument.firstPage || document == mDocument.secondPage) {
                            mDocument.loadPagesAndRender();
                        }
                    }
                }
            }
        }

        // Statuses 3 and 4 rebuild the whole list, reset to page 0 and move the Banner there
        // without animation. This also runs when the document was not found.
        if (event.status == 3 || event.status == 4) {
            loadDocuments();
            if (pageAdapter != null) {
                pageAdapter.notifyDataSetChanged();
                binding.banner.setCurrentItem(pageIndex, false);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (binding == null) {
            return;
        }

        ViewUtils.applyStatusBarHeight(binding.viewStatus);

        TrackingClickListener.setClickListeners(this, new View[]{binding.imgBack, binding.tvTitle, binding.imgNext, binding.rootLayout, binding.imgLast, binding.tvSure, binding.tvSureHorizontal});

        // optionModels and optionAdapter must exist before setupPager runs, because loadDocuments
        // clears, refills and pushes this list.
        optionModels = new ArrayList<>();
        optionAdapter = new EditOptionAdapter(optionModels);
        binding.rcvBottom.setAdapter(optionAdapter);
        optionAdapter.addChildClickViewIds(R.id.cl_content);
        optionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Both entries, delete included, do nothing unless the host has set listener.
                EditOptionModel model = optionModels.get(position);
                if (model != null && listener != null) {
                    if (model.type == 8) {
                        listener.onCropPage();
                    }
                    if (model.type == 2) {
                        DialogHelper.showConfirm(MergedResultFragment.this.getContext(), "是否放弃扫描的图片",
                                "将删除本次扫描图片", () -> deleteCurrentPages());
                    }
                }
            }
        });

        setupPager();
        // Back handling starts enabled only if the fragment is not hidden at this point, matching
        // what onHiddenChanged does later.
        setBackPressEnabled(!isHidden());
    }

    public final void updatePageIndicator() {
        if (binding == null) {
            return;
        }

        // One-based counter: at pageIndex 1 with five pages it reads 2/5.
        binding.tvImgSize.setText(String.format("%d/%d", pageIndex + 1, models.size()));

        // The dimmed icon is built once and kept for later calls.
        if (tintedBackIcon == null) {
            tintedBackIcon = DrawableUtils.createTintedDrawable(getContext(), R.mipmap.icon_small_back, R.color.black_10);
        }
        if (binding.clLastNext.getVisibility() == View.VISIBLE) {
            // The dimmed icon marks the end that cannot be passed: the previous arrow on page 0
            // and the next arrow on the last page. With one page clLastNext is hidden and the
            // icons are left unchanged.
            if (pageIndex == 0) {
                binding.imgLast.setImage(tintedBackIcon);
                binding.imgNext.setImage(R.mipmap.icon_small_back);

            } else if (pageIndex == models.size() - 1) {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
                binding.imgNext.setImage(tintedBackIcon);
            } else {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
                binding.imgNext.setImage(R.mipmap.icon_small_back);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (backCallback != null) {
            // Stops back presses from reaching a fragment that has no view; a new view enables it
            // again, and the fragment's own destruction removes it.
            backCallback.setEnabled(false);
        }

        // With the binding gone, setupPager, moveToPage, confirmExit and updatePageIndicator
        // return early until a new view is created.
        binding = null;
    }

    /**
     * Deletes the pages of the shown two-up sheet; with no page left the project goes and the
     * screen closes.
     */
    public final void deleteCurrentPages() {
        // Only a two-up CompositeDocument page can be deleted here; a plain Document on the
        // current page is left alone.
        if (project == null || currentModel == null || !(currentModel.document instanceof CompositeDocument)) {
            return;
        }
        CompositeDocument sheet = (CompositeDocument) currentModel.document;
        int deleted = 0;
        // Either half may be null, so deleted ends at 0, 1 or 2.
        for (Document page : new Document[]{sheet.firstPage, sheet.secondPage}) {
            if (page != null) {
                project.deleteDocument(page.docId);
                deleted++;
            }
        }
        // Deleting runs in the background; its status-3 events reload the sheets.
        if (project.listSortedDocuments().size() <= deleted) {
            // The sorted list still holds the pages just deleted, so a size no larger than deleted
            // means nothing else remains. Example: a project of two documents that are both in
            // this sheet gives 2 <= 2, and the project is removed.
            ProjectManager.instance.deleteProject(project.userId);
            exitActivity();
        }
    }

    /** While hidden (the host shows its pages), back presses go to the host. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setBackPressEnabled(!hidden);
    }

    /**
     * Built by updatePageIndicator on first use.
     */
    public Drawable tintedBackIcon;

    /**
     * Created in onAttach and toggled by setBackPressEnabled.
     */
    public OnBackPressedCallback backCallback;
    /**
     * Set by the host. While it is null, the edit and delete options do nothing.
     */
    public MergedResultFragment.ResultActionListener listener;

    /**
     * 结果页与宿主之间的回调接口。
     */
    public interface ResultActionListener {
        /** 点击底部“编辑”入口时进入裁剪编辑 */
        void onCropPage();
    }
}
