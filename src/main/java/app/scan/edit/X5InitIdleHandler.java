/*
 * Runs deferred start-up work for MainActivity when the main thread's message queue goes idle. In
 * order, it sets up the X5 web core, requests the OCR access token using a license file, fetches
 * the server configuration asynchronously into ConfigManager, checks for an app update and shows
 * the pay dialog.
 */
package app.scan.edit;

import android.content.Context;
import android.os.MessageQueue;

import com.baidu.ocr.sdk.OCR;
import com.obbevel.common.service.AppServerBackend;
import com.obbevel.common.utils.NetworkClient;
import com.obbevel.scanner.Application;
import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.webview.X5CoreDownloader;
import com.obbevel.scanner.webview.X5InitCallback;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

import app.common.CommonUtils;
import app.config.ConfigCallback;
import app.config.ConfigManager;
import app.convert.OcrTokenListener;
import app.convert.TbsDownloadListener;
import app.update.UpdatePresenter;

public final class X5InitIdleHandler implements MessageQueue.IdleHandler {
    public final MainActivity mainActivity;

    public X5InitIdleHandler(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean queueIdle() {
        CommonUtils.logDebug("dbg", "initX5: 初始化 x5");
        // The X5 web core is set up only once per process
        if (!X5CoreDownloader.hasPreInit) {
            X5CoreDownloader.hasPreInit = true;
            // Core downloads are allowed off Wi-Fi, and the speedy class loader and dex loader
            // service settings are applied before initX5Environment starts the core.
            QbSdk.setDownloadWithoutWifi(true);
            HashMap<String, Object> settings = new HashMap<>();
            Boolean enabled = Boolean.TRUE;
            settings.put("use_speedy_classloader", enabled);
            settings.put("use_dexloader_service", enabled);
            QbSdk.initTbsSettings(settings);
            QbSdk.initX5Environment(Application.context, new X5InitCallback());
            QbSdk.setTbsListener(new TbsDownloadListener());
        }
        // Unlike the X5 block, the OCR, config, update and pay dialog steps have no guard, so they
        // run again each time this handler is queued.
        Context context = Application.context;
        OCR.getInstance(context.getApplicationContext())
                .initAccessToken(new OcrTokenListener(null, null), "aip-ocr.license", context.getApplicationContext());
        ConfigManager configManager = ConfigManager.getInstance();
        NetworkClient.apiClient.create(AppServerBackend.class).getConfig().enqueue(new ConfigCallback(configManager, mainActivity));
        UpdatePresenter.getInstance().checkUpdate(mainActivity);
        mainActivity.showPayDialog();
        // Returning false removes the handler from the queue, so one registration runs this work
        // once.
        return false;
    }
}
