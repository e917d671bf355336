/*
 * Shows each edit page as either a croppable image or an OCR result view, picked by the model's
 * optionType. onCreateHolder maps that type to a layout. onBindView toggles the loading animation
 * from the document status, then either sizes, rotates and loads the crop image or fills the OCR
 * view. For OCR pages a recognition task is submitted at most once per request flag on the model.
 * Its callback writes words into the holder that started it and reports the detected language
 * through the adapter's listener.
 */
package app.crop;

import android.content.Context;
import android.graphics.PointF;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.convert.OcrRecognizeTask;
import app.convert.TaskRunner;

import com.airbnb.lottie.LottieAnimationView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.scanner.CropImageView;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.core.Ocr;
import com.obbevel.scanner.edit.EditContentModel;
import com.obbevel.scanner.edit.OcrResultView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.LinkedList;
import java.util.List;

public final class ContentBannerAdapter extends BannerAdapter<EditContentModel, RecyclerView.ViewHolder> {
    /**
     * Used by the OCR callbacks for toasts as well as by Glide here.
     */
    public Context context;
    /**
     * May be null; the callbacks check for that before reporting a language.
     */
    public OnLangListener listener;
    /**
     * Zero means not yet measured; once set it is reused for every later bind.
     */
    public int contentWidth;

    @Override
    public int getItemViewType(int position) {
        // Only types 1, 5 and 6 get a holder in onCreateHolder.
        return mDatas.get(position).optionType;
    }

    public ContentBannerAdapter(Context context, List<EditContentModel> datas, OnLangListener listener) {
        super(datas);
        // The pages are the caller's list itself (the banner would copy it), so changes made in
        // place show after a notify.
        mDatas = datas;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Any other type returns a null holder, which onBindView's null check then skips.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_crop_content, null, false);
            // Inflating without a parent leaves the view with no layout params, so full-size
            // params are set here.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new CropHolder(view);
        } else if (viewType == 5 || viewType == 6) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr_content, null, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new OcrHolder(view);
        }
        return null;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, EditContentModel data, int position, int size) {
        if (holder != null) {
            // A status other than 1 or 0 leaves the loading view as the recycled view last had it.
            if (data.document.status == 1) {
                LottieAnimationView loadingView = holder.itemView.findViewById(R.id.img_loading);
                if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
            } else if (data.document.status == 0) {
                LottieAnimationView loadingView = holder.itemView.findViewById(R.id.img_loading);
                if (loadingView != null) loadingView.setVisibility(View.GONE);
            }
            if (holder instanceof CropHolder) {
                CropHolder cropHolder = (CropHolder) holder;
                ViewGroup.MarginLayoutParams itemViewLayoutParams = (ViewGroup.MarginLayoutParams) cropHolder.cropView.getLayoutParams();
                if (contentWidth == 0) {
                    // Margins come from the crop view's own params, e.g. a 1080 px screen with 16
                    // px margins on each side gives 1048.
                    contentWidth = DisplayUtil.getScreenWidth(context) - itemViewLayoutParams.leftMargin - itemViewLayoutParams.rightMargin;//计算一次
                }
                data.calculateShowWidthAndHeight(contentWidth);
                CommonUtils.log("devlog", "onBindView: data.rotation = " + data.getRotation() + " W = " + data.imageWidth + " h = " + data.imageHeight);
                CommonUtils.log("devlog", " w90 = " + data.rotation90Width + " h90 = " + data.rotation90Height);
                View shotContent = cropHolder.cropView;
                if (shotContent != null) {
                    ViewGroup.LayoutParams layoutParams = shotContent.getLayoutParams();
                    // At 0 or 180 degrees the image size is used only when both sides are
                    // positive, else full width and wrap content. At 90 or 270 the rotated sizes
                    // are used. Any other angle keeps the previous params but still rotates the
                    // view.
                    if (data.getRotation() == 0 || data.getRotation() == 180) {
                        //竖排
                        if (data.imageWidth > 0 && data.imageHeight > 0) {
                            layoutParams.width = data.imageWidth;
                            layoutParams.height = data.imageHeight;
                        } else {
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    } else if (data.getRotation() == 90 || data.getRotation() == 270) {
                        //横排
                        layoutParams.width = data.rotation90Width;
                        layoutParams.height = data.rotation90Height;
                    }
                    // The rotation is set on the view itself, so the chosen width and height are
                    // its unrotated size.
                    shotContent.setRotation(data.getRotation());
                    shotContent.setLayoutParams(layoutParams);
                }
                // Both caches are skipped, so each bind reads the current file at the source path.
                Glide.with(context)
                    .load(data.document.getSourcePath())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(cropHolder.cropView);
                cropHolder.cropView.setCropPointsMap(data.document.getCrop());
            } else if (holder instanceof OcrHolder) {
                OcrHolder ocrHolder = (OcrHolder) holder;
                // Type 5 runs or shows recognition, and type 6 shows a stored translation.
                if (holder.getItemViewType() == 5) {
                    Glide.with(context)
                        .load(data.document.getBestAvailablePath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ocrHolder.ocrView.getImageView());
                    // Each flag is cleared or set before the task is submitted, so rebinding the
                    // same page never queues a second task for it. A retry is only considered once
                    // the first request has been made. The language is whatever Ocr.currentLang
                    // holds at bind time.
                    if (!data.hasRequestOcr) {
                        data.hasRequestOcr = true;
                        TaskRunner.execute(new OcrRecognizeTask(data.document, true, new OcrCallback(this, ocrHolder), Ocr.currentLang));
                    } else if (data.needAgainIdentify) {
                        data.needAgainIdentify = false;
                        TaskRunner.execute(new OcrRecognizeTask(data.document, false, new RetryOcrCallback(this, ocrHolder), Ocr.currentLang));
                    }
                } else if (holder.getItemViewType() == 6) {
                    Glide.with(context)
                        .load(data.document.getTransImagePath())
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(ocrHolder.ocrView.getImageView());
                    // When the result or its text list is null, the overlay keeps the texts it
                    // already had.
                    Document.TranslateImageResult result = data.document.readTranslateResult();
                    if (result != null && result.texts != null) {
                        LinkedList<Pair<String, PointF[]>> texts = new LinkedList<>();
                        // Each Triple gives the text as its second element and the corner points
                        // as its third; the first is not used.
                        for (kotlin.Triple trip : result.texts) {
                            texts.add(Pair.create((String) trip.getSecond(), (PointF[]) trip.getThird()));
                        }
                        ocrHolder.ocrView.setTexts(texts);
                    }
                }
            }
        }
    }

    /**
     * Looks up the crop view once when the holder is created, so binds reuse it.
     */
    public final class CropHolder extends RecyclerView.ViewHolder {
        public CropImageView cropView;

        public CropHolder(View view) {
            super(view);
            cropView = (CropImageView) view.findViewById(R.id.crop_item_view);
        }
    }

    /**
     * Declares no methods; the OCR callbacks cast the listener to OcrLangHandler to report a
     * language.
     */
    public interface OnLangListener {
    }

    public final class OcrHolder extends RecyclerView.ViewHolder {
        public OcrResultView ocrView;

        public OcrHolder(View view) {
            super(view);
            ocrView = (OcrResultView) view.findViewById(R.id.ocr_view);
        }
    }
}
