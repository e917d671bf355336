// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called
// members only. The token comes from Baidu's token endpoint (through app.config.Hosts, so the
// stand-in server in tests); recognizeAccurate recognises text on this machine (standin.TextRecognizer,
// over Tesseract) and answers in the JSON shape of the service.
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.Hosts;
import standin.TextRecognizer;

public class OCR {
    private static OCR instance;
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private AccessToken accessToken;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public synchronized AccessToken getAccessToken() {
        return accessToken;
    }

    public synchronized void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The stand-in asks the token endpoint for a client-credentials token; it reads no licence file. */
    public void initAccessToken(OnResultListener<AccessToken> listener, String licenseFile, Context context) {
        worker.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        Hosts.url("https://aip.baidubce.com/oauth/2.0/token")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write("grant_type=client_credentials".getBytes(StandardCharsets.UTF_8));
                }
                if (connection.getResponseCode() != 200) {
                    listener.onError(new OCRError(connection.getResponseCode(), connection.getResponseMessage()));
                    return;
                }
                try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                    AccessToken token = new AccessToken(json.get("access_token").getAsString(),
                            System.currentTimeMillis() + json.get("expires_in").getAsLong() * 1000, json.toString());
                    setAccessToken(token);
                    listener.onResult(token);
                }
            } catch (Exception e) {
                listener.onError(new OCRError(283505, e.toString()));
            }
        });
    }

    public void recognizeAccurate(GeneralParams params, OnResultListener<GeneralResult> listener) {
        worker.execute(() -> {
            String json;
            try {
                json = recognize(params);
            } catch (Exception e) {
                listener.onError(new OCRError(282000, e.toString()));
                return;
            }
            if (json == null) {
                listener.onError(new OCRError(216201, "image format error"));
            } else {
                listener.onResult(new GeneralResult(json));
            }
        });
    }

    private static String recognize(GeneralParams params) {
        // Only ENG changes the recognition language in this stub; every other languageType,
        // including other languages the service accepts such as JAP or KOR, is recognised as
        // Chinese plus English.
        List<TextRecognizer.Line> lines = TextRecognizer.recognize(params.imageFile.getAbsolutePath(),
                "ENG".equals(params.languageType) ? "eng" : "chi_sim+eng", "small".equals(params.recognizeGranularity));
        if (lines == null) {
            return null;
        }
        JsonArray words = new JsonArray();
        for (TextRecognizer.Line line : lines) {
            JsonObject word = new JsonObject();
            word.addProperty("words", line.text);
            if (params.vertexesLocation) {
                JsonArray vertexes = new JsonArray();
                int[][] corners = {{line.left, line.top}, {line.right, line.top}, {line.right, line.bottom}, {line.left, line.bottom}};
                for (int[] corner : corners) {
                    JsonObject point = new JsonObject();
                    point.addProperty("x", corner[0]);
                    point.addProperty("y", corner[1]);
                    vertexes.add(point);
                }
                word.add("vertexes_location", vertexes);
            }
            words.add(word);
        }
        JsonObject result = new JsonObject();
        result.addProperty("log_id", System.nanoTime());
        // The direction is always 0 in this stub, whether or not detectDirection is set, while the
        // service detects the text orientation when asked and reports it in this field.
        result.addProperty("direction", 0);
        result.addProperty("words_result_num", words.size());
        result.add("words_result", words);
        return result.toString();
    }
}
