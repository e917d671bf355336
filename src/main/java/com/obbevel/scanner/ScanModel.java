package com.obbevel.scanner;

import java.util.ArrayList;

/**
 * One mode of the scan screen: its name on the wheel, its icon in the document list and, for
 * documents (types 101 to 199), the guide and the frame of each capture step in order.
 */
public class ScanModel {
    public int scanType;
    public String scanName;
    public int iconRes;
    public int imgGuideDocumentId;
    public String textGuideDocument;
    /** False when the last step's frame stays for as many pages as are taken. */
    public boolean limitPhotoNum = true;
    public ArrayList<GuideStep> steps = new ArrayList<>();
    /** Index of the step shown; -1 before the first, steps.size() once all are taken. */
    public int currentStep = -1;

    public ScanModel(int scanType, String scanName) {
        this.scanType = scanType;
        this.scanName = scanName;
    }

    public ScanModel(int scanType, String scanName, int iconRes) {
        this(scanType, scanName);
        this.iconRes = iconRes;
    }

    public void addStep(GuideStep step) {
        steps.add(step);
    }

    public boolean isDocuments() {
        return scanType > 100 && scanType < 200;
    }

    /** Moves to the next step and returns it, or null when every step is taken. */
    public GuideStep getNextStep() {
        if (currentStep + 1 < steps.size()) {
            currentStep++;
            return steps.get(currentStep);
        }
        if (!limitPhotoNum && currentStep >= 0 && currentStep < steps.size()) {
            return steps.get(currentStep);
        }
        currentStep = steps.size();
        return null;
    }

    public void resetStep() {
        currentStep = -1;
    }

    public void setCurrentStep(int step) {
        currentStep = step;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    /** True when no step is left to take. */
    public boolean canEnterNextPage() {
        return steps.isEmpty() || !limitPhotoNum || currentStep >= steps.size();
    }

    /** The frame of one capture step: a picture frame (imageRes > 0) or the drawn mask. */
    public static class GuideStep {
        public int imageRes;
        public String tips;
        public int width;
        public int height;
        public boolean hasCenterLine;

        public GuideStep(int imageRes, String tips, int width, int height) {
            this(imageRes, tips, width, height, false);
        }

        public GuideStep(int imageRes, String tips, int width, int height, boolean hasCenterLine) {
            this.imageRes = imageRes;
            this.tips = tips;
            this.width = width;
            this.height = height;
            this.hasCenterLine = hasCenterLine;
        }
    }
}
