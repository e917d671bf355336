package app.convert;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.Reporter;

import app.collections.MapUtil;
import zb.b_2;
import zb.d_2;
import zb.y_2;

/**
 * 转换任务结果回调
 */
public final class ConvertResultCallback implements d_2<OcrServiceBackend.GetConvertResultRes> {

    public final String taskId;

    public final UploadCallback listener;

    public ConvertResultCallback(String taskId, UploadCallback listener) {

        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void b(b_2<OcrServiceBackend.GetConvertResultRes> call, y_2<OcrServiceBackend.GetConvertResultRes> response) {

        // There are three outcomes. A body with error 0 completes. A body with any other error
        // code is passed on with the server's message. Anything else reaches the listener as -1
        // with a fixed message.
        if (response.b() && response.b != null) {
            if (response.b.error == 0) {
                Reporter.report("DocumentConvert", "", 0, 0, "success", "getConvertTaskResult", MapUtil.singleEntry("id", this.taskId));
                // The listener is optional. With none, results are only reported.
                if (listener != null) listener.onComplete(response.b);
                return;
            }

            Reporter.report("DocumentConvert", "", 0, 0, "fail", "getConvertTaskResult", MapUtil.twoEntries("error", androidx.activity.e_2.t("").append(response.b.error).toString(), "message", androidx.databinding.a_2.x(response.b.message)));

            if (listener != null) listener.onError(response.b.error, response.b.message);
            return;
        }
        Reporter.report("DocumentConvert", "", 0, 0, "fail", "getConvertTaskResult", MapUtil.twoEntries("error", androidx.activity.e_2.t("").append(response.a()).toString(), "message", response.c()));

        if (listener != null) listener.onError(-1, "网络异常请稍候再试");
    }

    @Override
    public void a(b_2<OcrServiceBackend.GetConvertResultRes> call, Throwable throwable) {

        // A thrown failure is reported with status "error" rather than "fail" and also reaches the
        // listener as -1.
        Reporter.report("DocumentConvert", "", 0, 0, "error", "getConvertTaskResult", MapUtil.twoEntries("error", "-1", "message", androidx.databinding.a_2.x(throwable.getMessage())));
        if (listener != null) listener.onError(-1, throwable.getMessage());
    }
}
