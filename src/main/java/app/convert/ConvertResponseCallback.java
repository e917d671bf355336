/*
 * Turns the conversion response into one report event and at most one call on the callback held by
 * the parent ConvertCallback. There are four outcomes: transport failure, unsuccessful HTTP or
 * empty body, a non-zero error field in the body, or success carrying the conversion id.
 */
package app.convert;

import com.obbevel.common.service.OcrServiceBackend;
import com.obbevel.common.utils.Reporter;

import java.util.Objects;

import collections.MapBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ConvertResponseCallback implements Callback<OcrServiceBackend.ConvertToTypeRes> {
    public final ConvertCallback parent;

    public ConvertResponseCallback(ConvertCallback convertCallback) {
        this.parent = convertCallback;
    }

    @Override
    public final void onFailure(Call<OcrServiceBackend.ConvertToTypeRes> call, Throwable t) {
        // The report replaces a null throwable message with an empty string, but the callback
        // below receives the raw message, which may be null.
        Reporter.report("DocumentConvert", "", 0L, 0L, "error", "convertImageToDocument", MapBuilder.of("error", "-1", "message", Objects.toString(t.getMessage(), "")));
        if (this.parent.callback != null) {
            this.parent.callback.onError(-1L, t.getMessage());
        }
    }

    @Override
    public final void onResponse(Call<OcrServiceBackend.ConvertToTypeRes> call, Response<OcrServiceBackend.ConvertToTypeRes> response) {
        // An HTTP error status or a missing body is reported with the HTTP code, while the
        // callback always gets -1 and a fixed message.
        if (!response.isSuccessful() || response.body() == null) {
            Reporter.report("DocumentConvert", "", 0L, 0L, "fail", "convertImageToDocument", MapBuilder.of("error", "" + response.code(), "message", response.message()));
            if (this.parent.callback != null) {
                this.parent.callback.onError(-1L, "网络异常请稍候再试");
                return;
            }
            return;
        }
        // A successful HTTP response can still carry a server error: any non-zero error is passed
        // through with its own message.
        if (response.body().error != 0) {
            Reporter.report("DocumentConvert", "", 0L, 0L, "fail", "convertImageToDocument", MapBuilder.of("error", "" + response.body().error, "message", response.body().message));
            if (this.parent.callback != null) {
                this.parent.callback.onError(response.body().error, response.body().message);
                return;
            }
            return;
        }
        Reporter.report("DocumentConvert", "", 0L, 0L, "success", "convertImageToDocument", MapBuilder.of("id", response.body().id));
        if (this.parent.callback != null) {
            // Only a body with error 0 reaches here, and its id becomes the completion value.
            this.parent.callback.onComplete(response.body().id);
        }
    }
}
