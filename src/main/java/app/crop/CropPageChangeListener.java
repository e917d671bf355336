/*
 * Keeps the sub-tool fragment in step with the page banner: on each page change it records the new
 * position, saves the crop points the user moved on the page being left, makes the newly selected
 * model current, then rebinds the crop view and page indicator.
 */
package app.crop;

import android.graphics.PointF;

import com.obbevel.scanner.CropImageView;
import com.obbevel.scanner.edit.EditContentModel;
import com.youth.banner.listener.OnPageChangeListener;

public final class CropPageChangeListener implements OnPageChangeListener {
    public final SubToolFragment owner;

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        SubToolFragment fragment = this.owner;
        fragment.position = i;
        // An out-of-range index still rebinds below but keeps the old current model.
        if (i < fragment.models.size()) {
            CropImageView cropView = fragment.cropView;
            if (cropView != null && cropView.pointChanged) {
                // 切换前保存当前页的裁剪点
                PointF[] cropPoints = cropView.getCropPointsMap();
                if (fragment.currentModel != null) {
                    fragment.currentModel.cropPointF = cropPoints;
                }
            }
            fragment.currentModel = (EditContentModel) fragment.models.get(i);
        }

        fragment.bindCropView(fragment.position);
        fragment.updatePageIndicator();
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    public CropPageChangeListener(SubToolFragment owner) {
        this.owner = owner;
    }
}
