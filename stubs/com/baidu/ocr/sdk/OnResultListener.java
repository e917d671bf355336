// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
