/*
 * Starts X5 core downloads, with static flags shared with X5InitCallback. The flags stop a new
 * download while one runs or once install has finished. Each attempt first resets TbsDownloader's
 * static field i to 0 by reflection. It then resets QbSdk and starts the download against the
 * application instance. Attempts are capped by downloadRetryCount.
 */
package com.obbevel.scanner.webview;

import com.obbevel.common.utils.AppException;
import com.obbevel.scanner.Application;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;

import app.common.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class X5CoreDownloader {
    public static boolean hasPreInit, hasInstallFinish = false, hasDownloadFinish = false, isDownloading = false;
    public static int downloadRetryCount = 0;

    public static void downloadX5Core(String where) {
        CommonUtils.log("xxq", "downloadX5Core: from = " + where
                + " hasDownloadFinish = " + hasDownloadFinish
                + " hasInstallFinish = " + hasInstallFinish
                + " isDownLoading = " + isDownloading);
        // Proceeds only when nothing is installed, downloaded or in progress and fewer than 20
        // attempts were made. At a count of 19 one more attempt runs and the count reaches 20;
        // later calls do nothing.
        if (!hasInstallFinish
                && !hasDownloadFinish
                && !isDownloading) {
            CommonUtils.log("xxq", "initDownloadX5: 重新下载 x5 内核" + " downLoadingNum = " + downloadRetryCount);

            if (downloadRetryCount < 20) {
                CommonUtils.log("xxq", "downloadX5Core: 准备下载了");
                isDownloading = true;
                downloadRetryCount++;

                // 通过反射把 TbsDownloader 的静态字段 "i" 置为 0
                try {
                    // The public field is tried first, then a declared field up the class chain.
                    // Any failure is wrapped in AppException and printed, and the download still
                    // starts.
                    Field field = null;
                    try {
                        try {
                            field = TbsDownloader.class.getField("i");
                        } catch (NoSuchFieldException e) {
                            for (Class<?> cls = TbsDownloader.class; cls != null; cls = cls.getSuperclass()) {
                                try {
                                    field = cls.getDeclaredField("i");
                                    break;
                                } catch (NoSuchFieldException e2) {
                                    // 表明此类没有此域,到父类中便利
                                }
                            }
                            if (field == null)// 表明此方法没有此域
                                throw e;
                        }
                        field.setAccessible(true);
                    } catch (Throwable e) {
                        throw new AppException(e);
                    }
                    // Only a static field can be set without an instance, so any other field
                    // raises AppException.
                    if (Modifier.isStatic(field.getModifiers())) {
                        try {
                            field.set(null, Integer.valueOf(0));
                        } catch (Throwable e) {
                            throw new AppException(e);
                        }
                    } else {
                        throw new AppException("Need a caller!");
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }

                // isDownloading stays true after this; X5InitCallback clears it when the view core
                // reports success.
                QbSdk.reset(Application.instance);
                TbsDownloader.startDownload(Application.instance);
            }
        }
    }
}
