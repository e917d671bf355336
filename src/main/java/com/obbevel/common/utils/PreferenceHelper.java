/*
 * Reads and writes single values in the private shared-preferences file named by SP_NAME.
 * putPreference chooses the typed editor call from the runtime class of the value, and
 * getPreference chooses the typed getter from the class of its default value.
 */
package com.obbevel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {
    private final static String SP_NAME = "mychat";

    public static Object getPreference(Context context, String key) {
        // The default is always the empty string, so only the String branch below is reached: a
        // stored string comes back, and a missing key or null context yields "".
        Object defaultValue = "";

        if (context != null) {
            // Types are matched by simple class name only.
            String defaultClass = defaultValue.getClass().getSimpleName();
            SharedPreferences mSharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

            if (String.class.getSimpleName().equals(defaultClass)) {
                return mSharedPreferences.getString(key, (String) defaultValue);
            } else if (Integer.class.getSimpleName().equals(defaultClass)) {
                return mSharedPreferences.getInt(key, (Integer) defaultValue);
            } else if (Boolean.class.getSimpleName().equals(defaultClass)) {
                return mSharedPreferences.getBoolean(key, (Boolean) defaultValue);
            } else if (Float.class.getSimpleName().equals(defaultClass)) {
                return mSharedPreferences.getFloat(key, (Float) defaultValue);
            } else if (Double.class.getSimpleName().equals(defaultClass)) {
                return Double.parseDouble(String.valueOf(mSharedPreferences.getFloat(key, Float.parseFloat((String) defaultValue))));
            } else if (Long.class.getSimpleName().equals(defaultClass)) {
                return mSharedPreferences.getLong(key, (Long) defaultValue);
            }
        }
        return defaultValue;
    }

    public static void putPreference(Context context, String key, Object object) {
        // A null context or null value writes nothing.
        if (context != null && object != null) {
            String objectClass = object.getClass().getSimpleName();
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();

            if (String.class.getSimpleName().equals(objectClass)) {
                editor.putString(key, (String) object);
            } else if (Integer.class.getSimpleName().equals(objectClass)) {
                editor.putInt(key, (Integer) object);
            } else if (Boolean.class.getSimpleName().equals(objectClass)) {
                editor.putBoolean(key, (Boolean) object);
            } else if (Float.class.getSimpleName().equals(objectClass)) {
                editor.putFloat(key, (Float) object);
            } else if (Double.class.getSimpleName().equals(objectClass)) {
                // A Double is stored as a float through its decimal string, so 2.5 becomes 2.5f
                // and precision beyond float is lost.
                editor.putFloat(key, Float.parseFloat(String.valueOf(object)));
            } else if (Long.class.getSimpleName().equals(objectClass)) {
                editor.putLong(key, (Long) object);
            }
            // apply() writes asynchronously; a value of an unlisted type, such as Short, reaches
            // it with nothing put.
            editor.apply();
        }
    }
}
