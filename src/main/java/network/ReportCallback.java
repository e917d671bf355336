package network;

import com.obbevel.common.utils.Reporter;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Ends one report upload: a batch the server took is dropped, any other is kept in
 * Reporter.requestBody and sent again with the next upload.
 */
public final class ReportCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        Reporter.uploading.set(false);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            Reporter.requestBody = null;
        }
        response.close();
        Reporter.uploading.set(false);
    }
}
