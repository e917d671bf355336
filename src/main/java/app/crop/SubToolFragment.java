/*
 * Drives the sub-tool panel of the project editor: callers pick a tool with showCropRegionOptions
 * or showTextOptions, which load the page models and option list, and refreshUi redraws title,
 * buttons, option row and page banner from that shared state. Option clicks rotate, reset or
 * auto-fit the crop view, copy recognised text or swap a translated page's text and picture, while
 * header clicks page through models, retry translation or recognition, or pick languages. Whether
 * cropView or ocrResultView is live depends on the banner holder that bindCropView finds for the
 * current page. closeSubTool writes crop and rotation changes back to each document through
 * background tasks, notifies the hosting EditProjectActivity and resets the mode fields. binding
 * exists only between onCreateView and onDestroyView, and most methods return early without it.
 */
package app.crop;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import android.content.ClipData;
import android.content.ClipboardManager;
import app.convert.ProjectManager;
import app.convert.RotateDocumentTask;
import app.convert.TaskRunner;
import app.convert.TraceLog;
import app.convert.UploadCallback;
import app.databinding.FragmentSubToolBinding;
import app.dialogs.DialogHelper;
import app.util.ToastUtil;
import com.obbevel.common.utils.DrawableUtils;
import app.ui.BaseFragment;
import app.common.CommonUtils;
import com.obbevel.common.imageview.view.LoadImageView;
import com.obbevel.common.utils.ActivityUtils;
import com.obbevel.common.utils.DispatchRunnable;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.common.utils.TrackingClickListener;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.common.view.baseView.ShapeConstraintLayout;
import com.obbevel.common.view.baseView.ShapeLinearLayout;
import com.obbevel.common.view.baseView.ShapeTextView;
import com.obbevel.scanner.CropImageView;
import com.obbevel.scanner.EditProjectActivity;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.LanguageModel;
import com.obbevel.scanner.edit.OcrResultView;
import com.obbevel.scanner.edit.SubToolOptionModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import kotlin.Triple;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubToolFragment extends BaseFragment implements TrackingClickListener {

    /**
     * Same value that closeSubTool restores into mode.
     */
    public static final int DEFAULT_MODE = 0;

    /**
     * Stays -1 until setModels runs; onViewCreated only scrolls the banner when it is 0 or more.
     */
    public int position = -1;//前后切换时，得到当前模块所在的位置
    /**
     * Compared with 0 by the back/close handler in onClick and reset to 0 by closeSubTool.
     */
    public int mode;  //子工具的模式
    public CutOptionAdapter optionAdapter;//选项适配器
    /**
     * When true, refreshUi shows the next-step button and tags it 0; closeSubTool clears it.
     */
    public boolean isEditMode;//是否是编辑模式
    /**
     * Chosen by setModels from the given position; the crop, rotation, copy and retry actions act
     * on it and return or skip while it is null.
     */
    public EditContentModel currentModel;//当前选择的编辑模块
    public ContentBannerAdapter pageAdapter;
    public FragmentSubToolBinding binding;

    /**
     * Handed to optionAdapter in onViewCreated; the show*Options methods clear and refill this
     * same list, then refreshUi notifies the adapter.
     */
    public ArrayList<SubToolOptionModel> options = new ArrayList<>();
    /**
     * Written into both title views by refreshUi; an empty title leaves their text unchanged.
     */
    public String title;
    /**
     * Picks refreshUi's bottom layout: -1 for the crop/rotate tool, 0 for the retranslate row, 1
     * for the re-recognize button; closeSubTool resets it to -1.
     */
    public int actionType = -1;

    /**
     * Both languages are chosen through the language dialogs in onClick and both must be set
     * before a retranslation runs.
     */
    public Ocr.Lang detectLang;//检测语言的类型
    public Ocr.Lang translateLang;//翻译语言的类型
    /**
     * Built on the first language dialog by ensureLanguages and reused afterwards.
     */
    public ArrayList<LanguageModel> languages;//语言
    /**
     * Cast to EditProjectActivity.SubToolHandler to reach the hosting activity; while null,
     * next-step and close skip all activity notifications.
     */
    public SubToolListener listener;
    /**
     * bindCropView sets this or cropView, depending on which holder the current page has, and
     * clears the other.
     */
    public OcrResultView ocrResultView;
    public CropImageView cropView;
    /**
     * Greyed arrow for the end of the pager that cannot be moved past, created once by
     * updatePageIndicator.
     */
    public Drawable backIcon;

    /**
     * Pages shown by the banner; setModels clears and refills this same list instead of replacing
     * it, since pageAdapter was built on it in onViewCreated.
     */
    public ArrayList<EditContentModel> models = new ArrayList<>();
    /**
     * Registered in onAttach, disabled by closeSubTool while the panel is hidden and removed in
     * onDestroyView.
     */
    public OnBackPressedCallback backCallback;

    public final void setBackEnabled(boolean enabled) {
        // Does nothing before onAttach has created the callback.
        if (backCallback != null) {
            backCallback.setEnabled(enabled);
        }
    }

    /** 旋转裁切视图：1 为左转，2 为右转 */
    public final void rotationCropView(int rotationOption) {
        // Needs both a model and a crop view on the current page; otherwise the rotate option does
        // nothing.
        if (currentModel == null || cropView == null) {
            return;
        }
        int rotation = currentModel.getRotation();
        // A rotation of -1 is treated as 0 degrees so the arithmetic below starts from an upright
        // page.
        if (rotation == -1) {
            rotation = 0;
        }
        switch (rotationOption) {
            case 1:
                // Adding 360 before subtracting keeps the result non-negative: 0 becomes (0 + 360
                // - 90) % 360 = 270, and 90 becomes 0; any option other than 1 or 2 stores the
                // rotation unchanged.
                rotation = (rotation + 360 - 90) % 360;
                break;
            case 2:
                rotation = (rotation + 90) % 360;
                break;
        }
        // Stored on the model so that closeSubTool can queue a RotateDocumentTask when
        // isChangeRotation reports a change.
        currentModel.setRotation(rotation);
        View view = cropView;
        CommonUtils.log("dbg", "rotationCropView: newRotation = " + rotation);
        if (binding != null && currentModel != null) {
            int imageWidth;
            int imageHeight;
            // Quarter turns use the model's rotation90Width and rotation90Height instead of the
            // plain image size, because the view is resized first and then turned by the full
            // angle.
            if (rotation != 90 && rotation != 270) {
                imageWidth = currentModel.imageWidth;
                imageHeight = currentModel.imageHeight;
            } else {
                imageWidth = currentModel.rotation90Width;
                imageHeight = currentModel.rotation90Height;
            }
            ViewUtils.setSize(view, imageWidth, imageHeight);
            view.setRotation(rotation);
        }
    }

    // -----------------------------------------------------------------
    // Data / option setup
    // -----------------------------------------------------------------

    /** 更新 title + option list + models，刷新界面 */
    public final void showCropRegionOptions(List<EditContentModel> models, int position) {
        // A null or empty list leaves the current tool state untouched.
        if (models == null || models.size() == 0) {
            return;
        }
        // -1 makes refreshUi show the title row and hide the translate group.
        actionType = -1;
        // optionType 1 is stamped on every page model; showTextOptions stamps 5.
        setModels(models, position, 1);
        options.clear();
        // Type codes 35 to 38 are the values onOptionClick switches on: rotate left, rotate right,
        // select all and automatic outline.
        options.add(new SubToolOptionModel(35, "左转", R.mipmap.icon_rotate_left));
        options.add(new SubToolOptionModel(36, "右转", R.mipmap.icon_rotate_right));
        options.add(new SubToolOptionModel(37, "全选", R.mipmap.icon_cut_all));
        options.add(new SubToolOptionModel(38, "自动", R.mipmap.icon_cut_automatic));
        title = "裁切旋转";
        refreshUi();
    }

    public final void showTextOptions(List<EditContentModel> models, int position) {
        if (models == null || models.size() == 0) {
            return;
        }
        // Same flow as showCropRegionOptions, with the single copy-text option (type 40) and
        // actionType 1, which makes refreshUi show the re-recognize button.
        setModels(models, position, 5);
        options.clear();
        options.add(new SubToolOptionModel(40, "复制文字", R.mipmap.icon_copy));
        title = "文字识别";
        actionType = 1;
        refreshUi();
    }

    public final void setModels(List<EditContentModel> models, int position, int optionType) {
        // An out-of-range position is still stored but keeps the previous currentModel.
        this.position = position;
        if (position < models.size()) {
            currentModel = models.get(position);
        }
        this.models.clear();
        // The caller's model objects themselves get the new optionType before being added to
        // this.models.
        for (EditContentModel model : models) {
            model.optionType = optionType;
            this.models.add(model);
        }
    }

    /** 刷新界面：更新 顶部标题和按钮   */
    public final void refreshUi() {
        // Returns while there is no view; onViewCreated calls this again once binding exists.
        if (binding == null) {
            return;
        }
        if (!TextUtils.isEmpty(title)) {
            binding.tvTitle.setText(title);
            binding.tvBottomTitle.setText(title);
        }
        if (isEditMode) {
            //切图模块，需要显示 下一步按钮
            binding.tvNextStep.setVisibility(View.VISIBLE);
            // The tag records the mode for the width calculation below: 0 in edit mode,
            // View.GONE's value otherwise, which is never 0.
            binding.tvNextStep.setTag(0);
            binding.viewClose.setVisibility(View.GONE);
            binding.imgClose.setVisibility(View.GONE);
        } else {
            binding.tvNextStep.setVisibility(View.GONE);
            binding.tvNextStep.setTag(View.GONE);
            binding.tvNextStepHorizontal.setVisibility(View.GONE);
            binding.viewClose.setVisibility(View.VISIBLE);
            binding.imgClose.setVisibility(View.VISIBLE);
        }
        //可视屏幕的宽度除去固定按钮的宽度
        //screenWidth - 下一步按钮区域的宽度 - marginLeft - marginRight
        int screenWidth = DisplayUtil.getScreenWidth(getContext());
        int rectWidth;
        // Reading the tag back ties the width choice to the branch just taken above.
        int tag = (int) binding.tvNextStep.getTag();
        if (tag == 0) {
            //0代表编辑模式
            // 当前可选项的数量小于等于4个时，设置下一步按钮和选项是横向布局；否则纵向布局
            if (options.size() > 4) {
                binding.tvNextStep.setVisibility(View.VISIBLE);
                binding.tvNextStepHorizontal.setVisibility(View.GONE);
                rectWidth = screenWidth;
            } else {
                binding.tvNextStep.setVisibility(View.GONE);
                // The horizontal button copies the vertical button's label so both read the same.
                binding.tvNextStepHorizontal.setText(binding.tvNextStep.getText());
                binding.tvNextStepHorizontal.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) binding.tvNextStepHorizontal.getLayoutParams();
                rectWidth = screenWidth - layoutParams.width - layoutParams.leftMargin - layoutParams.rightMargin;
            }
        } else {
            rectWidth = screenWidth;
        }
        if (optionAdapter != null) {
            // lastItemCount is zeroed only when the width differs; with the same width the adapter
            // keeps its previous value.
            if (optionAdapter.containerWidth != rectWidth) {
                optionAdapter.lastItemCount = 0;// 宽度变化时重新计算
            }
            optionAdapter.containerWidth = rectWidth;
            //如果矩形的宽度有变化，刷新数据
            optionAdapter.notifyDataSetChanged();
        }
        if (pageAdapter != null) {
            pageAdapter.notifyDataSetChanged();
            // Jumps without animation, then RefreshRunnable is posted to the banner's queue so it
            // runs after this pass instead of immediately.
            binding.bannerView.setCurrentItem(position, false);
            binding.bannerView.post(new RefreshRunnable(this));
            //因为当只有一个元素的时候，我们需要gone掉下标的文本,以及前后的控件
            if (models != null && models.size() != 0) {
                if (models.size() == 1) {
                    binding.clLastNext.setVisibility(View.GONE);
                } else {
                    // clLastNext is made visible before updatePageIndicator, which only swaps the
                    // arrow icons while that container is visible.
                    binding.clLastNext.setVisibility(View.VISIBLE);
                    updatePageIndicator();
                }
            }
        }
        //是否需要改变底部显示
        switch (actionType) {
            case -1:
                //说明是裁切旋转模块
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.groupTranslate.setVisibility(View.GONE);
                break;
            case 0:
                //重新翻译
                binding.tvTitle.setVisibility(View.GONE);
                binding.groupTranslate.setVisibility(View.VISIBLE);
                binding.tvTranslateAgain.setText("重新翻译");
                updateLanguageLabels();
                break;
            case 1:
                //重新识别
                binding.tvTitle.setVisibility(View.GONE);
                // Hides the language pickers and exchange icon and keeps only the retry button;
                // onClick tells retranslation from re-recognition by this button text.
                binding.groupTranslate.setVisibility(View.GONE);
                binding.imgExchange.setVisibility(View.GONE);
                binding.llTranslate.setVisibility(View.GONE);
                binding.tvTranslateAgain.setVisibility(View.VISIBLE);
                binding.tvTranslateAgain.setText("重新识别");
                updateLanguageLabels();
                break;
        }
    }

    // -----------------------------------------------------------------
    // Click handling (TrackingClickListener)
    // -----------------------------------------------------------------

    @Override
    public final void onClick(View v) {
        // Ids come from the views registered in onViewCreated; clRoot is registered too but
        // matches no case here.
        final int id = v.getId();
        switch (id) {
            case R.id.tv_next_step:
            case R.id.tv_next_step_horizontal:
                //下一步，应该要吧切图的结果反馈给activity
                if (id == R.id.tv_next_step_horizontal) {
                    binding.tvNextStep.performClick();
                    return;
                }
                // Tells the activity the tool finished by passing true to
                // EditProjectActivity.finishSubTool, then closes with cancel false so onCancel is
                // not sent as well.
                if (listener != null) {
                    SubToolResultListener resultListener = ((EditProjectActivity.SubToolHandler) listener).activity.subToolResultListener;
                    if (resultListener != null) {
                        EditProjectActivity.finishSubTool(((EditProjectActivity.SubToolResultHandler) resultListener).activity, true);
                    }
                }
                closeSubTool(false);
                break;
            case R.id.img_back:
            case R.id.view_close:
            case R.id.tv_title: {
                //编辑模式下直接关闭页面;否则关闭子工具
                if (mode == 0 && isEditMode && ActivityUtils.isAlive(getActivity())) {
                    getActivity().finish();
                    return;
                }
                closeSubTool(true);
                break;
            }
            case R.id.img_last:
                moveToPage(false);
                break;
            case R.id.img_next:
                moveToPage(true);
                break;
            case R.id.tv_translate_again: {
                //由文字转翻译的模块,"重新翻译"
                if (currentModel == null) {
                    return;
                }
                // Which retry to run is decided by the button text that refreshUi set for
                // actionType 0 or 1.
                String btnText = binding.tvTranslateAgain.getText().toString();
                if (TextUtils.equals(btnText, "重新翻译")) {
                    // Retranslation needs both languages chosen; otherwise the click is ignored,
                    // and on completion every page is rebound.
                    if (detectLang != null && translateLang != null) {
                        CommonUtils.log("dbg", "onClick: 重新翻译");
                        currentModel.document.recognize(detectLang, translateLang, new UploadCallback<Document.TranslateImageResult>() {
                            @Override
                            public void onComplete(Document.TranslateImageResult result) {
                                CommonUtils.log("dbg", "onReady: 重新翻译完成");
                                if (pageAdapter != null) {
                                    pageAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } else if (TextUtils.equals(btnText, "重新识别")) {
                    // Re-recognition only flags the current model and rebinds its page through
                    // notifyItemChanged.
                    currentModel.needAgainIdentify = true;
                    if (pageAdapter != null) {
                        pageAdapter.notifyItemChanged(position);
                    }
                }
                break;
            }
            case R.id.ll_detect: {
                //检测的语言类型
                ensureLanguages();
                DialogHelper.showLanguageDialog(getContext(), languages, new ResultCallback<Ocr.Lang>() {
                    @Override
                    public void onResult(Ocr.Lang data) {
                        CommonUtils.log("dbg", "onResult: 检测语言选中了 = " + data.name);
                        detectLang = data;
                        if (binding != null) {
                            binding.tvDetect.setText(data.name);
                        }
                    }
                });
                break;
            }
            case R.id.ll_translate: {
                //翻译的语言类型
                ensureLanguages();
                // Mirrors the detect picker for the target language.
                DialogHelper.showLanguageDialog(getContext(), languages, new ResultCallback<Ocr.Lang>() {
                    @Override
                    public void onResult(Ocr.Lang language) {
                        translateLang = language;
                        if (binding != null) {
                            binding.tvTranslate.setText(language.name);
                        }
                    }
                });
                break;
            }
        }
    }

    // -----------------------------------------------------------------
    // Lifecycle
    // -----------------------------------------------------------------

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        CommonUtils.log("dbg", "onAttach: SubToolFragment");
        // Created enabled and added with this fragment as lifecycle owner, so the dispatcher drops
        // it when the fragment is destroyed; a back press closes the tool as a cancel.
        backCallback = new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                CommonUtils.log("dbg", "SubToolFragment: 拿到返回键");
                closeSubTool(true);
            }
        };
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hand-written view binding: each required child is looked up by id, and the first missing
        // one breaks out of the labelled block with id still holding that child's id.
        View view = inflater.inflate(R.layout.fragment_sub_tool, container, false);
        int id;
        missingId:
        {
            id = R.id.banner;
            Banner banner = (Banner) CommonUtils.findChildViewById(view, id);
            if (banner == null) {
                break missingId;
            }
            // Checked for presence only; this child is not stored in the binding.
            id = R.id.cl_bottom;
            if (CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            // The root is the ConstraintLayout passed twice to the binding, once as root and once
            // as clRoot.
            ConstraintLayout rootLayout = (ConstraintLayout) view;
            id = R.id.cl_last_next;
            ShapeConstraintLayout clLastNext = (ShapeConstraintLayout) CommonUtils.findChildViewById(view, id);
            if (clLastNext == null) {
                break missingId;
            }
            id = R.id.group_translate;
            Group groupTranslate = (Group) CommonUtils.findChildViewById(view, id);
            if (groupTranslate == null) {
                break missingId;
            }
            // Like the other presence-only children, this one must exist but is not kept.
            id = R.id.img_add_image;
            if (CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.img_back;
            LoadImageView imgBack = (LoadImageView) CommonUtils.findChildViewById(view, id);
            if (imgBack == null) {
                break missingId;
            }
            id = R.id.img_close;
            LoadImageView imgClose = (LoadImageView) CommonUtils.findChildViewById(view, id);
            if (imgClose == null) {
                break missingId;
            }
            id = R.id.img_exchange;
            LoadImageView imgExchange = (LoadImageView) CommonUtils.findChildViewById(view, id);
            if (imgExchange == null) {
                break missingId;
            }
            id = R.id.img_last;
            LoadImageView imgLast = (LoadImageView) CommonUtils.findChildViewById(view, id);
            if (imgLast == null) {
                break missingId;
            }
            id = R.id.img_next;
            LoadImageView imgNext = (LoadImageView) CommonUtils.findChildViewById(view, id);
            if (imgNext == null) {
                break missingId;
            }
            id = R.id.ll_detect;
            ShapeLinearLayout llDetect = (ShapeLinearLayout) CommonUtils.findChildViewById(view, id);
            if (llDetect == null) {
                break missingId;
            }
            id = R.id.ll_translate;
            ShapeLinearLayout llTranslate = (ShapeLinearLayout) CommonUtils.findChildViewById(view, id);
            if (llTranslate == null) {
                break missingId;
            }
            id = R.id.rcv_option;
            RecyclerView rcvOption = (RecyclerView) CommonUtils.findChildViewById(view, id);
            if (rcvOption == null) {
                break missingId;
            }
            id = R.id.tv_add_image;
            if (CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            id = R.id.tv_bottom_title;
            TextView tvBottomTitle = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvBottomTitle == null) {
                break missingId;
            }
            id = R.id.tv_detect;
            TextView tvDetect = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvDetect == null) {
                break missingId;
            }
            id = R.id.tv_img_size;
            TextView tvImgSize = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvImgSize == null) {
                break missingId;
            }
            id = R.id.tv_next_step;
            ShapeTextView tvNextStep = (ShapeTextView) CommonUtils.findChildViewById(view, id);
            if (tvNextStep == null) {
                break missingId;
            }
            id = R.id.tv_next_step_horizontal;
            ShapeTextView tvNextStepHorizontal = (ShapeTextView) CommonUtils.findChildViewById(view, id);
            if (tvNextStepHorizontal == null) {
                break missingId;
            }
            id = R.id.tv_title;
            TextView tvTitle = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_translate;
            TextView tvTranslate = (TextView) CommonUtils.findChildViewById(view, id);
            if (tvTranslate == null) {
                break missingId;
            }
            id = R.id.tv_translate_again;
            ShapeTextView tvTranslateAgain = (ShapeTextView) CommonUtils.findChildViewById(view, id);
            if (tvTranslateAgain == null) {
                break missingId;
            }
            id = R.id.view_close;
            View viewClose = CommonUtils.findChildViewById(view, id);
            if (viewClose == null) {
                break missingId;
            }
            id = R.id.view_status;
            View viewStatus = CommonUtils.findChildViewById(view, id);
            if (viewStatus == null) {
                break missingId;
            }
            id = R.id.view_title;
            if (CommonUtils.findChildViewById(view, id) == null) {
                break missingId;
            }
            // Every child found above goes into the binding in the constructor's argument order.
            binding = new FragmentSubToolBinding(rootLayout, banner, rootLayout, clLastNext, groupTranslate, imgBack,
                    imgClose, imgExchange, imgLast, imgNext, llDetect, llTranslate, rcvOption, tvBottomTitle,
                    tvDetect, tvImgSize, tvNextStep, tvNextStepHorizontal, tvTitle, tvTranslate, tvTranslateAgain,
                    viewClose, viewStatus);
            return rootLayout;
        }
        // Reached only through break missingId, since the block otherwise returns; the missing
        // view's resource name goes into the exception message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Runs on the main thread via EventBus; the event's project name and document id find the
     * changed document, and only a page of this tool holding that document is rebound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDocumentChanged(Document.StatusEvent event) {
        Document document = ProjectManager.instance.getProject(event.docName).findDocument(event.docId);
        if (document == null) {
            return;
        }

        int pos = -1;
        for (int i = 0; i < models.size(); i++) {
            // Identity comparison: a page matches only if it holds this exact Document instance.
            if (document == models.get(i).document) {
                pos = i;
                break;
            }
        }
        if (pos == -1) {
            return;
        }

        // Rebinds just the matching page so its status redraws.
        pageAdapter.notifyItemChanged(pos);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewUtils.applyStatusBarHeight(binding.viewStatus);
        // One listener serves all these views; onClick switches on their ids.
        TrackingClickListener.setClickListeners(this, new View[]{binding.imgBack, binding.tvTitle, binding.viewClose,
                binding.clRoot, binding.imgNext, binding.imgLast, binding.tvNextStep,
                binding.tvNextStepHorizontal, binding.llDetect, binding.llTranslate, binding.tvTranslateAgain});

        // Adapters are built here on the options and models lists, which show*Options may already
        // have filled before the view existed.
        optionAdapter = new CutOptionAdapter(options);
        binding.rcvOption.setAdapter(optionAdapter);
        optionAdapter.setOnItemClickListener((quickAdapter, itemView, index) -> onOptionClick(index));

        pageAdapter = new ContentBannerAdapter(getContext(), models, new DetectedLangListener(SubToolFragment.this));
        binding.bannerView.setAdapter(pageAdapter);
        binding.bannerView.addOnPageChangeListener(new CropPageChangeListener(this));
        // position stays -1 until setModels has run, so the jump and the posted RefreshRunnable
        // only happen for pages loaded earlier.
        if (position >= 0) {
            binding.bannerView.setCurrentItem(position, false);
            binding.bannerView.post(new RefreshRunnable(this));
        }

        // Draws the state set before the view existed now that binding is available.
        refreshUi();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing binding turns later refreshUi, moveToPage and updatePageIndicator calls into
        // no-ops.
        binding = null;
        if (backCallback != null) {
            // Removes the callback added in onAttach; the next attach creates a new one.
            backCallback.remove();
        }
    }

    // -----------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------

    public final void moveToPage(boolean next) {
        if (binding == null) {
            return;
        }
        int size = models.size();
        int newPos = next ? position + 1 : position - 1;
        // Stops at the ends instead of wrapping: with 3 pages at position 2, next gives 3 >= 3 and
        // returns; position itself is not changed here.
        if (next ? newPos >= size : newPos < 0) {
            return;
        }
        // Animated scroll to the neighbouring page.
        binding.bannerView.setCurrentItem(newPos);
    }

    public final void bindCropView(int newPos) {
        Banner banner = binding.bannerView;
        if (banner != null) {
            // Banner wraps a ViewPager2 whose first child is its internal RecyclerView, where the
            // holder for the given adapter position is looked up; detached pages have no holder.
            RecyclerView rcv = (RecyclerView) banner.getViewPager2().getChildAt(0);
            RecyclerView.ViewHolder holder = rcv.findViewHolderForAdapterPosition(newPos);
            // A null holder or any other holder type leaves both cropView and ocrResultView as
            // they were.
            if (holder instanceof ContentBannerAdapter.CropHolder) {
                ContentBannerAdapter.CropHolder cutHolder = (ContentBannerAdapter.CropHolder) holder;
                cropView = cutHolder.cropView;
                ocrResultView = null;
            } else if (holder instanceof ContentBannerAdapter.OcrHolder) {
                ContentBannerAdapter.OcrHolder ocrHolder = (ContentBannerAdapter.OcrHolder) holder;
                ocrResultView = ocrHolder.ocrView;
                cropView = null;
            }
        }
    }

    /** 更新 页面指示器文本和前后导航按钮图标（第一页/最后一页时灰色）  */
    public final void updatePageIndicator() {
        if (binding == null) {
            return;
        }
        // Shows a 1-based index, e.g. position 0 of 5 pages reads 1/5.
        binding.tvImgSize.setText(String.format("%d/%d", position + 1, models.size()));

        if (backIcon == null) {
            backIcon = DrawableUtils.createTintedDrawable(getContext(), R.mipmap.icon_small_back, R.color.black_10);
        }
        if (binding.clLastNext.getVisibility() == View.VISIBLE) {
            // Position 0 is checked first, so on the first page only the previous arrow is greyed
            // and on the last page only the next arrow.
            if (position == 0) {
                binding.imgLast.setImage(backIcon);
                binding.imgNext.setImage(R.mipmap.icon_small_back);
            } else if (position == models.size() - 1) {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
                binding.imgNext.setImage(backIcon);
            } else {
                binding.imgLast.setImage(R.mipmap.icon_small_back);
                binding.imgNext.setImage(R.mipmap.icon_small_back);
            }
        }
    }

    /** 关闭子工具：把旋转和裁切范围同步到文档，并通知activity  */
    public final void closeSubTool(boolean cancel) {
        // Only a crop view with edited points copies them into the current model; other pages keep
        // whatever cropPointF they already hold.
        if (cropView != null && cropView.pointChanged) {
            PointF[] points = cropView.getCropPointsMap();
            if (currentModel != null) {
                currentModel.cropPointF = points;
            }
        }
        if (models != null && models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                EditContentModel contentModel = models.get(i);
                if (contentModel.document != null) {
                    // Rotation is written to the document on a background task only when the model
                    // reports a change.
                    if (contentModel.isChangeRotation()) {
                        Document document = contentModel.document;
                        TaskRunner.execute(new RotateDocumentTask(document, contentModel.getRotation()));
                    }
                    //告诉库的裁切范围，哪些点变了
                    PointF[] points = contentModel.cropPointF;
                    // Pages without cropPointF send no crop region to their document.
                    if (points != null) {
                        TraceLog.log("setCropRegion");
                        TaskRunner.execute(new DispatchRunnable(contentModel.document, points, null, 1));
                    }
                }
                // Runs for every model, including ones without a document, after its rotation and
                // points have been passed to the queued tasks.
                contentModel.resetData();
            }
        }

        if (listener != null) {
            EditProjectActivity activity = ((EditProjectActivity.SubToolHandler) listener).activity;
            activity.refreshOptions();
            // The container is hidden while the fragment stays attached, which is why the back
            // callback is turned off next.
            activity.binding.flFragmentContent.setVisibility(View.GONE);
            // The hidden tool leaves the back key to the editor until it opens again.
            setBackEnabled(false);
            CommonUtils.log("dbg", "close: subToolFragment 关闭后");
            for (int i = 0; i < activity.contentModels.size(); i++) {
                EditContentModel model = (EditContentModel) activity.contentModels.get(i);
            }
            // Only a cancel (back key, close, back icon or title tap) reports onCancel; next-step
            // passes false because it already reported a finish.
            if (cancel) {
                SubToolResultListener resultListener = ((EditProjectActivity.SubToolHandler) listener).activity.subToolResultListener;
                if (resultListener != null) {
                    ((EditProjectActivity.SubToolResultHandler) resultListener).onCancel();
                }
            }
        }
        // These are reset even when no listener is set, leaving the next show*Options call to set
        // them again.
        isEditMode = false;
        mode = 0;
        actionType = -1;
    }

    /** 初始化语言列表  */
    public final void ensureLanguages() {
        if (languages != null) {
            return;
        }
        // Takes the first 25 entries of Ocr.getAllLangs in their given order.
        Ocr.Lang[] langs = Ocr.getAllLangs();
        languages = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            languages.add(new LanguageModel(langs[i]));
        }
    }

    /** 更新检测和翻译语言的标签  */
    public final void updateLanguageLabels() {
        // Called from refreshUi after its binding check; an unset language leaves its label
        // unchanged.
        if (detectLang != null) {
            binding.tvDetect.setText(detectLang.name);
        }
        if (translateLang != null) {
            binding.tvTranslate.setText(translateLang.name);
        }
    }

    /**
     * Bottom options: 35/36 turn the page left/right, 37 selects the whole image, 38 takes the
     * detected page outline, 40 copies the recognized text, 41 and 42 show a translated page's
     * original text and picture.
     */
    public final void onOptionClick(int index) {
        // An index outside the option list does nothing.
        if (index < 0 || index >= options.size()) {
            return;
        }
        switch (options.get(index).type) {
            case 35:
                rotationCropView(1);
                break;
            case 36:
                rotationCropView(2);
                break;
            case 37:
                // Replaces the outline with the full-image points and marks them changed so
                // closeSubTool copies them into the model.
                if (cropView != null) {
                    cropView.setCropPointsMap(CropImageView.fullPoints());
                    cropView.setChangePoint(true);
                }
                break;
            case 38:
                if (currentModel != null && currentModel.document != null) {
                    // The document's best crop goes through the same callback used for detection
                    // results, so a null outline changes nothing.
                    new CropRegionCallback(this).onComplete(currentModel.document.getBestCrop());
                }
                break;
            case 40:
                if (ocrResultView != null) {
                    // Copies the recognised text as plain text labelled text, then shows a
                    // confirmation toast.
                    ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setPrimaryClip(ClipData.newPlainText("text", ocrResultView.binding.text.getText()));
                    ToastUtil.showToast(getContext(), "复制成功");
                }
                break;
            case 41:
                // A translated page shows its recognised text in place of the translation.
                Document.TranslateImageResult result = currentModel == null ? null : currentModel.document.readTranslateResult();
                if (ocrResultView != null && result != null && result.texts != null) {
                    List<Pair<String, PointF[]>> texts = new ArrayList<>();
                    for (Triple<String, String, PointF[]> text : result.texts) {
                        // Each Triple keeps its first part, the text, and third part, the outline;
                        // the second part is dropped.
                        texts.add(Pair.create(text.getFirst(), text.getThird()));
                    }
                    ocrResultView.setTexts(texts);
                }
                break;
            case 42:
                // A translated page shows its own picture in place of the translated one.
                if (ocrResultView != null && currentModel != null) {
                    // Loads the document's original file with Glide's memory and disk caches
                    // bypassed, so an earlier load of the same path is not reused.
                    Glide.with(this).load(currentModel.document.getOriginalPath()).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true).into(ocrResultView.getImageView());
                }
                break;
        }
    }

    /**
     * Declares no methods; the code casts it to EditProjectActivity.SubToolHandler to reach the
     * activity.
     */
    public interface SubToolListener {
    }

}
