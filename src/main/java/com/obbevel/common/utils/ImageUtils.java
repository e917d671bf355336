/*
 * Writes JPEG images into MediaStore's shared Pictures collection. newEntry inserts a row with
 * name, description, MIME type and relative path, and both public methods then stream bytes into
 * the uri it returns. check copies a raw stream under a time-based name with an empty description.
 * insertToGallery compresses a bitmap and removes the row if writing fails. Both return null when
 * the insert yields no uri.
 */
package com.obbevel.common.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Saves images into the shared gallery through MediaStore. */
public final class ImageUtils {
    public static final String TAG = "ImageExt";

    /** Copies one image file's bytes into a new gallery entry; returns its uri, or null. */
    public static Uri check(InputStream in, Context context) throws IOException {
        // The name is the current millisecond clock plus .jpg; a clock value of 12345 gives
        // 12345.jpg.
        Uri uri = newEntry(context, System.currentTimeMillis() + ".jpg", "");
        if (uri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns 0 or less; only the output stream is
                // closed here, so the input stays open for the caller.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return uri;
    }

    /** Stores bitmap as a JPEG named displayName in the gallery; returns its uri, or null. */
    public static Uri insertToGallery(Bitmap bitmap, Context context, String displayName, String description) {
        Uri uri = newEntry(context, displayName, description);
        if (uri != null) {
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // Quality 100 is the highest JPEG quality setting, the least lossy one.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (IOException e) {
                // Removes the half-written row so no empty gallery entry is left behind.
                context.getContentResolver().delete(uri, null, null);
                return null;
            }
        }
        return uri;
    }

    private static Uri newEntry(Context context, String displayName, String description) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Places the file under the shared Pictures directory.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        ContentResolver resolver = context.getContentResolver();
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
