/*
 * Thin static facade over Timber. log, debug and logFormat write at debug level, info at info
 * level and error at error level, with format arguments passed through. instance and tree hold the
 * same Timber.asTree() object, and the stored tag is not read by any of the static methods.
 */
package logging;

import timber.log.Timber;

/** The app's log facade over Timber (the trees are planted by the Application). */
public final class Logger {
    public static final Timber.Tree instance = Timber.asTree();
    public static final Timber.Tree tree = instance;

    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public static void log(String message) {
        Timber.d(message);
    }

    public static void debug(String message) {
        Timber.d(message);
    }

    public static void info(String message) {
        Timber.i(message);
    }

    public static void error(String format, Object... args) {
        Timber.e(format, args);
    }

    public static void logFormat(String format, Object... args) {
        Timber.d(format, args);
    }
}
