/*
 * Completion callback for re-translating a page; on success it only writes a log line.
 */
package com.obbevel.scanner;

import app.convert.UploadCallback;
import app.common.CommonUtils;

public final class TranslateAgainCallback extends UploadCallback {
    @Override
    public final void onComplete(Object result) {
        CommonUtils.logI("scanlog", "onReady: 重新翻译完成");
    }
}
