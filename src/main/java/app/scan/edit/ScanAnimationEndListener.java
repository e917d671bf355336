package app.scan.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obbevel.scanner.ScanActivity;

import java.io.File;

public final class ScanAnimationEndListener extends AnimatorListenerAdapter {
    public final ScanActivity activity;
    public final View targetView;
    public final File file;
    public final String documentId;

    /**
     * The animating flag is cleared before anything else, so it is already false when the later
     * calls run.
     */
    @Override
    public final void onAnimationEnd(Animator animator) {
        activity.animating = false;
        targetView.setVisibility(View.GONE);
        ScanActivity.showCapturedImage(activity, file);
        // currentScan must be non-null here. For non-document scans, the option and revoke group are
        // shown and the bottom bar is hidden.
        if (!activity.currentScan.isDocuments()) {
            activity.showSelectedWheel();
            activity.setRevokeGroupVisibility(View.VISIBLE);
            activity.setBottomBarVisibility(View.GONE);
        }
        // gotoNext runs for a retaken page (optionType 4, as after an album pick) or when
        // showNextStep returns false, and it receives the document id given at
        // construction.
        if (activity.jumpModel.optionType == 4 || !activity.showNextStep()) {
            activity.gotoNext(documentId);
        }
    }

    public ScanAnimationEndListener(ScanActivity activity, View targetView, File file, String documentId) {
        this.activity = activity;
        this.targetView = targetView;
        this.file = file;
        this.documentId = documentId;
    }
}
