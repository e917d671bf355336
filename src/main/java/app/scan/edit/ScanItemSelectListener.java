package app.scan.edit;

import com.otaliastudios.cameraview.CameraView;
import com.obbevel.scanner.ScanActivity;
import com.obbevel.scanner.ScanModel;

public final class ScanItemSelectListener implements CameraView.c_2, r4.b_2 {
    public final ScanActivity activity;

    public ScanItemSelectListener(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * The adapter's highlight and wheelItems share one position, so both lists must be indexed
     * alike. When wheelItems is null, only the highlight moves.
     */
    @Override
    public final void b(o4.f_2 adapter, int position) {
        ScanActivity selectedActivity = activity;
        selectedActivity.optionAdapter.setSelectedPosition(position);
        if (selectedActivity.wheelItems != null) {
            // A position past the end of wheelItems throws here, after the highlight has already
            // moved.
            selectedActivity.selectScanModel((ScanModel) selectedActivity.wheelItems.get(position));
        }
    }
}
