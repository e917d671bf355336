/*
 * Passes the result of a format conversion on to a ResultCallback. On completion the path string
 * is forwarded. On error a toast with the message is shown and the callback receives an empty
 * string. Progress reports are ignored.
 */
package app.crop;

import com.obbevel.common.utils.ResultCallback;

import java.util.Objects;

import app.convert.UploadCallback;
import app.util.ToastUtil;

/**
 * 格式转换结果回调，成功时返回生成路径。
 */
public final class FormatCallback extends UploadCallback {

    public final MergedResultFragment host;
    public final ResultCallback callback;

    public FormatCallback(MergedResultFragment host, ResultCallback callback) {
        super();
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void onProgress(int processed, int total, String message) {
        // 目前不显示进度
    }

    @Override
    public void onComplete(Object data) {
        // A non-String result throws ClassCastException here.
        String path = (String) data;
        if (callback != null) {
            callback.onResult(path);
        }
    }

    @Override
    public void onError(long errorId, String errorMessage) {
        // A null message shows as an empty suffix. The empty result lets the callback tell failure
        // from a real path.
        ToastUtil.showErrorToast(host.getContext(), "格式转换失败, " + Objects.toString(errorMessage, ""));
        if (callback != null) {
            callback.onResult("");
        }
    }
}
