/*
 * Turns local files into Uris that another app can open. The directory prefixes are computed once,
 * when the class loads. Under scoped storage on Android Q and later, toContentUri looks up or
 * inserts a MediaStore row for files under the public Download, Pictures or DCIM directories. All
 * other files go to toFileUri, which uses a FileProvider from Android N and a plain file Uri
 * before that. isBlank and closeQuietly are small helpers used here and by callers.
 */
package app.update;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.obbevel.scanner.Application;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public final class FileUriUtil {

    public static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String androidDataDir = storageRoot + File.separator + "Android";
    public static final String downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    public static final String picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    public static final String dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    /**
     * True for null, empty or whitespace-only strings, so a tab and spaces count as blank while "
     * a " does not.
     */
    public static boolean isBlank(String str) {
        int strLen;
        if (str == null || (strLen = str.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes each non-null argument and ignores IOException, so one failure does not stop the rest
     * from closing.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable c : closeables) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * 分区存储下，公共下载、图片和 DCIM 目录中的文件通过 MediaStore 取得 Uri，其他文件走 toFileUri
     */
    public static Uri toContentUri(File file) {
        if (file == null) {
            return null;
        }
        // Only scoped storage takes the MediaStore route; legacy storage and older releases go
        // straight to toFileUri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()) {
            boolean isInStorage = true;
            try {
                // The canonical path resolves links and "..", so a path that really lands under
                // the Android directory or outside storage is excluded.
                String canonicalPath = file.getCanonicalPath();
                if (FileUriUtil.isBlank(canonicalPath) || !canonicalPath.startsWith(storageRoot) || canonicalPath.startsWith(androidDataDir)) {
                    isInStorage = false;
                }
            } catch (IOException e) {
                isInStorage = false;
                e.printStackTrace();
            }

            if (isInStorage) {
                String filePath = file.getAbsolutePath();
                // Prefixes are tested on the absolute path; a file under external storage but in
                // none of these directories falls through to toFileUri.
                if (filePath.startsWith(downloadsDir)) {
                    return getDownloadFileUri(Application.context, file);
                } else if (filePath.startsWith(picturesDir) || filePath.startsWith(dcimDir)) {
                    return getImageUri(Application.context, file);
                }
            }
        }

        // Fallback for every file not resolved through MediaStore above.
        return toFileUri(file);
    }

    public static Uri toFileUri(File file) {
        if (file == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // This authority must match that of a declared FileProvider, or getUriForFile throws.
            String authority = Application.context.getPackageName() + ".updateFileProvider";
            return FileProvider.getUriForFile(Application.context, authority, file);
        } else {
            return Uri.fromFile(file);
        }
    }

    /**
     * 下载文件夹中的文件
     */
    private static Uri getDownloadFileUri(Context context, File file) {
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Uri uriDownload = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        // Looks for the MediaStore row whose DATA column equals this absolute path.
        Cursor cursor = resolver.query(uriDownload,
                new String[]{MediaStore.Downloads._ID},
                MediaStore.Downloads.DATA + "=? ",
                new String[]{filePath},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Downloads._ID));
            cursor.close();
            // Example: row id 42 gives the Downloads content Uri with "42" appended.
            uri = Uri.withAppendedPath(uriDownload, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DATA, filePath);
            // When there is no row yet but the file exists, a new row is inserted and its Uri
            // returned; otherwise the result stays null.
            uri = resolver.insert(uriDownload, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * 图片文件夹中的文件
     */
    private static Uri getImageUri(Context context, File file) {
        // Same lookup-or-insert as getDownloadFileUri, against the Images table.
        Uri uri = null;
        String filePath = file.getAbsolutePath();
        ContentResolver resolver = context.getContentResolver();
        Uri uriImage = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = resolver.query(uriImage,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath},
                null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(uriImage, "" + id);
        } else if (file.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DATA, filePath);
            uri = resolver.insert(uriImage, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }
}
