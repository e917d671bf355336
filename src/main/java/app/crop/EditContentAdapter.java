/*
 * A banner adapter that pages through documents being edited, choosing one of two page layouts
 * from each document's type. Type 31 pages load the source image into a `CountNumberView` and seed
 * it with marker points taken from the original image size. All other pages show a
 * `SubsamplingScaleImageView` whose loading animation follows the document status.
 * `setLoadingState` and `displayArea` work together: while a page loads, the animation is laid
 * exactly over the area where the image is drawn, or a fixed-size fallback is used when that area
 * is still unknown.
 */
package app.crop;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.obbevel.common.utils.DisplayUtil;
import com.obbevel.common.view.countNum.CountNumberView;
import com.obbevel.scanner.R;
import com.obbevel.scanner.core.Document;
import com.obbevel.scanner.edit.EditContentModel;
import com.youth.banner.adapter.BannerAdapter;

import app.common.CommonUtils;
import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.List;

public final class EditContentAdapter extends BannerAdapter<EditContentModel, RecyclerView.ViewHolder> {

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType) {

        // The layout is inflated without a parent and then given `MATCH_PARENT` parameters, so
        // each page fills the banner. View type 31 selects the count layout, and its holder type
        // is matched again in `onBindView`.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 31 ? R.layout.item_count_content : R.layout.item_edit_content,
                null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (viewType == 31) {
            return new CountViewHolder(view);
        } else {
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, EditContentModel data, int position, int size) {
        if (holder instanceof CountViewHolder) {
            CountViewHolder viewHolder = (CountViewHolder) holder;
            // The view shows the source image but is sized from the original image. Points are set
            // in original-image pixels.
            String sourcePath = data.document.getSourcePath();
            Glide.with(viewHolder.countView).load(sourcePath).into(viewHolder.countView);
            Document document = data.document;
            Size originSize = document.decodeSize(document.getOriginalPath());
            int imageWidth = (int) originSize.width;
            int imageHeight = (int) originSize.height;
            viewHolder.countView.imageWidth = imageWidth;
            viewHolder.countView.imageHeight = imageHeight;
            // Five points: the four corners in the order top-left, top-right, bottom-left,
            // bottom-right, then the centre. For a 1000x800 original they are (0,0), (1000,0),
            // (0,800), (1000,800) and (500,400), with the centre using integer division.
            List<Point> points = new ArrayList<>();
            points.add(new Point(0, 0));
            points.add(new Point(imageWidth, 0));
            points.add(new Point(0, imageHeight));
            points.add(new Point(imageWidth, imageHeight));
            points.add(new Point(imageWidth / 2, imageHeight / 2));
            viewHolder.countView.setPointList(points);

        } else {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // Status 1 shows the loading animation. It loads the best available path only if the
            // view has no image yet, so a page already showing an image is not reloaded. Status 0
            // hides the animation and loads the path. Any other status leaves `loadPath` empty, so
            // nothing changes.
            int status = data.document.status;
            String loadPath = "";
            if (status == 1) {
                if (!viewHolder.imageView.hasImage()) {
                    loadPath = data.document.getBestAvailablePath();
                }
                ImageViewHolder.setLoadingState(viewHolder, View.VISIBLE, position);
            } else if (status == 0) {
                ImageViewHolder.setLoadingState(viewHolder, View.GONE, position);
                loadPath = data.document.getBestAvailablePath();
            }
            // The view's tag holds the last loaded path. Recycled holders therefore reload only
            // when the path actually differs.
            String tagPath = (String) viewHolder.imageView.getTag();
            if (!TextUtils.isEmpty(loadPath) && !TextUtils.equals(tagPath, loadPath)) {
                // Recycling first frees the previous image's tiles before the new source is set.
                viewHolder.imageView.recycle();
                viewHolder.imageView.setImage(ImageSource.uri(loadPath));
                viewHolder.imageView.setTag(loadPath);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the document type as it stands, so 31 must stay in step with
        // `onCreateHolder`.
        return getData(position).document.getType();
    }

    public EditContentAdapter(List<EditContentModel> dataList) {
        super(dataList);
        // The pages are the caller's list itself (the banner would copy it), so changes made in
        // place show after a notify.
        mDatas = dataList;
    }

    public static final class ImageViewHolder extends RecyclerView.ViewHolder {
        public SubsamplingScaleImageView imageView;
        public LottieAnimationView loadingView;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item);
            loadingView = itemView.findViewById(R.id.img_loading);
        }


        /**
         * 设置加载动画的显示状态
         */
        public static void setLoadingState(ImageViewHolder viewHolder, int visible, int position) {
            CommonUtils.log("xxq", "setLoadingState: 显示 = " + (visible == View.VISIBLE) + " position = " + position);
            if (visible == View.VISIBLE) {
                // `displayArea` is empty until the image is ready. An empty rect takes the
                // fallback branch below.
                Rect rect = displayArea(viewHolder.imageView);
                ConstraintLayout.LayoutParams loadingParams = (ConstraintLayout.LayoutParams) viewHolder.loadingView.getLayoutParams();
                if (rect.width() != 0 && rect.height() != 0) {
                    // Anchored to the parent with margins equal to the displayed image's top-left,
                    // and sized to that image. The animation then covers only the drawn picture,
                    // not any letterbox area.
                    loadingParams.topMargin = rect.top;
                    loadingParams.leftMargin = rect.left;
                    loadingParams.width = rect.width();
                    loadingParams.height = rect.height();
                    loadingParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    loadingParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                } else {
                    // Fallback: the animation is pinned to the image view's top-start corner with
                    // a fixed size of 300x400 dp.
                    loadingParams.topToTop = R.id.img_item;
                    loadingParams.startToStart = R.id.img_item;
                    loadingParams.width = DisplayUtil.dpToPx(null, 300);
                    loadingParams.height = DisplayUtil.dpToPx(null, 400);
                }
                viewHolder.loadingView.setLayoutParams(loadingParams);

                // Progress is reset only when the animation goes from hidden to shown. Repeated
                // calls while it is visible do not restart it.
                if (viewHolder.loadingView.getVisibility() != View.VISIBLE) {
                    viewHolder.loadingView.setProgress(0);
                }
                viewHolder.loadingView.setVisibility(View.VISIBLE);
                // Zooming is turned off while loading and turned back on in the else branch when
                // the animation hides.
                viewHolder.imageView.setZoomEnabled(false);
            } else {
                viewHolder.imageView.setZoomEnabled(true);
                viewHolder.loadingView.setVisibility(View.GONE);
            }
        }

    }

    /** Where the image is shown inside the view, in view pixels; empty before it is ready. */
    public static Rect displayArea(SubsamplingScaleImageView view) {
        // Returns an empty rect when the view is not ready or the source width is 0 or less.
        if (!view.isReady() || view.getSWidth() <= 0) {
            return new Rect();
        }
        // The source corners (0,0) and (sWidth,sHeight) are mapped to view coordinates under the
        // current scale and translation. The rect is those two points, each rounded to whole
        // pixels.
        android.graphics.PointF topLeft = view.sourceToViewCoord(0, 0);
        android.graphics.PointF bottomRight = view.sourceToViewCoord(view.getSWidth(), view.getSHeight());
        if (topLeft == null || bottomRight == null) {
            return new Rect();
        }
        return new Rect(Math.round(topLeft.x), Math.round(topLeft.y), Math.round(bottomRight.x), Math.round(bottomRight.y));
    }

    public final class CountViewHolder extends RecyclerView.ViewHolder {
        public CountNumberView countView;

        public CountViewHolder(@NonNull View itemView) {
            super(itemView);
            countView = itemView.findViewById(R.id.img_count_view);
        }
    }


}
