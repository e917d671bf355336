/*
 * Passes the result of a document conversion on to an optional ResultCallback. On completion the
 * result is cast to a String path and forwarded. On error a conversion-failure toast is shown and
 * an empty string is forwarded, so the receiver can treat an empty value as failure. Progress
 * reports are ignored.
 */
package app.scan.edit;

import com.obbevel.common.utils.ResultCallback;

import java.util.Objects;

import app.convert.UploadCallback;
import app.util.ToastUtil;

public final class ConvertCallback extends UploadCallback {
    public final ProjectManagerFragment fragment;
    public final ResultCallback callback;

    public ConvertCallback(ProjectManagerFragment projectListFragment, ResultCallback callback) {
        this.fragment = projectListFragment;
        this.callback = callback;
    }

    @Override
    public final void onProgress(int completed, int total, String item) {

    }

    @Override
    public final void onComplete(Object result) {
        // A result that is not a String throws ClassCastException here, before the callback is
        // reached.
        String path = (String) result;
        if (callback != null) {
            callback.onResult(path);
        }
    }

    @Override
    public final void onError(long id, String message) {
        ToastUtil.show(fragment.getContext(), "格式转换失败, " + Objects.toString(message, ""));
        if (callback != null) {
            callback.onResult("");
        }
    }
}
