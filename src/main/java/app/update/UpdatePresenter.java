package app.update;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.obbevel.common.utils.NetworkClient;
import com.obbevel.scanner.Application;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Asks the app server for a newer version (UpdateCheckCallback shows the update dialog over the
 * activity) and opens the package installer on a downloaded APK.
 */
public final class UpdatePresenter {
    private static final UpdatePresenter INSTANCE = new UpdatePresenter();
    public WeakReference<AppCompatActivity> activityRef = new WeakReference<>(null);

    public static UpdatePresenter getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(AppCompatActivity activity) {
        activityRef = new WeakReference<>(activity);
        NetworkClient.apiClient.create(UpdateApi.class).checkUpdate().enqueue(new UpdateCheckCallback(this, activity));
    }

    /** The installer is started from the checking activity while it lives, else from the app. */
    public boolean installApk(File apkFile) {
        Context context = activityRef.get() != null ? activityRef.get() : Application.context;
        return ApkInstallHelper.openApkFile(context, apkFile.getAbsolutePath());
    }
}
