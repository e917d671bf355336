package com.obbevel.scanner.edit;

import androidx.annotation.Keep;

import com.obbevel.scanner.core.Ocr;

@Keep
public class LanguageModel {

   public Ocr.Lang languageName;
   public boolean isSelected;

    /**
     * isSelected is not set here and starts false.
     */
    public LanguageModel(Ocr.Lang languageName) {
       this.languageName = languageName;
    }
}
