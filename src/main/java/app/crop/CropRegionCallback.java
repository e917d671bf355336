/*
 * Applies a detected crop outline to the owning SubToolFragment: a null result is ignored,
 * otherwise the points become the current model's best crop region and the crop view's points,
 * marked changed.
 */
package app.crop;

import android.graphics.PointF;

import app.convert.UploadCallback;

public final class CropRegionCallback extends UploadCallback<PointF[]> {
    public final SubToolFragment fragment;

    @Override
    public final void onComplete(PointF[] cropPoints) {
        if (cropPoints == null) {
            return;
        }
        if (fragment.currentModel != null) {
            fragment.currentModel.bestCropRegion = cropPoints;
        }
        if (fragment.cropView != null) {
            fragment.cropView.setCropPointsMap(cropPoints);
            fragment.cropView.setChangePoint(true);
        }
    }
    public CropRegionCallback(SubToolFragment subToolFragment) {
        fragment = subToolFragment;
    }
}
