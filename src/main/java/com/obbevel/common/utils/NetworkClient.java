/*
 * Builds the shared OkHttp clients and ApiClients, and gives each request of the main client an
 * auth token, a JSON trace header of device and app details, and an encrypted session cookie. init
 * must run before any static client field is read, since all of them are null until then. For each
 * request, HeaderInterceptor gathers values into one map, moves the sensitive ones into a second
 * map, serializes both with Gson and encrypts the second with desEncrypt under the reversed
 * UuidHelper id. A 401 while logged in clears the token, reports it and posts an
 * UnauthorizedEvent.
 */
package com.obbevel.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import app.config.Hosts;
import auth.AuthManager;
import httpcall.ApiClient;
import logging.Logger;
import notification.NotificationStatus;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import session.UnauthorizedEvent;

public final class NetworkClient {
    /**
     * Client for the app server; it is built on client, so its calls carry cookies and the
     * HeaderInterceptor headers.
     */
    public static ApiClient apiClient;
    /**
     * Built on downloadClient, so its calls get only the host rewrite, with no cookies or extra
     * headers.
     */
    public static ApiClient baiduClient;
    public static OkHttpClient client;
    /**
     * Base client holding only the host-rewriting interceptor; client is derived from it.
     */
    public static OkHttpClient downloadClient;
    /**
     * Cookie store used by client; a new one replaces it each time init runs.
     */
    public static PersistentCookieJar cookieJar;

    /** The app server; Hosts may point it elsewhere. */
    public static final String API_URL = "https://api.scanner-app.example/";

    /**
     * Creates the clients (at the app's start): client (cookies, the headers of HeaderInterceptor)
     * for the app server and the reports, downloadClient for other hosts; every request goes
     * through Hosts.
     */
    public static synchronized void init(Context context) {
        // Rewrites every request URL through Hosts.url just before it proceeds, so a host mapping
        // applies even to URLs built elsewhere.
        Interceptor hosts = chain -> chain.proceed(chain.request().newBuilder()
                .url(Hosts.url(chain.request().url().toString())).build());
        downloadClient = new OkHttpClient.Builder().addInterceptor(hosts).build();
        cookieJar = new PersistentCookieJar();
        // newBuilder keeps the host interceptor, so on client it runs first, then
        // HeaderInterceptor, then ResponseBufferingInterceptor, in the order they were added.
        client = downloadClient.newBuilder().cookieJar(cookieJar)
                .addInterceptor(new HeaderInterceptor(context.getApplicationContext()))
                .addInterceptor(new ResponseBufferingInterceptor()).build();
        // The base URL is mapped once here, and each request URL is mapped again by the
        // interceptor.
        apiClient = new ApiClient(Hosts.url(API_URL), client);
        baiduClient = new ApiClient(Hosts.url("https://aip.baidubce.com/"), downloadClient);
    }

    /**
     * Encrypts data with DES in CBC mode with PKCS5 padding and returns it as Base64 without line
     * breaks or trailing '=' signs. A key shorter than 8 characters throws a RuntimeException,
     * null data gives null, and any crypto failure prints the stack trace and gives an empty
     * string. Example: 5 bytes of UTF-8 pad to one 8-byte block, whose 8 encrypted bytes become 11
     * Base64 characters.
     */
    public static String desEncrypt(String key, String data) {
        if (key == null || key.length() < 8) {
            throw new RuntimeException("key不能小于8位");
        }

        if (data == null) {
            return null;
        }

        try {
            // DESKeySpec reads only the first 8 bytes of the key, so keys that share those bytes
            // encrypt alike.
            DESKeySpec dsk = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dsk);

            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The IV is fixed, so the same key and data always give the same output.
            IvParameterSpec iv = new IvParameterSpec("12345678".getBytes(StandardCharsets.UTF_8));
            cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
            byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
            byte[] resultBytes = cipher.doFinal(dataBytes);
            return Base64.encodeToString(resultBytes, Base64.NO_WRAP | Base64.NO_PADDING);
        }  catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Application interceptor that rebuilds each request with the auth, trace and Session cookie
     * headers; context is the application context passed in by init.
     */
    public static final class HeaderInterceptor implements Interceptor {
        public Context context;

        public HeaderInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public final Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            Gson gson = new Gson();

            Context context = this.context;
            Map<String, String> conf = new HashMap<>();
            conf.put("os", "android");
            String device;
            // Any nonzero privacyAgreed counts as consent; without it device stays empty, carrier
            // and oaid are empty too, and net takes the unknown type.
            if (MMKV.defaultMMKV().getInt("privacyAgreed", 0) != 0) {
                device = MMKV.defaultMMKV().decodeString("key_deviceCode");
                // An empty or missing stored code is sent as an empty string, and in that case
                // sync is called on the store.
                if (TextUtils.isEmpty(device)) {
                    MMKV.defaultMMKV().sync();
                    device = "";
                }
                if (device == null) {
                    device = "";
                }
            } else {
                device = "";
            }
            conf.put("device", device);
            MMKV.defaultMMKV().getInt("privacyAgreed", 0);
            conf.put("id", "");
            String uuid = UUID.randomUUID().toString().replace("-", "");
            try {
                // The uuid comes first from id.sys in a folder on external storage, then from the
                // key_uuid preference, and a new one is made only when both are empty; a missing
                // file or any read error gives null, so the fallbacks run.
                String extSdcard = Environment.getExternalStorageDirectory() + "/.mygold";
                File file = new File(extSdcard + "/id.sys");
                if (file.exists()) {
                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                        int availableLen = fileInputStream.available();

                        // At most 4096 bytes are read: with available() reporting 32 the array has
                        // 32 bytes, and with 5000 only the first 4096 are taken.
                        int bytesLen = 0x1000;
                        if (availableLen < bytesLen) {
                            bytesLen = availableLen;
                        }
                        byte[] bytes = new byte[bytesLen];
                        fileInputStream.read(bytes);
                        uuid = new String(bytes, "UTF-8");
                    }
                } else {
                    uuid = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.log("DeviceInfo:readConfigFromFileFailed");
                uuid = null;
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = (String) PreferenceHelper.getPreference(context, "key_uuid");
            }
            if (TextUtils.isEmpty(uuid)) {
                // The new value is 32 hex characters, a random UUID with its four dashes removed.
                uuid = UUID.randomUUID().toString().replace("-", "");

                try {
                    String extSdcard = Environment.getExternalStorageDirectory() + "/.mygold";
                    String fn = extSdcard + "/id.sys";
                    // The folder is created if absent; a failed write is only logged, and the
                    // value is still saved to preferences below, so later requests find it there.
                    File dir = new File(extSdcard);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    try (FileOutputStream fileOutputStream = new FileOutputStream(fn, false)) {
                        fileOutputStream.write(uuid.getBytes());
                        fileOutputStream.flush();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.log("DeviceInfo:writeConfigToFileFailed");
                }
                PreferenceHelper.putPreference(context, "key_uuid", uuid);
            } else {
                uuid = Objects.toString(uuid, "");
            }
            conf.put("uuid", uuid == null ? "" : uuid);
            conf.put("uuid2", UuidHelper.getUuid(context));
            conf.put("ver", "1.1.2.230205");
            String version = Build.VERSION.RELEASE;
            conf.put("os-ver", version == null ? "" : version);
            version = Build.MODEL;
            conf.put("mode", version == null ? "" : version);
            version = Build.MANUFACTURER;
            conf.put("manu", version == null ? "" : version);
            conf.put("os-code", Build.VERSION.SDK_INT +"");
            version = Build.BRAND;
            conf.put("brand", version == null ? "" : version);

            version = "";
            // Without consent carrier is empty; with consent, the value is unknown unless an
            // operator type has been found.
            if (MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0) {
                version = "";
            } else {
                MMKV.defaultMMKV().getInt("privacyAgreed", 0);
                UuidHelper.OperatorType operatorType=null;
                if (!TextUtils.isEmpty("")) {
                    for (UuidHelper.OperatorType item : UuidHelper.OperatorType.values()) {
                        if (item != null && item.matchesOperator()) {
                            operatorType = item;
                            break;
                        }
                    }
                }
                version = "unknown";
                if (operatorType != null) {
                    version = operatorType.getName();
                }
            }
            conf.put("carrier", version == null ? "" : version);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            conf.put("w", Integer.toString(metrics.widthPixels));
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            conf.put("h", Integer.toString(metrics.heightPixels));

            conf.put("channel", "mi");

            // With consent and an available active network, Wi-Fi gives TYPE_WIFI; a mobile
            // network must be connected or connecting, otherwise the type is unknown.
            UuidHelper.NetworkType result = UuidHelper.NetworkType.TYPE_4G;
            UuidHelper.NetworkType TYPE_3G = UuidHelper.NetworkType.TYPE_3G;
            UuidHelper.NetworkType TYPE_UNKNOWN = UuidHelper.NetworkType.TYPE_UNKNOWN;
            if (MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0) {
                result = TYPE_UNKNOWN;
            } else {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (manager == null) {
                    result = TYPE_UNKNOWN;
                } else {
                    NetworkInfo nwInfo = manager.getActiveNetworkInfo();
                    if (nwInfo == null || !nwInfo.isAvailable()) {
                        result = TYPE_UNKNOWN;
                    } else if (nwInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        result = UuidHelper.NetworkType.TYPE_WIFI;
                    } else {
                        NetworkInfo.State state = nwInfo.getState();
                        String subNW = nwInfo.getSubtypeName();
                        if (state == null || !(state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
                            result = TYPE_UNKNOWN;
                        } else {
                            // A subtype name containing LTE gives 4G at once; otherwise the
                            // subtype code decides, and for unlisted codes the name is checked, so
                            // a subtype named WCDMA with an unlisted code still counts as 3G.
                            if (TextUtils.isEmpty(subNW) || !subNW.toUpperCase().contains("LTE")) {
                                switch (nwInfo.getSubtype()) {
                                    case TelephonyManager.NETWORK_TYPE_LTE:
                                        result = UuidHelper.NetworkType.TYPE_4G;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                                    case TelephonyManager.NETWORK_TYPE_EDGE:
                                    case TelephonyManager.NETWORK_TYPE_GPRS:
                                    case TelephonyManager.NETWORK_TYPE_IDEN:
                                    case TelephonyManager.NETWORK_TYPE_CDMA:
                                        result = UuidHelper.NetworkType.TYPE_2G;
                                        break;
                                    case TelephonyManager.NETWORK_TYPE_UMTS:
                                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPA:
                                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                                        result = TYPE_3G;
                                        break;
                                    default:
                                        if ("TD-SCDMA".equalsIgnoreCase(subNW) || "WCDMA".equalsIgnoreCase(subNW) || "CDMA2000".equalsIgnoreCase(subNW)) {
                                            result = TYPE_3G;
                                        } else {
                                            result = TYPE_UNKNOWN;
                                        }
                                        break;
                                }
                            } else {
                                result = UuidHelper.NetworkType.TYPE_4G;
                            }
                        }
                    }
                }
            }
            String net = result.getValue();
            conf.put("net", net == null ? "" : net);
            conf.put("clock", Long.toString(UptimeClock.getElapsedMillis()));

            conf.put("imsi", MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0 ? "" : "");
            conf.put("mac", MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0 ? "" : "");
            conf.put("oaid", MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0 ? "" : (String) PreferenceHelper.getPreference(context, "key_oaid"));
            conf.put("density", context.getResources().getDisplayMetrics().density + "");
            conf.put("ua", "");
            conf.put("imei", MMKV.defaultMMKV().getInt("privacyAgreed", 0) == 0 ? "" : "");

            // cuid is the stored auth_uid, or an empty string when none is stored.
            conf.put("cuid", MMKV.defaultMMKV().getString("auth_uid", ""));
            conf.put("pkg", "com.obbevel.scanner");
            conf.put("pshowed", String.valueOf(MMKV.defaultMMKV().getInt("privacy_showed", 0)));

            //添加设备ID
            String bdDeviceId=MMKV.defaultMMKV().decodeString("KEY_BDDEVICEID");
            // BdDeviceID is added only when a non-empty value is stored, so the key may be absent
            // from the trace.
            if (!TextUtils.isEmpty(bdDeviceId)) {
                conf.put("BdDeviceID", bdDeviceId);
            }
            conf.put("notification", new NotificationStatus(context).isEnabled() ? "1" : "0");

            // Sensitive fields are blanked in the trace header and sent only in the encrypted session cookie.
            Map<String, String> content = new HashMap<>();
            // Each listed key's value is moved into content and replaced by an empty string in
            // conf; keys that were never put in conf, such as gtcid and gycuid, put null into
            // content and add an empty entry to conf.
            String[] secures = {"device", "id", "gtcid", "gycuid", "mode", "manu", "brand", "carrier", "channel", "net", "imsi", "mac", "oaid", "ua", "imei"};
            for (int i = 0; i < secures.length; i ++) {
                version = secures[i];
                String vs = conf.get(version);
                conf.put(version, "");
                content.put(version, vs);
            }
            String conf_s = gson.toJson(conf);
            String content_s = gson.toJson(content);


            // header replaces any value of the same name on the original request. The cookie key
            // is the UuidHelper id reversed: if it is shorter than 8 characters, desEncrypt throws
            // and the request fails, and an encryption failure leaves the Session value empty.
            // URLEncoder escapes the '+' and '/' of the Base64 text.
            Request newRequest = originalRequest.newBuilder()
                    .header("x-mygold-auth", AuthManager.getToken())
                    .header("x-mygold-trace", conf_s)
                    .header("Cookie", "Session=" + URLEncoder.encode(desEncrypt(new StringBuilder(UuidHelper.getUuid(this.context)).reverse().toString(), content_s), "utf-8"))
                    .build();

            Response response;
            try {
                response = chain.proceed(newRequest);
                // On a 401 with a logged-in user, the token is cleared, the error is reported and
                // an UnauthorizedEvent is posted, yet the 401 response is still returned to the
                // caller; when no user is logged in it passes through unchanged.
                if (response.code() == 401) {
                    if (AuthManager.isLoggedIn()) {
                        AuthManager.setToken("");
                        Reporter.report("Network", "", 0, 0, "error", "401", null);
                        EventBus.getDefault().post(new UnauthorizedEvent());
                    }
                }

                return response;
            } catch (IOException e) {
                throw e;
            }
        }
    }
}
