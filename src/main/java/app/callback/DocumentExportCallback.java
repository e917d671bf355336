package app.callback;

import com.obbevel.common.utils.ResultCallback;
import com.obbevel.scanner.Application;

import app.util.ToastUtil;

/** Told on the main thread when pages have been saved to the gallery (DialogHelper.exportDocuments). */
public final class DocumentExportCallback implements ResultCallback<Boolean> {
    @Override
    public void onResult(Boolean saved) {
        ToastUtil.showToast(Application.context, Boolean.TRUE.equals(saved) ? "已保存到相册" : "保存失败");
    }
}
