package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the analytics server (POST /reports/v3/public): takes a batch as the app sends it,
 * gzip of Base64 of DES/CBC (key: the reversed uuid2 of the x-mygold-trace header, IV
 * "12345678") of a JSON array, and keeps the decoded batches in received.
 */
public final class ReportsEndpoint {
    public static final List<JsonArray> received = new CopyOnWriteArrayList<>();
    /** The headers of the latest batch. */
    public static volatile Headers lastHeaders;

    static void register() {
        StandInServer.route("/reports/v3/public", exchange -> {
            try {
                String trace = exchange.getRequestHeaders().getFirst("x-mygold-trace");
                String uuid2 = JsonParser.parseString(trace).getAsJsonObject().get("uuid2").getAsString();
                String key = new StringBuilder(uuid2).reverse().toString();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                new GZIPInputStream(new ByteArrayInputStream(StandInServer.body(exchange))).transferTo(text);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE,
                        SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))),
                        new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8)));
                byte[] json = cipher.doFinal(Base64.getDecoder().decode(text.toString(StandardCharsets.US_ASCII).trim()));
                lastHeaders = exchange.getRequestHeaders();
                received.add(JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonArray());
                JsonObject ok = new JsonObject();
                ok.addProperty("error", 0);
                StandInServer.json(exchange, ok.toString());
            } catch (Exception e) {
                StandInServer.reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
