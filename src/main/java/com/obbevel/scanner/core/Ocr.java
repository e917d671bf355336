/*
 * Wraps two Baidu image services: handwriting erasure, which uploads a base64 copy of the photo
 * scaled to at most 4096 pixels a side, and photo translation, which uploads a copy resized by the
 * SDK's ImageUtil as multipart form data. Both take an SDK AccessToken, send through
 * NetworkClient.baiduClient asynchronously, delete their temporary cache file when the network
 * call returns or fails, report each stage through Reporter, and answer an optional UploadCallback
 * with onComplete or onError. When the service answers with code 110 or 111, the token is cleared
 * and handed back to the OCR SDK instance. The Lang table ties display names to the two code sets
 * the services use, and its lookups fall back to UNKNOWN.
 */
package com.obbevel.scanner.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import androidx.annotation.Keep;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.utils.FileBase64Encoder;
import com.baidu.ocr.sdk.utils.ImageUtil;
import com.obbevel.common.service.BaiduServiceBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.Application;

import collections.MapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import app.convert.UploadCallback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

public final class Ocr {
    @Keep
    public static class RecognizeAccurateRes {
        public int words_result_num;
        public String log_id;
        public String lang;
        public int direction;
        public List<Word> words_result;

        @Keep
        public static class Word {
            public String words;
            public List<PointF> vertexes_location;
        }
    }

    /**
     * A display name plus two codes: key2 is what translateImage sends as the from and to
     * languages, and findByKey accepts either code. name is what findByName matches and what
     * reports record.
     */
    @Keep
    public static class Lang {
        public final String name;
        public final String key1;
        public final String key2;

        /**
         * Private, so the constants declared in Ocr are the only instances.
         */
        private Lang(String name, String key1, String key2) {
            this.name = name;
            this.key1 = key1;
            this.key2 = key2;
        }
    }

    /**
     * The lookups' fallback; it is left out of getAllLangs, so no key or name can match it
     * directly.
     */
    public static final Lang UNKNOWN = new Lang("未知", "", "");
    public static final Lang AUTO = new Lang("自动", "auto_detect", "auto");
    public static final Lang CHINESE = new Lang("中文", "CHN_ENG", "zh");
    public static final Lang ENGLISH = new Lang("英语", "ENG", "en");
    public static final Lang JAPANESE = new Lang("日语", "JAP", "jp");
    public static final Lang KOREAN = new Lang("韩语", "KOR", "kor");
    public static final Lang FRENCH = new Lang("法语", "FRE", "fra");
    public static final Lang SPANISH = new Lang("西班牙语", "SPA", "spa");
    public static final Lang PORTUGUESE = new Lang("葡萄牙语", "POR", "pt");
    public static final Lang GERMAN = new Lang("德语", "GER", "de");
    public static final Lang ITALIAN = new Lang("意大利语", "ITA", "it");
    public static final Lang RUSSIAN = new Lang("俄语", "RUS", "ru");
    public static final Lang DANISH = new Lang("丹麦语", "DAN", "dan");
    public static final Lang DUTCH = new Lang("荷兰语", "DUT", "nl");
    public static final Lang MALAY = new Lang("马来语", "MAL", "may");
    public static final Lang SWEDISH = new Lang("瑞典语", "SWE", "swe");
    public static final Lang INDONESIAN = new Lang("印尼语", "IND", "id");
    public static final Lang POLISH = new Lang("波兰语", "POL", "pl");
    public static final Lang ROMANIAN = new Lang("罗马尼亚语", "ROM", "rom");
    public static final Lang TURKISH = new Lang("土耳其语", "TUR", "tr");
    public static final Lang GREEK = new Lang("希腊语", "GRE", "el");
    public static final Lang HUNGARIAN = new Lang("匈牙利语", "HUN", "hu");
    public static final Lang THAI = new Lang("泰语", "THA", "");
    public static final Lang VIETNAMESE = new Lang("越南语", "VIE", "");
    public static final Lang ARABIC = new Lang("阿拉伯语", "ARA", "");
    public static final Lang HINDI = new Lang("印地语", "HIN", "");

    /**
     * The languages used where the user has chosen none: recognition reads Chinese mixed with
     * English (the service's default), and a photo translation detects its language and translates
     * into Chinese.
     */
    public static final Lang defaultLang = CHINESE;
    public static final Lang currentLang = CHINESE;
    public static final Lang fromLang = AUTO;
    public static final Lang toLang = CHINESE;

    /**
     * A token has arrived for the erasure of image, which then goes on. The start-up token request
     * names no image: the SDK keeps the token for later calls.
     */
    public static void onAccessToken(AccessToken accessToken, String image, UploadCallback<BaiduServiceBackend.ErasureHandwritingRes> callback) {
        if (image != null) {
            eraseHandwriting(accessToken, image, callback);
        }
    }

    /**
     * The file work runs on the calling thread and only the upload is asynchronous; every early
     * failure answers onError with code -1 and the exception message and sends no request.
     */
    public static void eraseHandwriting(AccessToken accessToken, String image, UploadCallback<BaiduServiceBackend.ErasureHandwritingRes> callback) {
        Reporter.report("OCR", "", 0, 0, "request", "erasureHandwriting", MapBuilder.of("file", image));
        // Named by the current time in milliseconds; it is only written when the photo needs
        // scaling, and later code uploads it if it exists and the original photo otherwise.
        File cacheFile = new File(Application.instance.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
            // allocating pixels, so the size check costs no bitmap memory.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(image, option);
            int realPicWidth = option.outWidth;
            int realPicHeight = option.outHeight;
            // Scale down so that neither side exceeds 4096 pixels
            int newPicWidth = realPicWidth;
            int newPicHeigh = realPicHeight;
            // Example: 8000 × 3000 becomes 4096 × 1536 here (3000 × 4096 / 8000), and the height
            // test below then passes.
            if (newPicWidth > 4096) {
                newPicHeigh = realPicHeight * 4096 / realPicWidth;
                newPicWidth = 4096;
            }
            // Recomputes from the real size, not from the first step's result: 5000 × 8000 goes to
            // 4096 × 6553 above, then to 2560 × 4096 here.
            if (newPicHeigh > 4096) {
                newPicWidth = realPicWidth * 4096 / realPicHeight;
                newPicHeigh = 4096;
            }
            // Any branch that fired on a positive width changed the width, so this single test
            // catches both kinds of scaling.
            if (newPicWidth != realPicWidth) {
                // Only here is the full photo decoded; the false flag turns off filtering while
                // scaling, and the JPEG at quality 90 goes into cacheFile.
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(image), newPicWidth, newPicHeigh, false);
                FileOutputStream fos = new FileOutputStream(cacheFile);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(-1, "读取读取异常" + e.getMessage());
                    }
                    return;
                } finally {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            if (callback != null) {
                callback.onError(-1, "读取读取异常" + ex.getMessage());
            }
            return;
        }

        BaiduServiceBackend.ErasureHandwritingReq request = new BaiduServiceBackend.ErasureHandwritingReq();
        try {
            FileBase64Encoder encoder = new FileBase64Encoder();
            encoder.setInputFile(cacheFile.exists() ? cacheFile : new File(image));
            StringBuffer buffer = new StringBuffer();
            // encode() returns successive base64 chunks of the chosen file until it returns null;
            // the chunks are joined into the request's image string.
            byte[] b = encoder.encode();
            while (b != null) {
                buffer.append(new String(b));
                b = encoder.encode();
            }
            request.image = new String(buffer);
        } catch (Throwable tx) {
            try {
                cacheFile.delete();
            } catch (Throwable ignore) {
            }
            if (callback != null) {
                callback.onError(-1, "读取读取异常" + tx.getMessage());
            }
            return;
        }

        // The call is queued; on every outcome the handlers below delete the cache file before
        // anything else.
        NetworkClient.baiduClient.service(BaiduServiceBackend.class)
                .erasureHandwriting(accessToken.getAccessToken(), request.image)
                .enqueue(new retrofit2.Callback<BaiduServiceBackend.ErasureHandwritingRes>() {
                    @Override
                    public void onResponse(retrofit2.Call<BaiduServiceBackend.ErasureHandwritingRes> call, Response<BaiduServiceBackend.ErasureHandwritingRes> res) {
                        try {
                            cacheFile.delete();
                        } catch (Throwable ignore) {
                        }
                        // Three outcomes: a nonzero error_code passes the service's own code and
                        // message on, code 0 hands the body to onComplete, and a failed HTTP
                        // status or missing body answers -1 with a fixed network message, as
                        // onFailure does.
                        if (res.isSuccessful() && res.body() != null) {
                            if (res.body().error_code != 0) {
                                if (res.body().error_code == 111 || res.body().error_code == 110) {
                                    // The token's expiry and JSON are cleared and it is stored
                                    // back on the OCR SDK singleton; the service error still
                                    // reaches the callback afterwards.
                                    accessToken.setExpireTime(0);
                                    accessToken.setTokenJson(null);
                                    OCR.getInstance(Application.instance.getApplicationContext()).setAccessToken(accessToken);
                                }
                                Reporter.report("OCR", "", 0, 0, "callApiFail", "erasureHandwriting", MapBuilder.of("file", image, "message", Objects.toString(res.body().error_msg, ""), "code", res.body().error_code + ""));
                                if (callback != null) {
                                    callback.onError(res.body().error_code, res.body().error_msg);
                                }
                            } else {
                                Reporter.report("OCR", "", 0, 0, "success", "erasureHandwriting", MapBuilder.of("file", image));
                                if (callback != null) {
                                    callback.onComplete(res.body());
                                }
                            }
                        } else {
                            Reporter.report("OCR", "", 0, 0, "callApiError", "erasureHandwriting", MapBuilder.of("file", image, "message", Objects.toString(res.message(), ""), "code", res.code() + ""));
                            if (callback != null) {
                                callback.onError(-1, "网络异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BaiduServiceBackend.ErasureHandwritingRes> call, Throwable t) {
                        try {
                            cacheFile.delete();
                        } catch (Throwable ignore) {
                        }
                        Reporter.report("OCR", "", 0, 0, "callApiError", "erasureHandwriting", MapBuilder.of("file", image,
                                "message", Objects.toString(t.getMessage(), "")
                        ));
                        if (callback != null) {
                            callback.onError(-1, "网络异常");
                        }
                    }
                });
    }

    /**
     * The resize and the file read run on the calling thread; only the upload is queued, and both
     * response handlers delete the cache file first.
     */
    public static void translateImage(String image, Lang langFrom, Lang langTo, AccessToken accessToken, UploadCallback<BaiduServiceBackend.PicTransRes> callback) {
        File src = new File(image);
        // Timestamp-named cache file that receives the resized copy and is uploaded in place of
        // the original.
        File cacheFile = new File(Application.instance.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        ImageUtil.resize(src.getAbsolutePath(), cacheFile.getAbsolutePath(), 1280, 1280);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), cacheFile);
        // Form parts in order: the image file, the source and target key2 codes, then the fixed
        // values "1" and "3".
        NetworkClient.baiduClient.service(BaiduServiceBackend.class)
                .picTrans(accessToken.getAccessToken(),
                        MultipartBody.Part.createFormData("image", cacheFile.getName(), fileBody),
                        RequestBody.create(MediaType.parse("multipart/form-data"), langFrom.key2),
                        RequestBody.create(MediaType.parse("multipart/form-data"), langTo.key2),
                        RequestBody.create(MediaType.parse("multipart/form-data"), "1"),
                        RequestBody.create(MediaType.parse("multipart/form-data"), "3")
                ).enqueue(new retrofit2.Callback<BaiduServiceBackend.BaiduApiRes<BaiduServiceBackend.PicTransRes>>() {
                    @Override
                    public void onResponse(retrofit2.Call<BaiduServiceBackend.BaiduApiRes<BaiduServiceBackend.PicTransRes>> call, Response<BaiduServiceBackend.BaiduApiRes<BaiduServiceBackend.PicTransRes>> res) {
                        try {
                            cacheFile.delete();
                        } catch (Throwable ignore) {
                        }
                        if (res.isSuccessful() && res.body() != null) {
                            if (res.body().error_code != 0) {
                                if (res.body().error_code == 111 || res.body().error_code == 110) {
                                    accessToken.setExpireTime(0);
                                    accessToken.setTokenJson(null);
                                    OCR.getInstance(Application.instance.getApplicationContext()).setAccessToken(accessToken);
                                }
                                Reporter.report("OCR", "", 0, 0, "callApiFail", "translateImage", MapBuilder.of("file", image, "from", langFrom.name, "to", langTo.name,
                                        "message", Objects.toString(res.body().error_msg, ""), "code", res.body().error_code + ""
                                ));
                                if (callback != null) {
                                    callback.onError(res.body().error_code, res.body().error_msg);
                                }
                            } else {
                                // The service returns language codes; they are swapped for display
                                // names, so a code that matches no entry in getAllLangs becomes
                                // UNKNOWN's name, and callers see names in data.from and data.to.
                                res.body().data.from = findByKey(res.body().data.from).name;
                                res.body().data.to = findByKey(res.body().data.to).name;
                                // pasteFrom records the source name just resolved, which can
                                // differ from langFrom, for example when AUTO was requested.
                                Reporter.report("OCR", "", 0, 0, "success", "translateImage", MapBuilder.of("file", image, "from", langFrom.name, "to", langTo.name,
                                        "pasteFrom", res.body().data.from
                                ));
                                if (callback != null) {
                                    callback.onComplete(res.body().data);
                                }
                            }
                        } else {
                            Reporter.report("OCR", "", 0, 0, "callApiError", "translateImage", MapBuilder.of("file", image, "from", langFrom.name, "to", langTo.name,
                                    "message", Objects.toString(res.message(), ""), "code", res.code() + ""
                            ));
                            if (callback != null) {
                                callback.onError(-1, "网络异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<BaiduServiceBackend.BaiduApiRes<BaiduServiceBackend.PicTransRes>> call, Throwable t) {
                        try {
                            cacheFile.delete();
                        } catch (Throwable ignore) {
                        }
                        Reporter.report("OCR", "", 0, 0, "callApiError", "translateImage", MapBuilder.of("file", image, "from", langFrom.name, "to", langTo.name,
                                "message", Objects.toString(t.getMessage(), "")
                        ));
                        if (callback != null) {
                            callback.onError(-1, "网络异常");
                        }
                    }
                });
    }

    /**
     * Builds a new array on each call, with AUTO first and UNKNOWN left out; its order decides
     * which language findByKey and findByName return first.
     */
    public static Lang[] getAllLangs() {
        return new Lang[]{AUTO, CHINESE, ENGLISH, JAPANESE, KOREAN, FRENCH, SPANISH, PORTUGUESE, GERMAN, ITALIAN,
                RUSSIAN, DANISH, DUTCH, MALAY, SWEDISH, INDONESIAN, POLISH, ROMANIAN, TURKISH, GREEK, HUNGARIAN,
                THAI, VIETNAMESE, ARABIC, HINDI};
    }

    public static Lang findByKey(String key1OrKey2) {
        for (Lang lang : getAllLangs()) {
            // Example: "jp" matches JAPANESE through key2 and "JAP" through key1; "xx" matches
            // nothing and gives UNKNOWN, and so does null, since equals(null) is false.
            if (lang.key1.equals(key1OrKey2) || lang.key2.equals(key1OrKey2)) {
                return lang;
            }
        }
        return UNKNOWN;
    }

    public static Lang findByName(String name) {
        for (Lang lang : getAllLangs()) {
            // Exact, case-sensitive match on the display name; a miss or a null name gives
            // UNKNOWN.
            if (lang.name.equals(name)) {
                return lang;
            }
        }
        return UNKNOWN;
    }

}
