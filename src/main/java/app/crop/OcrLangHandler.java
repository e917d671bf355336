package app.crop;

/**
 * Told the language a recognition found (OcrCallback, RetryOcrCallback); DetectedLangListener is
 * the one the sub-tool hands to its pages.
 */
public interface OcrLangHandler {
    void onLangDetected(String lang);
}
