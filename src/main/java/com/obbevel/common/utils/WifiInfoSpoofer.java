package com.obbevel.common.utils;

import android.net.wifi.WifiInfo;

import app.common.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * When spoofEnabled is set, supplies a WifiInfo with a blanked MAC, BSSID and signal strength in
 * place of the real one.
 */
public final class WifiInfoSpoofer {
    public static WifiInfo cachedWifiInfo = null;
    public static boolean spoofEnabled = false;

    /**
     * Proxy handler: only getConnectionInfo is intercepted, and only while spoofEnabled is true;
     * every other call goes to target.
     */
    public static final class SpoofingHandler implements InvocationHandler {
        public Object target;
        public final String tag;

        @Override
        public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            CommonUtils.logDebug(tag, "method invoke " + method.getName());

            if ("getConnectionInfo".equals(method.getName()) && spoofEnabled) {
                // The blanked object is built once, then returned on every later call.
                if (cachedWifiInfo != null) {
                    CommonUtils.logInfo(tag, "cacheWifiInfo:" + cachedWifiInfo);
                    return cachedWifiInfo;
                }
                WifiInfo res = null;
                try {
                    // Fields are set by their private names via reflection; if a step fails, the
                    // error is logged, nothing is cached, and res is returned either partly
                    // blanked or null.
                    res = WifiInfo.class.newInstance();
                    // 清空MAC地址、BSSID和信号强度
                    Field mMacAddress = WifiInfo.class.getDeclaredField("mMacAddress");
                    mMacAddress.setAccessible(true);
                    mMacAddress.set(res, "");

                    Field mBSSID = WifiInfo.class.getDeclaredField("mBSSID");
                    mBSSID.setAccessible(true);
                    mBSSID.set(res, "");

                    Field mRssi = WifiInfo.class.getDeclaredField("mRssi");
                    mRssi.setAccessible(true);
                    mRssi.set(res, 0);

                    cachedWifiInfo = res;
                    CommonUtils.logInfo(tag, "wifiInfo:" + res);
                } catch (Exception e) {
                    CommonUtils.logError(tag, "WifiInfo error:" + e.getMessage());
                }
                return res;
            } else {
                // Forwards with the original arguments; an exception from the real method arrives
                // wrapped in InvocationTargetException.
                return method.invoke(this.target, args);
            }
        }

        public SpoofingHandler(String tag, Object target) {
            this.target = target;
            this.tag = tag;
        }
    }
}
