/*
 * Makes a non-null wheel pick the current ScanModel. When the wheel holds exactly one model, it
 * also shows the selected wheel, and for a documents jump with a non-negative optionType it starts
 * make at the jump's scanStep.
 */
package app.scan.edit;

import com.obbevel.common.view.WheelView;
import com.obbevel.scanner.ScanActivity;
import com.obbevel.scanner.ScanModel;

import java.util.List;

public final class ScanModelSelectListener implements WheelView.OnWheelItemSelectedListener {
    public final ScanActivity activity;
    public final List models;

    @Override
    public final void onModelSelected(ScanModel model) {
        if (model != null) {
            activity.selectScanModel(model);
            if (models.size() == 1) {
                // If currentScan is still null after the pick, the sole list entry is selected
                // instead.
                if (activity.currentScan == null) {
                    activity.selectScanModel((ScanModel) models.get(0));
                }
                activity.showSelectedWheel();
                if (activity.jumpModel.isDocuments() && activity.jumpModel.optionType >= 0) {
                    activity.startMake(activity.jumpModel.scanStep);
                }
            }
        }
    }

    public ScanModelSelectListener(ScanActivity activity, List models) {
        this.activity = activity;
        this.models = models;
    }
}
