package auth;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

/** The login session: the token sent with every API call and the user's id, kept in MMKV. */
public final class AuthManager {
    public static String getToken() {
        return MMKV.defaultMMKV().getString("auth_token", "");
    }

    public static void setToken(String token) {
        MMKV.defaultMMKV().encode("auth_token", token == null ? "" : token);
    }

    public static void setUid(String uid) {
        MMKV.defaultMMKV().encode("auth_uid", uid == null ? "" : uid);
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getToken());
    }
}
