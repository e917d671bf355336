package app.util;

import android.content.Context;
import android.widget.Toast;

/** Short toasts, plus the small number helpers that callers reach through this class. */
public final class ToastUtil {
    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.show();
        return toast;
    }

    public static void show(Context context, CharSequence text) {
        if (context != null) {
            makeToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showSuccess(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showError(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showErrorToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static <T> T orDefault(T value, T fallback) {
        return value == null ? fallback : value;
    }

    /** part / whole, 0 when whole is not positive. */
    public static double ratio(long part, long whole) {
        return whole <= 0 ? 0 : (double) part / whole;
    }

    /** A coordinate as a fraction of the size it lies in. */
    public static double normalize(double value, double size) {
        return value / size;
    }
}
