/*
 * Handles the Retrofit reply to a conversion-result request. Each outcome is reported to Reporter
 * under getConvertTaskResult and then passed to the optional listener. Only an HTTP success whose
 * body has error 0 reaches onComplete, with the body; every other outcome reaches onError.
 */
package app.convert;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.Reporter;

import java.util.Objects;

import collections.MapBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 转换任务结果回调
 */
public final class ConvertResultCallback implements Callback<OcrServiceBackend.GetConvertResultRes> {

    public final String taskId;

    public final UploadCallback listener;

    public ConvertResultCallback(String taskId, UploadCallback listener) {

        this.taskId = taskId;
        this.listener = listener;
    }

    @Override
    public void onResponse(Call<OcrServiceBackend.GetConvertResultRes> call, Response<OcrServiceBackend.GetConvertResultRes> response) {

        if (response.isSuccessful() && response.body() != null) {
            if (response.body().error == 0) {
                Reporter.report("DocumentConvert", "", 0, 0, "success", "getConvertTaskResult", MapBuilder.of("id", this.taskId));
                if (listener != null) listener.onComplete(response.body());
                return;
            }

            // A nonzero body error is reported with its code and message, with a null message
            // turned into an empty string for the report only; the listener still gets the raw
            // message, which may be null.
            Reporter.report("DocumentConvert", "", 0, 0, "fail", "getConvertTaskResult", MapBuilder.of("error", "" + response.body().error, "message", Objects.toString(response.body().message, "")));

            if (listener != null) listener.onError(response.body().error, response.body().message);
            return;
        }
        // A failed status or an empty body lands here. The HTTP code and message are only
        // reported, and the listener gets -1 with a fixed message.
        Reporter.report("DocumentConvert", "", 0, 0, "fail", "getConvertTaskResult", MapBuilder.of("error", "" + response.code(), "message", response.message()));

        if (listener != null) listener.onError(-1, "网络异常请稍候再试");
    }

    @Override
    public void onFailure(Call<OcrServiceBackend.GetConvertResultRes> call, Throwable throwable) {

        Reporter.report("DocumentConvert", "", 0, 0, "error", "getConvertTaskResult", MapBuilder.of("error", "-1", "message", Objects.toString(throwable.getMessage(), "")));
        // The listener gets the throwable's message as it is, which may be null.
        if (listener != null) listener.onError(-1, throwable.getMessage());
    }
}
