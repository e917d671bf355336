/*
 * Static file helpers: deleting a path and everything under it, finding the parent of the app's
 * external cache directory, and saving an HTTP response body to a file. Deletion uses a tree walk
 * with FileDeleter on Android O and later and a recursive java.io.File walk on older versions.
 * Downloads block the calling thread and rethrow any failure unchecked through sneakyThrow.
 */
package app.convert;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.common.CommonUtils;

public final class FileUtils {

    public static final int DEFAULT_FLAG = 0;

    static {
        Environment.getExternalStorageDirectory().getAbsolutePath();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
    }

    public static void deleteRecursively(String path) {
        CommonUtils.log("xxq", "deleteFile: 删除路径 = " + path);

        // Paths and Files.walkFileTree are available on Android only from API 26, so older devices
        // take the java.io.File route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deleteFiles(path);
        } else {
            deleteFile(path);
        }
    }

    private static void deleteFiles(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path root = Paths.get(path, "");
            try {
                // An IOException during the walk is printed and swallowed, so the caller cannot
                // tell that the delete was only partial.
                Files.walkFileTree(root, new FileDeleter());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // Each child goes back through deleteRecursively, which on these older versions lands
            // in deleteFile again, so children are removed depth-first before their parent.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i].getAbsolutePath());
            }
        }

        // A file or a directory that is now empty is deleted; a directory that still has entries
        // is left in place.
        if (!(file.isDirectory() && file.listFiles().length != 0)) {
            file.delete();
        }
    }

    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // Returns the parent of the external cache directory with a trailing separator, so
        // /a/b/cache gives /a/b/. It returns null when no external cache directory is available.
        if (cacheDir == null) return null;
        String path = cacheDir.getAbsolutePath();
        // true when the path is null or only whitespace
        boolean isEmpty = true;
        if (path != null) {
            for (int i = 0; i < path.length(); i++) {
                if (!Character.isWhitespace(path.charAt(i))) {
                    isEmpty = false;
                    break;
                }
            }
        }
        if (!isEmpty) {
            int index = path.lastIndexOf(File.separator);
            if (index == -1) {
                path = "";
            } else {
                path = path.substring(0, index + 1);
            }
        }
        return path;
    }

    public static void downloadToFile(String url, String filePath) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // execute runs the call synchronously, so this must not run on the main thread, where
            // Android rejects network calls.
            Response response = client.newCall(request).execute();
            // An error status fails the download, so its body is never saved as the file.
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            int len;
            byte[] buf = new byte[2048];
            File file = new File(filePath);
            // Listing response in the try-with-resources closes it, along with the file and body
            // streams, even if a read or write throws.
            try (Response open = response; FileOutputStream fos = new FileOutputStream(filePath);
                 InputStream is = response.body().byteStream()) {
                long total = response.body().contentLength();
                while ((len = is.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                fos.flush();
            }
        } catch (Throwable t) {
            // Any failure, including the HTTP status IOException, reaches the caller unchanged and
            // unchecked.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original throwable is thrown;
        // the RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
