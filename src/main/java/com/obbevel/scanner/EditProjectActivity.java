/*
 * Shows one scanned project for editing. It opens the project from ProjectManager using the id in
 * the EditPageJumpModel extra, wraps each sorted Document in an EditContentModel and pages through
 * them in a Banner, and builds the bottom tool entries from the project type and the current page.
 * The confirm button tvSure keeps an Integer tag that onClick uses to pick its action: 0 save, 1
 * next step, 2 save count, 3 back to merged panel, 4 export, 5 share. convertFormat and
 * applyConvertResult show a Word (1) or Excel (2) result in the left tab, and switchTab saves and
 * restores the button around it. contentModels, currentIndex and currentModel are shared state for
 * the adapters, the filters, the sub-tool scene and the Document.StatusEvent handler.
 */
package com.obbevel.scanner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.DrawableUtils;
import com.obbevel.common.utils.ImageUtils;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.ThreadUtil;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.FileReaderView;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeLinearLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.common.view.countNum.CountNumberView;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.DocumentStore;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.databinding.ActivityEditProjectBinding;
import com.obbevel.scanner.dialog.ConvertPopupView;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.EditOptionModel;
import com.obbevel.scanner.edit.EditPageJumpModel;
import com.obbevel.scanner.edit.FilterBottomView;
import com.obbevel.scanner.edit.LanguageModel;
import com.tencent.smtt.sdk.TbsReaderView;
import com.youth.banner.Banner;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;
import androidx.core.content.ContextCompat;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import app.convert.DocumentProcessTask;
import app.convert.FilterTask;
import app.convert.ProjectManager;
import app.convert.TaskRunner;
import app.convert.UploadCallback;
import app.crop.CacheHolder;
import app.crop.EditContentAdapter;
import app.crop.EditOptionAdapter;
import app.crop.MergedResultFragment;
import app.crop.SortFragment;
import app.crop.SubToolFragment;
import app.dialogs.DialogHelper;
import org.greenrobot.eventbus.Subscribe;
import app.crop.SubToolResultListener;
import app.router.PageRouter;
import app.scan.edit.ConfirmResultListener;
import app.scan.edit.EditActivityListener;
import app.scan.edit.EditPageListener;
import app.scan.edit.ExportLabelListener;
import app.scan.edit.PageConfirmListener;
import app.scan.edit.FilterTaskCallback;
import app.scan.edit.ToolClickListener;
import app.shape.ShapeDrawer;
import app.common.CommonUtils;
import app.ui.BaseActivity;
import app.ui.EventAdapter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Its onClick runs BaseActivity's handling first. Clicks arrive through TrackingClickListener,
 * which onCreate registers on a fixed set of views.
 */
public class EditProjectActivity extends BaseActivity {

    /**
     * The "progressScenes" cache value that means no running edit scene. handleBackAction compares
     * against it and also treats a missing entry as this value.
     */
    public static final int NO_PROGRESS = 0;

    public ActivityEditProjectBinding binding;
    public EditPageJumpModel pageJumpModel;
    /**
     * Opened in onCreate from pageJumpModel.projectId. Almost every method branches on its
     * getType().
     */
    public DocumentStore project;
    /**
     * Holds one EditContentModel per document, in listSortedDocuments order. This same list object
     * is handed to EditContentAdapter, and loadDocuments clears and refills it in place.
     */
    public ArrayList contentModels = new ArrayList();
    /**
     * Bottom tool entries shown by optionAdapter. refreshOptions rebuilds the list for the pages
     * tab, and switchTab(0) replaces it with the single re-recognize entry.
     */
    public ArrayList optionModels;
    /**
     * Position of the visible page in contentModels. loadDocuments resets it to 0 and points it at
     * a requested page.
     */
    public int currentIndex = 0;
    public EditOptionAdapter optionAdapter;//底部操作栏的适配器
    public EditContentAdapter pageAdapter;//操作展示区的适配器
    public ActivityResultLauncher<Intent> activityResultLauncher;
    /**
     * Format (1 Word, 2 Excel) and path of the file last opened by applyConvertResult. The share
     * action (tag 5) sends this pair.
     */
    public int convertType;
    public String convertedPath;
    /**
     * The model at currentIndex, taken in loadDocuments. Filters, erasing and re-translation act
     * on its document.
     */
    public EditContentModel currentModel;
    public SortFragment sortFragment;
    public SubToolFragment subTool;
    /**
     * Non-null only while a single-page edit scene from showProgressScene runs. Its onDone ends
     * the scene and sets this field back to null.
     */
    public CacheHolder progressListener;
    /**
     * Filled once by loadLanguages and used by both language dialogs.
     */
    public ArrayList languageModels;
    public ConvertPopupView convertPopup;
    /**
     * Detect and translate languages picked in the dialogs or read by updateTranslateLangs.
     * Re-translation runs only when both are set.
     */
    public Ocr.Lang sourceLang;
    public Ocr.Lang targetLang;
    /**
     * Created by showJumpPanel. Once it exists, back shows this panel again instead of leaving the
     * screen.
     */
    public MergedResultFragment pageJumpFragment;

    /**
     * Text and tag of tvSure saved when switchTab(0) turns it into the share button, and put back
     * on return. A tag of -1 means nothing has been saved.
     */
    public String savedButtonText;
    public int savedButtonTag = -1;
    /**
     * Count view of the current page, set by updateCountView only when that page's holder is a
     * CountViewHolder. Otherwise it is null.
     */
    public CountNumberView countView;
    /**
     * Tinted copy of the back arrow, built once by updatePageIndicator. It marks an arrow that has
     * no page to move to.
     */
    public Drawable backIcon;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Every id tested below is one of the views registered with TrackingClickListener in
        // onCreate.
        if (v.getId() == R.id.img_back) {
            handleBackAction();
        } else if (v.getId() == R.id.tv_title) {

            DialogHelper.showRenameDialog(this, binding.tvTitle.getText(), new EditActivityListener(this));

        } else if (v.getId() == R.id.view_add_click) {
            // Page index passed to the add-image route. It defaults to the visible page.
            int pageindex = currentIndex;
            // Project types 101–199 with a two-page maximum aim the new image at the other page.
            // For example, a current document of order 1 gives pageindex 0. All other cases keep
            // currentIndex.
            if (project.getType() > 100 && project.getType() < 200) {
                if (project.getMaxPageCount() == 2) {
                    if (currentModel.document.getOrder() == 0) {
                        // 当前第一页
                        pageindex = 1;
                    } else if (currentModel.document.getOrder() == 1) {
                        pageindex = 0;
                    } else {
                        pageindex = currentIndex;
                    }
                } else {
                    pageindex = currentIndex;
                }
            } else {
                pageindex = currentIndex;
            }

            // 添加图片
            PageRouter.startForResult(this, this.activityResultLauncher, project.userId, project.getType(), 7, pageindex);
        } else if (v.getId() == R.id.img_last) {
            // 向前导航一页
            moveToPage(false);
        } else if (v.getId() == R.id.img_next) {
            // 向后导航一页
            moveToPage(true);
        } else if (v.getId() == R.id.tv_tab_left) {
            switchTab(0);
        } else if (v.getId() == R.id.tv_tab_right) {
            switchTab(1);
        } else if (v.getId() == R.id.tv_sure) {

            // Every assignment to this tag in the class uses an int, so the unboxing cast holds.
            // Each branch below is one state of the button.
            int state = (int) v.getTag();
            if (state == 0) {
                // State 0 only shows the save toast and turns the button into export (4). No other
                // work happens here.
                ToastUtil.showToast(this, "保存成功 ");

                binding.tvSure.setText("导出");
                binding.tvSureHorizontal.setText("导出");
                binding.tvSure.setTag(4);
            } else if (state == 1) {
                // State 1, "next step". Type 4 opens the text options of the sub-tool, 10 converts
                // to Word, 11 converts to Excel, and 7 erases handwriting on the current page. Any
                // other type does nothing.
                if (project.getType() == 4) {
                    showSubTool();
                    subTool.showTextOptions(contentModels, currentIndex);

                    binding.tvSure.setText("导出");
                    binding.tvSureHorizontal.setText("导出");
                    binding.tvSure.setTag(4);
                } else if (project.getType() == 10) {
                    // convertFormat hands this listener the output path, or an empty string when
                    // conversion fails.
                    convertFormat(1, false, new EditPageListener(this));
                } else if (project.getType() == 11) {
                    convertFormat(2, false, new ExportLabelListener(this));
                } else if (project.getType() == 7) {
                    eraseHandwriting(new EventAdapter(this));
                }
            } else if (state == 2) {
                //计数

                if (countView != null) {
                    // Writing the bitmap to the gallery runs on ThreadUtil.executor. saveCount
                    // switches back to the UI thread for the toast and the button change.
                    ThreadUtil.executor.execute(() -> saveCount());
                }
            } else if (state == 3) {
                // 页面跳转
                if (pageJumpFragment != null) {
                    // Tag 3 is set in onCreate when merged documents exist, and this reopens that
                    // panel.
                    showJumpPanel();
                }
            } else if (state == 4) {
                //导出设置
                DialogHelper.showExportDialog(this, project, new EditActivityListener(this));

            } else if (state == 5) {
                //分享
                ArrayList paths = new ArrayList();
                // Tag 5 is set only by switchTab(0) while a converted file is shown, so
                // convertedPath and convertType describe that file.
                paths.add(convertedPath);
                // Uses the crop package's DialogHelper, not the one in app.dialogs imported above.
                app.crop.DialogHelper.showShareDialog(this, paths, convertType);
            }

        } else if (v.getId() == R.id.tv_sure_horizontal) {

            // refreshOptions shows only one of the two buttons, and only tvSure carries the tag.
            // Clicking the horizontal one therefore replays tvSure's click.
            binding.tvSure.performClick();
        } else if (v.getId() == R.id.ll_detect) {
            //选择检测语言
            loadLanguages();

            DialogHelper.showLanguageDialog(this, languageModels, new ResultCallback<Ocr.Lang>() {
                @Override
                public void onResult(Ocr.Lang data) {
                    CommonUtils.logI("scanlog", "onResult: 检测语言选中了 = " + data.name);
                    // The picked language takes effect at the next "translate again".
                    sourceLang = data;
                    binding.tvDetect.setText(data.name);
                }
            });
        } else if (v.getId() == R.id.ll_translate) {

            //选择翻译语言
            loadLanguages();

            DialogHelper.showLanguageDialog(this, languageModels, new ResultCallback<Ocr.Lang>() {
                @Override
                public void onResult(Ocr.Lang data) {
                    targetLang = data;
                    binding.tvTranslate.setText(data.name);
                    CommonUtils.logI("scanlog", "onResult: 翻译语言选中了 = " + data.name);
                }
            });
        } else if (v.getId() == R.id.tv_translate_again) {
            if (currentModel != null) {

                // Both languages come from these dialogs or from updateTranslateLangs.
                // TranslateAgainCallback only logs completion.
                if (sourceLang != null && targetLang != null) {
                    CommonUtils.logI("scanlog", "onClick: 重新翻译");
                    currentModel.document.recognize(sourceLang, targetLang, new TranslateAgainCallback());
                }
            }
        }
    }

    /**
     * The steps run in order: bind the views, open the project, choose the button tag from origin
     * and type, load the pages, attach the adapters, and finally reopen any earlier converted
     * file.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Look up every view of the layout; a missing one aborts with its resource name
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated without a parent. It becomes the content view once all required views are
        // found.
        View rootView = layoutInflater.inflate(R.layout.activity_edit_project, null, false);
        ActivityEditProjectBinding viewBinding = null;
        // Holds the id being looked up when a lookup fails, so the exception can name the first
        // missing view.
        int missingId;
        // Every break leaves viewBinding null. The binding is built only after all lookups in the
        // block have succeeded.
        findViews:
        {
            missingId = R.id.banner;
            Banner banner = (Banner) CommonUtils.findChildViewById(rootView, R.id.banner);
            if (banner == null) break findViews;
            missingId = R.id.cl_last_next;
            ShapeConstraintLayout clLastNext = (ShapeConstraintLayout) CommonUtils.findChildViewById(rootView, R.id.cl_last_next);
            if (clLastNext == null) break findViews;
            missingId = R.id.cl_top_tab;
            ShapeConstraintLayout clTopTab = (ShapeConstraintLayout) CommonUtils.findChildViewById(rootView, R.id.cl_top_tab);
            if (clTopTab == null) break findViews;
            missingId = R.id.file_view;
            FileReaderView fileView = (FileReaderView) CommonUtils.findChildViewById(rootView, R.id.file_view);
            if (fileView == null) break findViews;
            missingId = R.id.filter_bottom_view;
            FilterBottomView filterBottomView = (FilterBottomView) CommonUtils.findChildViewById(rootView, R.id.filter_bottom_view);
            if (filterBottomView == null) break findViews;
            missingId = R.id.fl_fragment_content;
            FrameLayout flFragmentContent = (FrameLayout) CommonUtils.findChildViewById(rootView, R.id.fl_fragment_content);
            if (flFragmentContent == null) break findViews;
            missingId = R.id.group_add_photo;
            Group groupAddPhoto = (Group) CommonUtils.findChildViewById(rootView, R.id.group_add_photo);
            if (groupAddPhoto == null) break findViews;
            missingId = R.id.group_translate;
            Group groupTranslate = (Group) CommonUtils.findChildViewById(rootView, R.id.group_translate);
            if (groupTranslate == null) break findViews;
            missingId = R.id.img_add_image;
            LoadImageView imgAddImage = (LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_add_image);
            if (imgAddImage == null) break findViews;
            missingId = R.id.img_back;
            LoadImageView imgBack = (LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_back);
            if (imgBack == null) break findViews;
            missingId = R.id.img_exchange;
            // img_exchange, tool_bar_container, tv_add_image and view_title must exist but are not
            // passed into the binding.
            if ((LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_exchange) == null) break findViews;
            missingId = R.id.img_file_tag;
            LoadImageView imgFileTag = (LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_file_tag);
            if (imgFileTag == null) break findViews;
            missingId = R.id.img_last;
            LoadImageView imgLast = (LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_last);
            if (imgLast == null) break findViews;
            missingId = R.id.img_next;
            LoadImageView imgNext = (LoadImageView) CommonUtils.findChildViewById(rootView, R.id.img_next);
            if (imgNext == null) break findViews;
            missingId = R.id.ll_detect;
            ShapeLinearLayout llDetect = (ShapeLinearLayout) CommonUtils.findChildViewById(rootView, R.id.ll_detect);
            if (llDetect == null) break findViews;
            missingId = R.id.ll_translate;
            ShapeLinearLayout llTranslate = (ShapeLinearLayout) CommonUtils.findChildViewById(rootView, R.id.ll_translate);
            if (llTranslate == null) break findViews;
            missingId = R.id.main_tool_bar;
            ShapeConstraintLayout mainToolBar = (ShapeConstraintLayout) CommonUtils.findChildViewById(rootView, R.id.main_tool_bar);
            if (mainToolBar == null) break findViews;
            missingId = R.id.rcv_bottom;
            RecyclerView rcvBottom = (RecyclerView) CommonUtils.findChildViewById(rootView, R.id.rcv_bottom);
            if (rcvBottom == null) break findViews;
            missingId = R.id.tool_bar_container;
            if ((FrameLayout) CommonUtils.findChildViewById(rootView, R.id.tool_bar_container) == null) break findViews;
            missingId = R.id.tv_add_image;
            if ((TextView) CommonUtils.findChildViewById(rootView, R.id.tv_add_image) == null) break findViews;
            missingId = R.id.tv_detect;
            TextView tvDetect = (TextView) CommonUtils.findChildViewById(rootView, R.id.tv_detect);
            if (tvDetect == null) break findViews;
            missingId = R.id.tv_img_size;
            TextView tvImgSize = (TextView) CommonUtils.findChildViewById(rootView, R.id.tv_img_size);
            if (tvImgSize == null) break findViews;
            missingId = R.id.tv_mark_num;
            ShapeTextView tvMarkNum = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_mark_num);
            if (tvMarkNum == null) break findViews;
            missingId = R.id.tv_sure;
            ShapeTextView tvSure = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_sure);
            if (tvSure == null) break findViews;
            missingId = R.id.tv_sure_horizontal;
            ShapeTextView tvSureHorizontal = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_sure_horizontal);
            if (tvSureHorizontal == null) break findViews;
            missingId = R.id.tv_tab_left;
            ShapeTextView tvTabLeft = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_tab_left);
            if (tvTabLeft == null) break findViews;
            missingId = R.id.tv_tab_right;
            ShapeTextView tvTabRight = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_tab_right);
            if (tvTabRight == null) break findViews;
            missingId = R.id.tv_title;
            TextView tvTitle = (TextView) CommonUtils.findChildViewById(rootView, R.id.tv_title);
            if (tvTitle == null) break findViews;
            missingId = R.id.tv_translate;
            TextView tvTranslate = (TextView) CommonUtils.findChildViewById(rootView, R.id.tv_translate);
            if (tvTranslate == null) break findViews;
            missingId = R.id.tv_translate_again;
            ShapeTextView tvTranslateAgain = (ShapeTextView) CommonUtils.findChildViewById(rootView, R.id.tv_translate_again);
            if (tvTranslateAgain == null) break findViews;
            missingId = R.id.view_add_click;
            View viewAddClick = CommonUtils.findChildViewById(rootView, R.id.view_add_click);
            if (viewAddClick == null) break findViews;
            missingId = R.id.view_status;
            View viewStatus = CommonUtils.findChildViewById(rootView, R.id.view_status);
            if (viewStatus == null) break findViews;
            missingId = R.id.view_title;
            if (CommonUtils.findChildViewById(rootView, R.id.view_title) == null) break findViews;

            // Argument order must match the ActivityEditProjectBinding constructor. The root view
            // is passed first.
            viewBinding = new ActivityEditProjectBinding((ConstraintLayout) rootView, banner, clLastNext, clTopTab,
                    fileView, filterBottomView, flFragmentContent, groupAddPhoto, groupTranslate,
                    imgAddImage, imgBack, imgFileTag, imgLast, imgNext,
                    llDetect, llTranslate, mainToolBar, rcvBottom, tvDetect,
                    tvImgSize, tvMarkNum, tvSure, tvSureHorizontal, tvTabLeft,
                    tvTabRight, tvTitle, tvTranslate, tvTranslateAgain, viewAddClick,
                    viewStatus);
        }
        // Reached only through a break, with missingId holding the view that was not found.
        if (viewBinding == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
        }
        ConstraintLayout root = (ConstraintLayout) rootView;
        binding = viewBinding;
        setContentView(root);
        // Sizes the status bar spacer view so the layout sits below the system status bar.
        ViewUtils.applyStatusBarHeight(binding.viewStatus);

        // Only these thirteen views route to onClick. Any other clickable view in the layout is
        // not handled there.
        TrackingClickListener.setClickListeners(this, new View[]{binding.imgBack, binding.tvTitle, binding.imgNext, binding.imgLast, binding.imgAddImage, binding.viewAddClick, binding.tvSure, binding.tvSureHorizontal, binding.llDetect, binding.llTranslate, binding.tvTranslateAgain, binding.tvTabLeft, binding.tvTabRight});

        // The Activity Result API needs registration during onCreate. The add-image route in
        // onClick uses this launcher, and EditPageListener handles its result.
        this.activityResultLauncher = registerForActivityResult(new StartActivityForResult(), new EditPageListener(this));

        // Required extra. Without it the screen closes at once.
        pageJumpModel = getIntent().getParcelableExtra("EditPageJumpModel");

        if (null == this.pageJumpModel) {

            CommonUtils.logW("scanlog", "onCreate: pageJumpModel == null ,需要使用 ({com.obbevel.scanner.action.ActionUtil#gotoEditProjectPage}) 进入 EditProjectActivity");
            // Returning here keeps the code below from touching a null pageJumpModel or project.
            finish();
            return;
        }

        ProjectManager manager = ProjectManager.instance;
        // Everything below assumes a non-null project.
        project = manager.openProject(this.pageJumpModel.projectId);

        binding.tvTitle.setText(this.project.getName());

        // The first button state depends on where the user came from. Scans of types 10, 4, 11 and
        // 7 get next step (1), other scans get save (0), and any other origin gets export (4). The
        // type and merged-document checks below can override it.
        if (TextUtils.equals(this.pageJumpModel.pageFrom, "ScanActivity")) {
            if (project.getType() == 10 || project.getType() == 4 || project.getType() == 11 || project.getType() == 7) {
                binding.tvSure.setTag(1);
                binding.tvSure.setText("下一步");
            } else {
                binding.tvSure.setTag(0);
                binding.tvSure.setText("保存");
            }
        } else {
            binding.tvSure.setTag(4);
            binding.tvSure.setText("导出");
        }

        if (this.project.getType() != 1) {
            this.project.getType();
        }

        // Type 5 sets tag 0 on groupTranslate; updateTranslateLangs shows the group only when that
        // tag is 0. The title is hidden for this type.
        if (this.project.getType() == 5) {

            binding.groupTranslate.setTag(0);
            binding.tvTitle.setVisibility(View.GONE);
        } else if (project.getType() == 31) {

            // Type 31 is a count project. It saves with tag 2 when it comes from a scan and
            // exports otherwise.
            binding.groupTranslate.setVisibility(View.GONE);
            binding.tvTitle.setText("计数结果");

            if (TextUtils.equals(pageJumpModel.pageFrom, "ScanActivity")) {
                binding.tvSure.setTag(2);
                binding.tvSure.setText("保存");
            } else {
                binding.tvSure.setTag(4);
                binding.tvSure.setText("导出");
            }

        } else {
            binding.groupTranslate.setVisibility(View.GONE);
            binding.tvTitle.setVisibility(View.VISIBLE);
        }

        project.buildMergedDocuments();
        // Any merged document opens the merged result panel on top. The button becomes "back" (3),
        // overriding every tag set above.
        LinkedList mergedDocuments = (LinkedList) project.buildMergedDocuments();
        boolean needShow = mergedDocuments.size() > 0;
        if (needShow) {

            showJumpPanel();

            binding.tvSure.setText("返回");
            binding.tvSure.setTag(3);
        }

        //工具栏
        this.optionModels = new ArrayList();
        this.optionAdapter = new EditOptionAdapter(this.optionModels);
        binding.rcvBottom.setAdapter(this.optionAdapter);
        this.optionAdapter.setOnItemClickListener(new ToolClickListener(this));

        // mode 0 opens the first page and refreshes the translation languages.
        this.loadDocuments(0, "");


        //编辑区域
        pageAdapter = new EditContentAdapter(contentModels);
        // Created after loadDocuments, so contentModels already holds every page.
        binding.banner.setAdapter(pageAdapter);
        binding.banner.addOnPageChangeListener(new EditPageListener(this));
        // Posted so the banner has laid out its pages before updateCountView looks up the holder
        // at currentIndex.
        binding.banner.post(() -> updateCountView(currentIndex));

        // This override adds an empty-list check. Otherwise each page gets the same applyFilter
        // call as the base class.
        binding.filterBottomView.callback = new FilterPanelCallback(this) {
            @Override
            public void applyToAllPages(int filterType) {
                ArrayList models = EditProjectActivity.this.contentModels;
                if (models != null && models.size() > 0) {
                    for (EditContentModel model : (ArrayList<EditContentModel>) EditProjectActivity.this.contentModels) {
                        applyFilter(EditProjectActivity.this, model, filterType);
                    }
                }
            }
        };
        // Looks for an existing converted file: first at index lastConvertedFormat, then 1 (Word), then 2
        // (Excel), and keeps the first path that passes the check. Example: only an Excel file
        // exists and its path fails the first check → the pair is (path, 2).
        int formatType = project.lastConvertedFormat;
        Pair<String, Integer> candidatePair = null;
        String filePath = project.getConvertedFilePath(formatType);
        if (!TextUtils.isEmpty(filePath)) {
            candidatePair = Pair.create(filePath, formatType);
        }
        if (null == candidatePair) {
            formatType = 1;
            filePath = project.getConvertedFilePath(formatType);
            if (!TextUtils.isEmpty(filePath)) {
                candidatePair = Pair.create(filePath, formatType);
            }
        }
        if (null == candidatePair) {
            formatType = 2;
            filePath = project.getConvertedFilePath(formatType);
            if (!TextUtils.isEmpty(filePath)) {
                candidatePair = Pair.create(filePath, formatType);
            }
        }

        if (null != candidatePair) {
            // The file is restored without switching tabs. switchTab(1) then shows the pages while
            // the left tab already holds the file.
            applyConvertResult(candidatePair.second, candidatePair.first, false);
            switchTab(1);
        }
    }

    /**
     * Index 0 shows the converted file with the single re-recognize entry (type 12) and a share
     * button (tag 5). Any other index shows the pages, rebuilds the tools and restores the saved
     * button state.
     */
    public final void switchTab(int index) {
        binding.clTopTab.setVisibility(View.VISIBLE);
        // The selected tab gets a white fill and the other a transparent one. invalidateView at
        // the end redraws both.
        ShapeDrawer leftDrawer = binding.tvTabLeft.getHelper();
        ShapeDrawer rightDrawer = binding.tvTabRight.getHelper();
        if (0 == index) {
            leftDrawer.setFillColor(ContextCompat.getColor(this, R.color.white));
            rightDrawer.setFillColor(ContextCompat.getColor(this, R.color.transparent));

            binding.fileView.setVisibility(View.VISIBLE);
            binding.imgFileTag.setVisibility(View.VISIBLE);
            binding.banner.setVisibility(View.GONE);
            binding.clLastNext.setVisibility(View.GONE);
            optionModels.clear();
            optionModels.add(new EditOptionModel(12, "重新识别", R.mipmap.icon_refresh_loading));
            if (optionAdapter != null) {
                optionAdapter.notifyDataSetChanged();
            }
            // Skipping tag 5 keeps a second switch to the file tab from overwriting the saved
            // state with share. Example: tag 4 "导出" is saved, and returning to tab 1 brings back
            // tag 4.
            if ((Integer) binding.tvSure.getTag() != 5) {
                savedButtonText = binding.tvSure.getText().toString();
                savedButtonTag = (Integer) binding.tvSure.getTag();
            }
            // The text reads "导出", but onClick treats tag 5 as share.
            binding.tvSure.setText("导出");
            binding.tvSureHorizontal.setText("导出");
            binding.tvSure.setTag(5);

        } else {

            leftDrawer.setFillColor(ContextCompat.getColor(this, R.color.transparent));
            rightDrawer.setFillColor(ContextCompat.getColor(this, R.color.white));

            binding.fileView.setVisibility(View.GONE);
            binding.imgFileTag.setVisibility(View.GONE);
            binding.banner.setVisibility(View.VISIBLE);


            //照片编辑界面
            refreshOptions();
            updatePageControls();

            // Restores only after switchTab(0) has saved something. The call from onCreate with
            // index 1 leaves the button as onCreate set it.
            if (!TextUtils.isEmpty(savedButtonText) && savedButtonTag != -1) {

                binding.tvSure.setText(savedButtonText);
                binding.tvSureHorizontal.setText(savedButtonText);
                binding.tvSure.setTag(savedButtonTag);
            }
        }

        leftDrawer.invalidateView();
        rightDrawer.invalidateView();
    }

    /**
     * Delivered on the main thread, so the adapter calls below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocumentChanged(Document.StatusEvent event) {
        // Null when the event's document is not part of this project.
        Document document = this.project.findDocument(event.docId);

        switch (event.status) {
            // Status 1 redraws the page that holds the document.
            case 1:
                if (document == null) {
                    return;
                }
                if (pageAdapter == null) {
                    return;
                }
                pageAdapter.notifyItemChanged(indexOfDocument(document));
                break;
            case 2:
                // A page deleted since, or one of another project, has nothing to redraw here.
                if (document == null) {
                    return;
                }
                // Status 2 also requires the event's docName to equal project.userId. Then it
                // redraws the page and, when that page is the visible one, refreshes the translate
                // language labels.
                if (this.pageAdapter != null && event.docName.equals(this.project.userId)) {
                    if (pageAdapter == null) {
                        return;
                    }
                    CommonUtils.logI("scanlog", "更新数据 : document.getOrder() = " + document.getOrder());
                    this.pageAdapter.notifyItemChanged(indexOfDocument(document));

                    if (currentModel != null) {
                        if (TextUtils.equals(currentModel.document.docId, document.docId)) {
                            //更新检测和翻译语言
                            updateTranslateLangs();
                        }
                    }

                    break;
                }
                break;

        }
    }

    /**
     * With secondPhase false, an existing file for this format opens at once without asking, and
     * otherwise ConfirmResultListener handles the answer. With secondPhase true the dialog is
     * always shown, with PageConfirmListener. Example: a Word file exists and secondPhase is
     * false, so it opens in the file tab.
     */
    public final void confirmConvert(int convertType, boolean secondPhase) {

        if (project == null) {
            return;
        }

        // Types other than 1 and 2 leave the format name in the message empty.
        String buttonName = convertType == 1 ? "Word" : convertType == 2 ? "Excel" : "";
        String message = String.format("是否将图片转为 %s 格式", buttonName);
        OnConfirmListener listener;
        if (secondPhase) {
            listener = new PageConfirmListener(this, convertType);
        } else {
            String path = project.getConvertedFilePath(convertType);
            if (!TextUtils.isEmpty(path)) {
                applyConvertResult(convertType, path, true);
                return;
            }
            listener = new ConfirmResultListener(this, convertType);
        }

        DialogHelper.showConfirm(this, message, "可能需要等待一分钟左右", listener);
    }

    /**
     * mode 1 jumps to the page with documentId when it is found; mode 0 stays on the first
     * page and refreshes the languages.
     */
    public final void loadDocuments(int mode, String documentId) {

        // An empty project returns before anything is cleared, so the previous pages and
        // currentIndex stay as they were.
        ArrayList<Document> documents = (ArrayList) this.project.listSortedDocuments();
        if (documents.size() == 0) {
            return;
        }

        contentModels.clear();

        // A mode-0 load, or a documentId that is not found, lands on the first page.
        currentIndex = 0;
        int pageIndex = -1;
        for (int i = 0; i < documents.size(); i++) {
            Document document = documents.get(i);
            contentModels.add(new EditContentModel(document));
            // An empty id never matches. With duplicate ids the last match wins.
            if (!TextUtils.isEmpty(documentId)) {
                if (TextUtils.equals(document.docId, documentId)) {
                    pageIndex = i;
                }
            }
        }

        if (mode == 1) {
            if (pageIndex != -1) {
                currentIndex = pageIndex;
            }
        }

        // Always in range, because the list is non-empty and currentIndex is either 0 or a matched
        // index.
        currentModel = (EditContentModel) contentModels.get(currentIndex);

        if (mode == 0) {
            updateTranslateLangs();
        }

        updatePageControls();
        refreshOptions();


        // A fresh single-page scan of type 1 opens straight into the edit scene with scene 0.
        // Because scene 0 equals NO_PROGRESS, back does not end that scene through onDone.
        if (TextUtils.equals("ScanActivity", pageJumpModel.pageFrom) && project.getType() == 1 && contentModels.size() == 1) {
            showProgressScene(currentModel, 0);
        }

    }

    /**
     * Runs from the posted call in onCreate, after the banner has laid out.
     */
    public final void updateCountView(int position) {
        if (binding == null || binding.banner == null) {
            return;
        }

        // The banner's ViewPager2 holds its pages in an inner RecyclerView as first child. A
        // position that is not laid out yields a null holder, which hides the count label.
        RecyclerView content = (RecyclerView) binding.banner.getViewPager2().getChildAt(0);
        RecyclerView.ViewHolder holder = content.findViewHolderForAdapterPosition(position);
        if (holder instanceof EditContentAdapter.CountViewHolder) {
            countView = ((EditContentAdapter.CountViewHolder) holder).countView;
            binding.tvMarkNum.setVisibility(View.VISIBLE);
            binding.tvMarkNum.setText("" + countView.getNum());

            // Each call replaces the callback, so only the current page's count view keeps the
            // label up to date.
            countView.resultCallback = new ResultCallback() {
                @Override
                public void onResult(Object data) {
                    Integer num = (Integer) data;

                    binding.tvMarkNum.setText("" + num);
                }
            };
        } else {
            binding.tvMarkNum.setVisibility(View.GONE);
            countView = null;
        }
    }

    /**
     * Add order is display order, and delete always comes last. Example: a one-page type 31
     * project gets crop, re-recognize (9), share and delete, which is four entries, so the
     * horizontal button is used.
     */
    public final void refreshOptions() {
        this.optionModels.clear();
        int type = this.project.getType();
        // Types 101–199 get no text-recognition entry.
        boolean isManual = type > 100 && type < 200;
        this.optionModels.add(new EditOptionModel(1, "裁切旋转", R.mipmap.icon_edit_cut));
        // Types 4, 5, 31 and 32 get no filter entry.
        if (type != 4 && type != 5 && type != 31 && type != 32) {
            this.optionModels.add(new EditOptionModel(0, "滤镜", R.mipmap.icon_edit_filter));
        }
        if (type == 31) {
            this.optionModels.add(new EditOptionModel(9, "重新识别", R.mipmap.icon_refresh_loading));
        }

        // Sorting is offered only when there are at least two pages.
        if (contentModels.size() > 1) {
            this.optionModels.add(new EditOptionModel(3, "排序", R.mipmap.icon_edit_order));
        }

        if (type == 5) {
            optionModels.add(new EditOptionModel(6, "提取文字", R.mipmap.icon_edit_text));
        } else {

            if (!isManual) {
                if (type != 31 && type != 32) {
                    this.optionModels.add(new EditOptionModel(5, "文字识别", R.mipmap.icon_edit_text));
                }
            }
        }

        if (type == 0 || type == 1 || type == 2 || type == 10 || type == 12 || type == 11) {
            this.optionModels.add(new EditOptionModel(51, "转Word", R.mipmap.icon_exportword));
            this.optionModels.add(new EditOptionModel(52, "转Excel", R.mipmap.icon_exportexcel));
        }

        // The erase/undo pair depends on whether the current page already has an erasure path.
        // With no current document, neither entry is added.
        if (type != 31 && type != 32 && type != 5) {
            if (null != this.currentModel && null != this.currentModel.document) {
                if (TextUtils.isEmpty(this.currentModel.document.getErasurePath())) {
                    this.optionModels.add(new EditOptionModel(10, "擦除手写", R.mipmap.icon_tumo));
                } else {
                    this.optionModels.add(new EditOptionModel(11, "撤销擦除", R.mipmap.icon_revoke));
                }
            }
        }

        if (type == 31) {
            this.optionModels.add(new EditOptionModel(61, "分享", R.mipmap.icon_share));
        }

        this.optionModels.add(new EditOptionModel(2, "删除", R.mipmap.icon_edit_delete));

        //动态调整底部操作的按钮大小
        int containerWidth;
        // Four or fewer entries show tvSureHorizontal, copying tvSure's text, and leave the rest
        // of the width to the entries. Example: a 1080 px screen with a 200 px button and 20 px
        // margins on each side gives 840 px.
        if (optionModels.size() <= 4) {
            binding.tvSure.setVisibility(View.GONE);

            binding.tvSureHorizontal.setText(binding.tvSure.getText());
            binding.tvSureHorizontal.setVisibility(View.VISIBLE);

            ViewGroup.MarginLayoutParams surParams = (ConstraintLayout.LayoutParams) binding.tvSureHorizontal.getLayoutParams();

            containerWidth = DisplayUtil.getScreenWidth(this) - surParams.width - surParams.leftMargin - surParams.rightMargin;
        } else {
            binding.tvSure.setVisibility(View.VISIBLE);
            binding.tvSureHorizontal.setVisibility(View.GONE);
            // With more than four entries, the list gets the whole screen width and tvSure is
            // shown instead.
            containerWidth = DisplayUtil.getScreenWidth(this);
        }

        if (optionAdapter != null) {

            // lastCount goes back to 0 whenever the width changes.
            if (optionAdapter.containerWidth != containerWidth) {
                optionAdapter.lastCount = 0;
            }

            optionAdapter.containerWidth = containerWidth;
            optionAdapter.notifyDataSetChanged();
        }

        // The add-photo controls show only while the page count is above 0 and below the project
        // maximum.
        if (null != this.contentModels && this.contentModels.size() > 0 && this.contentModels.size() < this.project.getMaxPageCount()) {
            binding.groupAddPhoto.setVisibility(View.VISIBLE);
            binding.groupAddPhoto.setTag(0);
        } else {
            binding.groupAddPhoto.setVisibility(View.GONE);
            binding.groupAddPhoto.setTag(View.GONE);
        }
    }

    public final void updatePageIndicator() {

        if (binding == null) {
            return;
        }

        // Uses a one-based position, for example "2/5" on the second of five pages.
        binding.tvImgSize.setText(String.format("%d/%d", (currentIndex + 1), contentModels.size()));

        if (null == backIcon) {
            backIcon = DrawableUtils.createTintedDrawable(this, R.mipmap.icon_small_back, R.color.black_10);
        }

        // The arrows change only while visible. The first page greys "previous", the last greys
        // "next", and middle pages show both arrows normally.
        if (binding.clLastNext.getVisibility() == View.VISIBLE) {
            if (currentIndex == 0) {
                binding.imgLast.setImage(backIcon);
            } else if (currentIndex == contentModels.size() - 1) {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
                binding.imgNext.setImage(backIcon);
                // Returns early so the greyed "next" arrow is not reset to normal below.
                return;
            } else {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
            }

            binding.imgNext.setImage(R.mipmap.icon_small_back);
        }
    }

    /**
     * Starts a single-page edit scene. The sub-tool opens crop options for this one model, and the
     * pages stop swiping while the add and arrow controls hide. progressListener.onDone undoes all
     * of this. Count types 31 and 32 never start one.
     */
    public final void showProgressScene(EditContentModel imgModel, int progressScene) {

        if (null == this.project) {
            return;
        }

        if (null == imgModel) {
            return;
        }

        if (this.project.getType() == 31 || this.project.getType() == 32) {
            return;
        }

        // The listener, the cache entry and the result handler are created only when no scene is
        // running. A second call during a scene keeps the first scene number.
        if (this.progressListener == null) {
            progressListener = new CacheHolder() {
                @Override
                public void onDone() {

                    // Puts back the toolbar, swiping and the regular tools, and clears both
                    // listeners so a later call can start a new scene.
                    if (binding != null) {
                        binding.mainToolBar.setVisibility(View.VISIBLE);
                        binding.banner.setUserInputEnabled(true);
                        FilterBottomView bottomView = binding.filterBottomView;
                        bottomView.setVisibility(View.GONE);
                        bottomView.setShowHandleProgressView(false);
                        progressListener = null;
                        subToolResultListener = null;
                        updatePageControls();
                        refreshOptions();

                    }
                }
            };
            // handleBackAction reads this key to decide whether back ends the scene.
            CacheHolder.CACHE.put("progressScenes", progressScene);
            subToolResultListener = new SubToolResultHandler(this);
        }

        CacheHolder listener = progressListener;
        if (listener == null) {
            return;
        }

        if (binding == null) {
            return;
        }

        showSubTool();
        SubToolFragment subTool = this.subTool;
        if (imgModel != null) {
            // The fragment gets a one-item list, so the page is at index 0. These fields are set
            // before showCropRegionOptions is called.
            subTool.position = -1;
            subTool.isEditMode = true;
            subTool.mode = progressScene;
            ArrayList<EditContentModel> models = new ArrayList<>();
            models.add(imgModel);
            subTool.showCropRegionOptions(models, 0);
        }

        this.binding.groupAddPhoto.setVisibility(View.GONE);
        this.binding.clLastNext.setVisibility(View.GONE);
        this.binding.banner.setUserInputEnabled(false);
    }

    /**
     * The fragment and its listener are created once. The fragment is added to the container on
     * every call.
     */
    public final void showSubTool() {
        if (null == this.subTool) {
            this.subTool = new SubToolFragment();
            this.subTool.listener = new SubToolHandler(this) {
            };
        }

        addFragment(this.subTool, this.binding.flFragmentContent.getId());
        binding.flFragmentContent.setVisibility(View.VISIBLE);
        this.subTool.setBackEnabled(true);
    }

    public final void moveToPage(boolean isForward) {
        if (binding == null) {
            return; // Early return if binding is null
        }

        int totalPages = contentModels.size();
        int targetIndex;

        if (isForward) {
            // Handle next page
            targetIndex = currentIndex + 1;
            if (targetIndex >= totalPages) {
                return; // Already at last page
            }
        } else {
            // Handle previous page
            targetIndex = currentIndex - 1;
            if (targetIndex < 0) {
                return; // Already at first page
            }
        }

        // The arrows only ask the banner to change page.
        binding.banner.setCurrentItem(targetIndex);
    }

    /**
     * Back first ends a running scene whose number is not NO_PROGRESS. Otherwise it returns to the
     * merged panel if one exists, asks about saving for tags 0 and 2, or finishes.
     */
    public final void handleBackAction() {
        if (binding == null) return;

        if (progressListener != null) {
            Integer scene = CacheHolder.CACHE.get("progressScenes");
            if ((scene == null ? NO_PROGRESS : scene) != NO_PROGRESS) {
                progressListener.onDone();
                return;
            }
        }
        if (pageJumpFragment != null) {
            showFragment(pageJumpFragment);
            binding.flFragmentContent.setVisibility(View.VISIBLE);
        } else {
            // Tags 0 and 2 are the unsaved states. "不保存" finishes without saving, and "保存" goes to
            // EditActivityListener.
            int buttonTag = (int) binding.tvSure.getTag();
            if (2 == buttonTag || 0 == buttonTag) {
                //是否保存拍摄的图片
                DialogHelper.showConfirmDialog(this, "是否保存拍摄的图片?", "保存后可在首页 文档 中查看", "不保存", "保存", () -> finish(), new EditActivityListener(this));

            } else {
                finish();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Enabled dispatcher callbacks take precedence. Only without them does this screen's own
        // back logic run.
        if (getOnBackPressedDispatcher().hasEnabledCallbacks()) {
            super.onBackPressed();
        } else {
            handleBackAction();
        }
    }

    /**
     * Static, so the filter callbacks can call it with their stored activity.
     */
    public static void applyFilter(EditProjectActivity activity, EditContentModel model, int filterType) {

        if (model == null) return;

        Document document = model.document;

        // Picking the filter the page already has does nothing.
        if (document == null || model.filterType == filterType) {
            return;
        }

        FilterTaskCallback callback = new FilterTaskCallback(activity);
        TaskRunner.execute(new FilterTask(document, filterType, callback));
        // The filter is recorded right after the task starts, so a repeated pick is ignored while
        // it runs.
        model.filterType = filterType;

        if (activity.pageAdapter != null) {

            // Redraws the item at currentIndex rather than this model's own index. Applying to all
            // pages therefore redraws only the visible page here.
            activity.pageAdapter.notifyItemChanged(activity.currentIndex);
        }
    }

    /**
     * Hides the main toolbar and binds the current page and the page count. showHandleProgress is
     * true when called from the edit scene.
     */
    public static void showFilterPanel(EditProjectActivity activity, boolean showHandleProgress) {
        activity.binding.mainToolBar.setVisibility(View.GONE);
        activity.binding.filterBottomView.setVisibility(View.VISIBLE);
        EditContentModel model = activity.currentModel;
        if (model != null && model.document != null) {
            ArrayList models = activity.contentModels;
            if (models != null) {
                activity.binding.filterBottomView.bindContent(model, models.size(), showHandleProgress);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (binding != null) {
            // Stops the reader held by the file view when the screen is destroyed.
            TbsReaderView reader = binding.fileView.reader;
            if (reader != null) {
                reader.onStop();
            }
        }
    }

    /**
     * Matches by reference, not by docId, and returns -1 when no model holds this document.
     */
    public final int indexOfDocument(Document document) {

        for (int i = 0; i < this.contentModels.size(); i++) {

            EditContentModel model = (EditContentModel) this.contentModels.get(i);
            if (model.document == document) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Known formats show a loading popup that back and outside taps cannot dismiss. An unknown
     * format gets no popup, toast or file view, but the callback still receives the result.
     */
    public final void convertFormat(int formatType, boolean force, ResultCallback<String> callback) {

        if (project == null) {
            return;
        }

        String formatName = "";

        switch (formatType) {
            case 1:
                formatName = "Word";
                break;
            case 2:
                formatName = "Excel";
                break;
        }

        if (!TextUtils.isEmpty(formatName)) {
            String loadingText = String.format("%s文档转换中…", formatName);
            // Any earlier popup is dismissed and dropped before a new one is created.
            if (convertPopup != null) {
                if (convertPopup.isShow()) {
                    convertPopup.dismiss();
                }
                convertPopup = null;
            }

            this.convertPopup = new ConvertPopupView(this, loadingText);
            PopupInfo options = new PopupInfo();
            options.isDismissOnBackPressed = Boolean.FALSE;
            options.isDismissOnTouchOutside = Boolean.FALSE;

            this.convertPopup.popupInfo = options;
            this.convertPopup.show();
        }

        // An effectively final copy that the anonymous callback can capture.
        String formatLabel = formatName;

        // On success, the steps run in order: dismiss the popup, show the toast, call the caller's
        // callback, then show the file in the file tab.
        project.convertDocument(formatType, force, new UploadCallback() {
            @Override
            public void onComplete(Object result) {
                String data = (String) result;
                if (!TextUtils.isEmpty(formatLabel)) {
                    if (convertPopup != null && convertPopup.isShow()) {
                        convertPopup.dismiss();
                    }
                }

                if (!TextUtils.isEmpty(formatLabel)) {
                    ToastUtil.showError(EditProjectActivity.this, String.format("图片转%s完成", formatLabel));
                }

                if (callback != null) {
                    callback.onResult(data);
                }

                if (!TextUtils.isEmpty(formatLabel)) {
                    applyConvertResult(formatType, data, true);
                }
            }

            // Progress is not shown, because the popup only holds its loading text.
            @Override
            public void onProgress(int progress, int total, String path) {

            }

            @Override
            public void onError(long code, String message) {
                if (!TextUtils.isEmpty(formatLabel)) {
                    if (convertPopup != null && convertPopup.isShow()) {
                        convertPopup.dismiss();
                    }
                }
                // On error, the caller's callback receives an empty string, which matches the
                // contract used in onClick.
                ToastUtil.showError(EditProjectActivity.this, "格式转换失败, " + Objects.toString(message, ""));
                if (callback != null) {
                    callback.onResult("");
                }
            }
        });
    }

    /**
     * Types 1 and 2 set the tab label and corner icon, while any other type keeps the previous
     * ones. The file opens either way and becomes the share target.
     */
    public final void applyConvertResult(int convertType, String filePath, boolean shouldSwitch) {
        if (convertType == 2) {
            binding.tvTabLeft.setText("Excel");
            binding.imgFileTag.setImage(R.mipmap.icon_subscript_excel);
        } else if (convertType == 1) {
            binding.tvTabLeft.setText("Word");
            binding.imgFileTag.setImage(R.mipmap.icon_subscript_word);
        }

        binding.fileView.openFile(filePath);

        this.convertType = convertType;
        this.convertedPath = filePath;
        if (shouldSwitch) {
            switchTab(0);
        }
    }

    /**
     * Does nothing without a current document. DocumentProcessTask runs with mode 1 on the current
     * page.
     */
    public final void eraseHandwriting(ResultCallback<String> callback) {
        if (currentModel == null) return;

        Document currentDocument = currentModel.document;

        if (currentDocument == null) return;

        UploadCallback targetCallback = new UploadCallback() {
            @Override
            public void onError(long code, String message) {

                if (callback != null) {
                    callback.onResult("");
                }
                ToastUtil.showError(EditProjectActivity.this, "操作失败, " + Objects.toString(message, ""));
            }

            @Override
            public void onComplete(Object result) {
                // Update option model if needed
                if (optionModels != null) {

                    // Turns the first erase entry (10) into undo (11) in place and redraws only
                    // that row, without rebuilding the list.
                    for (int i = 0; i < optionModels.size(); i++) {

                        EditOptionModel optionModel = (EditOptionModel) optionModels.get(i);

                        if (optionModel.type == 10) {
                            optionModel.type = 11;
                            optionModel.resId = R.mipmap.icon_revoke;
                            optionModel.typeName = "撤销擦除";
                            optionAdapter.notifyItemChanged(i);
                            break;
                        }
                    }
                }

                ToastUtil.showError(EditProjectActivity.this, "擦除手写完成");

                // The callback receives an empty string on both success and failure.
                if (callback != null) {
                    callback.onResult("");
                }
            }
        };

        TaskRunner.execute(new DocumentProcessTask(currentDocument, targetCallback, 1));
    }

    public final void showJumpPanel() {

        // The fragment is created once with the project and the jump model. setupPager runs here
        // only if its view binding already exists.
        if (pageJumpFragment == null) {
            pageJumpFragment = new MergedResultFragment();
            pageJumpFragment.project = project;
            pageJumpFragment.jumpModel = pageJumpModel;
            if (pageJumpFragment.binding != null) {
                pageJumpFragment.setupPager();
            }
            pageJumpFragment.listener = new ProjectEditCallback(this) {
            };
        }
        binding.flFragmentContent.setVisibility(View.VISIBLE);
        // The container is shown and the fragment added on every call.
        addFragment(pageJumpFragment, binding.flFragmentContent.getId());
    }

    public final void loadLanguages() {

        if (languageModels == null) {
            Ocr.Lang[] langs = Ocr.getAllLangs();
            languageModels = new ArrayList();
            // Only the first 25 languages of Ocr.getAllLangs go into the list.
            for (int i = 0; i < 25; i++) {
                Ocr.Lang lang = langs[i];
                languageModels.add(new LanguageModel(lang));
            }
        }
    }

    public final void updatePageControls() {
        // A single page hides the arrows and skips the indicator update.
        if (contentModels.size() == 1) {
            binding.clLastNext.setVisibility(View.GONE);
        } else {
            binding.clLastNext.setVisibility(View.VISIBLE);
            updatePageIndicator();
        }
    }

    public final void updateTranslateLangs() {
        if (currentModel != null && currentModel.document != null) {
            // Only type-5 documents that have a stored translate result update the labels and
            // languages.
            if (currentModel.document.getType() == 5) {

                Document.TranslateImageResult imageResult = currentModel.document.readTranslateResult();
                if (imageResult != null) {

                    // The tag set in onCreate for type 5 decides whether the group becomes
                    // visible.
                    boolean shouldShow = (int) binding.groupTranslate.getTag() == 0;
                    if (shouldShow) {
                        binding.groupTranslate.setVisibility(View.VISIBLE);
                    }
                    binding.tvDetect.setText(imageResult.fromLang);
                    binding.tvTranslate.setText(imageResult.toLang);
                    // Both languages are looked up by the names stored in the result, so
                    // re-translation starts from the pair last used.
                    sourceLang = Ocr.findByName(imageResult.fromLang);
                    targetLang = Ocr.findByName(imageResult.toLang);
                }
            }
        }
    }

    /**
     * Tag 2 "save" of a count project: the marked count image goes to the gallery, then the
     * button turns into export (4). Runs off the main thread.
     */
    public final void saveCount() {
        CountNumberView view = countView;
        if (view == null) {
            return;
        }
        // The file name is the current millisecond count followed by count_num.jpg, so saves get
        // distinct names unless made in the same millisecond.
        Bitmap bitmap = view.getShareResult();
        ImageUtils.insertToGallery(bitmap, this, System.currentTimeMillis() + "count_num.jpg", "");
        // The toast and the button change need the UI thread, because this method runs on the
        // executor.
        runOnUiThread(() -> {
            ToastUtil.showToast(this, "保存成功");
            binding.tvSure.setText("导出");
            binding.tvSureHorizontal.setText("导出");
            binding.tvSure.setTag(4);
        });
    }

    /** The filter panel's host: a pick applies to one page or, with the box checked, to all. */
    public static class FilterPanelCallback implements FilterBottomView.FilterCallback {
        /**
         * Every filter call goes through applyFilter with this activity.
         */
        public final EditProjectActivity activity;

        public FilterPanelCallback(EditProjectActivity activity) {
            this.activity = activity;
        }

        @Override
        public void applyToAllPages(int filterType) {
            for (Object model : activity.contentModels) {
                applyFilter(activity, (EditContentModel) model, filterType);
            }
        }

        @Override
        public void applyToCurrentPage(int filterType) {
            // Applies only to currentModel, and applyFilter returns early when it is null.
            applyFilter(activity, activity.currentModel, filterType);
        }

        /** Checking "all pages" applies the chosen filter to every page at once. */
        public void onBoxChecked(int filterType) {
            applyToAllPages(filterType);
        }
    }

    /** The sub-tool fragment's host. */
    public static class SubToolHandler implements SubToolFragment.SubToolListener {
        /**
         * The activity this listener belongs to.
         */
        public final EditProjectActivity activity;

        public SubToolHandler(EditProjectActivity activity) {
            this.activity = activity;
        }
    }

    /** Set while a single-page edit scene runs (showProgressScene). */
    public SubToolResultListener subToolResultListener;

    /**
     * Created in showProgressScene and cleared by the scene's onDone.
     */
    public static class SubToolResultHandler implements SubToolResultListener {
        public final EditProjectActivity activity;

        public SubToolResultHandler(EditProjectActivity activity) {
            this.activity = activity;
        }

        /** Closing the crop step ends the scene. */
        public void onCancel() {
            // A cancel that arrives after the scene has ended does nothing.
            if (activity.progressListener != null) {
                activity.progressListener.onDone();
            }
        }
    }

    /**
     * The scene's crop step is done: next comes the filter panel in progress mode, whose next
     * step ends the scene (CacheHolder.onDone).
     */
    public static void finishSubTool(EditProjectActivity activity, boolean next) {
        // next becomes showHandleProgress, which puts the filter panel in its scene mode.
        showFilterPanel(activity, next);
    }

    /** The merged-result panel's host: its "edit" hides the panel over the pages of this screen. */
    public static class ProjectEditCallback implements MergedResultFragment.ResultActionListener {
        public final EditProjectActivity editActivity;

        public ProjectEditCallback(EditProjectActivity editActivity) {
            this.editActivity = editActivity;
        }

        @Override
        public void onCropPage() {
            // Hiding keeps the fragment, so handleBackAction can show it again later.
            editActivity.getSupportFragmentManager().beginTransaction().hide(editActivity.pageJumpFragment).commit();
            editActivity.binding.flFragmentContent.setVisibility(View.GONE);
        }
    }
}
