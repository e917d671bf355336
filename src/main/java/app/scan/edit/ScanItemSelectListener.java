package app.scan.edit;

import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.otaliastudios.cameraview.CameraView;
import com.obbevel.scanner.ScanActivity;

public final class ScanItemSelectListener implements CameraView.c_2, OnItemClickListener {
    public final ScanActivity activity;

    public ScanItemSelectListener(ScanActivity activity) {
        this.activity = activity;
    }

    /**
     * The adapter's highlight and documentModels share one position, so both lists must be indexed
     * alike. When documentModels is null, only the highlight moves.
     */
    @Override
    public final void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        ScanActivity selectedActivity = activity;
        selectedActivity.scanAdapter.setSelected(position);
        if (selectedActivity.documentModels != null) {
            // A position past the end of documentModels throws here, after the highlight has already
            // moved.
            selectedActivity.selectScanModel(selectedActivity.documentModels.get(position));
        }
    }

    /** Touches on the camera preview reach the screen's swipe handling. */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return activity.onTouchEvent(event);
    }
}
