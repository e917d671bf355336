/*
 * Receives language and progress callbacks for the sub-tool fragment: showText puts a progress
 * message on screen, and a detected name that maps to a known OCR language replaces the fragment's
 * detectLang. View updates are skipped when the fragment's binding is null, and unknown names
 * change nothing.
 */
package app.crop;

import android.view.View;

import com.obbevel.scanner.core.Ocr;

public final class DetectedLangListener implements ContentBannerAdapter.OnLangListener, OcrLangHandler {
    public final SubToolFragment owner;

    public final void showText(String str) {
        if(owner.binding!=null){
            owner.binding.tvProgress.setText(str);
            owner.binding.layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    /** The found language becomes the sub-tool's source language and its label. */
    @Override
    public final void onLangDetected(String lang) {
        Ocr.Lang detected = Ocr.findByName(lang);
        if (detected != Ocr.UNKNOWN) {
            owner.detectLang = detected;
            if (owner.binding != null) {
                owner.updateLanguageLabels();
            }
        }
    }

    public DetectedLangListener(SubToolFragment owner) {
        this.owner = owner;
    }
}
