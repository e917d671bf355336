package app.crop;

import android.text.TextUtils;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.EditProjectActivity;

import java.util.ArrayList;
import java.util.Objects;

import project.ProjectEditResult;

public final class ProjectTitleCallback implements u7.e_2, ResultCallback {

    public final MergedResultFragment owner;

    @Override
    public final void c(String title) {
        MergedResultFragment fragment = this.owner;
        // Does nothing without a project or with an empty title. Otherwise it updates the project
        // and this page's title. If there is a listener, it must be an
        // EditProjectActivity.ProjectEditCallback, or the cast throws.
        if (fragment.project != null && !TextUtils.isEmpty(title)) {
            fragment.project.setTitle(title);
            fragment.binding.tvTitle.setText(title);
            MergedResultFragment.ResultActionListener listener = fragment.listener;
            if (listener != null) {
                ProjectEditResult result = ((EditProjectActivity.ProjectEditCallback) listener).editActivity.editResult;
                if (result != null) {
                    result.titleView.setText(title);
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
        int initialIndex = MergedResultFragment.INITIAL_INDEX;
        Objects.requireNonNull(resultPage);
        // A null or empty path shows no dialog. Otherwise one path is shared with type 12.
        if (!TextUtils.isEmpty(path)) {
            ArrayList shareFiles = new ArrayList<String>();
            shareFiles.add(path);
            DialogHelper.showShareDialog(resultPage.getContext(), shareFiles, 12);
        }
    }
}
