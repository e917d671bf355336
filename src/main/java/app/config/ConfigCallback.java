/*
 * Receives the result of the configuration request and stores a successful, non-null body in the
 * ConfigManager given at construction. A failure only logs, so readers keep the earlier config,
 * which is null if none has arrived yet.
 */
package app.config;

import com.obbevel.common.service.AppServerBackend;
import com.obbevel.scanner.MainActivity;

import app.common.CommonUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the configuration the start-up request returns; a failed request leaves the old one.
 */
public final class ConfigCallback implements Callback<AppServerBackend.Config> {
    public final ConfigManager configManager;
    public final MainActivity mainActivity;

    public ConfigCallback(ConfigManager configManager, MainActivity mainActivity) {
        this.configManager = configManager;
        this.mainActivity = mainActivity;
    }

    @Override
    public void onResponse(Call<AppServerBackend.Config> call, Response<AppServerBackend.Config> response) {
        // An error status or an empty body is dropped without a log line, while a failed call is
        // logged by onFailure.
        if (response.isSuccessful() && response.body() != null) {
            configManager.config = response.body();
        }
    }

    @Override
    public void onFailure(Call<AppServerBackend.Config> call, Throwable t) {
        CommonUtils.logDebug("config", "fetchConfig failed: " + t);
    }
}
