/*
 * Static wrappers over android.util.Log plus a one-level view lookup, with no state between calls.
 * Several names reach the same call: log and logDebug write at debug level; logI, logInfo and info
 * at info; logW, logWarn and warn at warn; E and logError at error.
 */
package app.common;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/** Logging and view lookup shared by the screens (callers in several packages point here). */
public final class CommonUtils {
    /** Looks the id up below each direct child of rootView, as view binding does. */
    public static View findChildViewById(View rootView, int id) {
        // A view that is not a ViewGroup has no children to search, so null comes back even when
        // rootView's own id matches.
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) rootView;
        // Children are searched in index order and the first hit wins; findViewById also matches
        // the child itself, so when two children hold the id, the lower index is returned.
        // rootView itself is never matched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Same lookup as findChildViewById under another name.
     */
    public static View findView(View rootView, int id) {
        return findChildViewById(rootView, id);
    }

    /**
     * True for null and for a zero-length text.
     */
    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logW(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void E(String tag, String msg) {
        Log.e(tag, msg);
    }
}
