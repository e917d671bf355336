// Stand-in for the Baidu OCR Android SDK (com.baidu.ocr.sdk), which no registry serves: called members only.
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralParams {
    public boolean detectDirection;
    public boolean vertexesLocation;
    public String languageType = "CHN_ENG";
    public String recognizeGranularity = "big";
    public File imageFile;

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public void setVertexesLocation(boolean vertexesLocation) {
        this.vertexesLocation = vertexesLocation;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setRecognizeGranularity(String recognizeGranularity) {
        this.recognizeGranularity = recognizeGranularity;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }
}
