/*
 * Opens the system package installer for an APK. openApkFile first confirms that the path points
 * at something readable: a file, its absolute form, or from Android Q a content Uri.
 * buildInstallIntent then wraps the Uri from FileUriUtil.toContentUri in an ACTION_VIEW intent.
 * The intent is started only if some activity can handle it.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Build;

import com.obbevel.scanner.Application;

import app.common.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public final class ApkInstallHelper {

    /**
     * 构建打开 APK 安装界面的 Intent，出错时返回 null
     */
    public static Intent buildInstallIntent(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK lets the intent start from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The installer reads the APK through a provider or MediaStore Uri, so it needs
                // this read grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            }
            // FileProvider throws if the file lies outside its configured paths; that exception
            // lands in the catch and the method returns null.
            Uri uri = FileUriUtil.toContentUri(apkFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            return intent;
        } catch (Exception e) {
            CommonUtils.log("xxq", "getInstallAppIntent: e = " + e.getMessage());
        }
        return null;
    }

    /**
     * 文件存在且有可处理安装 Intent 的应用时打开安装界面，成功返回 true
     */
    public static boolean openApkFile(Context context, String apkFilePath) {
        File apkFile = null;
        boolean apkExists = false;
        boolean result = false;

        // A null or whitespace-only path leaves apkFile null, so the method returns false.
        if (!FileUriUtil.isBlank(apkFilePath)) {
            apkFile = new File(apkFilePath);
        }
        if (apkFile != null) {
            if (apkFile.exists()) {
                apkExists = true;
            } else {
                String absolutePath = apkFile.getAbsolutePath();
                File absoluteFile = null;
                if (!FileUriUtil.isBlank(absolutePath)) {
                    absoluteFile = new File(absolutePath);
                }
                if (absoluteFile != null) {
                    if (absoluteFile.exists()) {
                        apkExists = true;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // 路径也可能是 content:// 形式的 Uri
                        AssetFileDescriptor fd = null;
                        try {
                            // The raw string is tried as a Uri; a non-null descriptor counts as
                            // existing, and the descriptor is closed in finally either way.
                            Uri contentUri = Uri.parse(apkFilePath);
                            fd = Application.context.getContentResolver().openAssetFileDescriptor(contentUri, "r");
                            apkExists = fd != null;
                        } catch (FileNotFoundException e) {
                            apkExists = false;
                        } finally {
                            FileUriUtil.closeQuietly(fd);
                        }
                    }
                }
            }
        }
        if (apkExists) {
            try {
                // apkFile is still the File built from the raw string, even when existence came
                // from the content Uri.
                Intent intent = buildInstallIntent(apkFile);
                if (intent != null) {
                    PackageManager packageManager = context.getPackageManager();
                    List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
                    // An empty query result means no activity would handle the intent, so nothing
                    // starts and false is returned.
                    if (apps.size() > 0) {
                        // When the context is an Activity, the result comes back to its
                        // onActivityResult with request code 999.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 999);
                        } else {
                            context.startActivity(intent);
                        }
                        result = true;
                    }
                }
            } catch (Exception e) {
                // Any failure while starting, such as a SecurityException, reports false instead
                // of propagating.
                result = false;
            }
        }
        return result;
    }
}
