package app.config;

import com.obbevel.common.service.AppServerBackend;

/**
 * Holds the app server's configuration once it has been fetched (null until then).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    public AppServerBackend.Config config;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
