package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app server's public configuration (GET /scanner/configs/public): the fields the
 * app reads (AppServerBackend.Config), from this server's own settings (system properties
 * standin.channel, standin.wxAppId).
 */
final class ConfigEndpoint {
    static void register() {
        StandInServer.route("/scanner/configs/public", exchange -> {
            JsonObject config = new JsonObject();
            config.addProperty("channel", System.getProperty("standin.channel", "standin"));
            JsonArray wxIds = new JsonArray();
            String wxAppId = System.getProperty("standin.wxAppId");
            if (wxAppId != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", wxAppId);
                item.addProperty("pkg", "com.obbevel.scanner");
                wxIds.add(item);
            }
            config.add("wxIds", wxIds);
            StandInServer.json(exchange, config.toString());
        });
    }
}
