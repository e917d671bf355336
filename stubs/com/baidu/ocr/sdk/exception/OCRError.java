// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk.exception;

public class OCRError extends Exception {
    private final long logId;

    public OCRError(long logId, String message) {
        super(message);
        this.logId = logId;
    }

    public long getLogId() {
        return logId;
    }
}
