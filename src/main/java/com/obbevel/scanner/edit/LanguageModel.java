/*
 * Wraps one OCR language with a selection flag for use in a list.
 */
package com.obbevel.scanner.edit;

import androidx.annotation.Keep;

import com.obbevel.scanner.core.Ocr;

@Keep
public class LanguageModel {

   public Ocr.Lang language;
   public boolean isSelected;

    public LanguageModel(Ocr.Lang language) {
       this.language = language;
    }
}
