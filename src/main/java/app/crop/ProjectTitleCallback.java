/*
 * Handles two results for a `MergedResultFragment`. `onConfirm` takes a new title from an input
 * popup, renames the project, and updates the fragment's title and the host activity's title.
 * `onResult` receives a file path and opens the share sheet for that single file. A null project,
 * an empty title or an empty path ends the call with no effect.
 */
package app.crop;

import android.text.TextUtils;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;

import java.util.ArrayList;
import java.util.Objects;

import com.obbevel.scanner.databinding.ActivityEditProjectBinding;

public final class ProjectTitleCallback implements OnInputConfirmListener, ResultCallback {

    public final MergedResultFragment owner;

    @Override
    public final void onConfirm(String title) {
        MergedResultFragment fragment = this.owner;
        if (fragment.project != null && !TextUtils.isEmpty(title)) {
            fragment.project.setName(title);
            fragment.binding.tvTitle.setText(title);
            // This assumes any listener set on the fragment is an
            // `EditProjectActivity.ProjectEditCallback`, because the cast below throws for any
            // other type. A null listener skips only the activity title.
            MergedResultFragment.ResultActionListener listener = fragment.listener;
            if (listener != null) {
                ActivityEditProjectBinding result = ((EditProjectActivity.ProjectEditCallback) listener).editActivity.binding;
                if (result != null) {
                    result.tvTitle.setText(title);
                }
            }
        }
    }

    public ProjectTitleCallback(MergedResultFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object obj) {
        MergedResultFragment resultPage = this.owner;
        String path = (String) obj;
        Objects.requireNonNull(resultPage);
        if (!TextUtils.isEmpty(path)) {
            // Wraps the one path in a list, because `showShareDialog` takes a list of paths.
            ArrayList shareFiles = new ArrayList<String>();
            shareFiles.add(path);
            DialogHelper.showShareDialog(resultPage.getContext(), shareFiles, 12);
        }
    }
}
