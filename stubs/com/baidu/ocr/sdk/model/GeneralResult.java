// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk.model;

public class GeneralResult {
    private final String jsonRes;

    public GeneralResult(String jsonRes) {
        this.jsonRes = jsonRes;
    }

    public String getJsonRes() {
        return jsonRes;
    }
}
