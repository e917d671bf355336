/*
 * Opens the share dialog for the file path a conversion reports. The path is wrapped in a
 * one-element list. A null or empty path, which ConvertCallback sends on error, opens nothing.
 */
package app.scan.edit;

import android.text.TextUtils;

import com.obbevel.common.utils.ResultCallback;

import java.util.ArrayList;

import app.crop.DialogHelper;

public final class PathResultCallback implements ResultCallback {
    public final ProjectManagerFragment fragment;
    public PathResultCallback(ProjectManagerFragment projectListFragment) {
        this.fragment = projectListFragment;
    }
    @Override
    public final void onResult(Object result) {
        String file = (String) result;
        if (!TextUtils.isEmpty(file)) {
            ArrayList<String> fileList = new ArrayList<String>();
            fileList.add(0, file);
            DialogHelper.showShareDialog(this.fragment.getContext(), fileList, 12);
        }
    }
}
