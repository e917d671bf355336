package app.util;

import android.content.Context;

/** Hands out the device's open id (an advertising-free device identifier), or null. */
public interface OpenIdProvider {
    String getOpenId(Context context);
}
