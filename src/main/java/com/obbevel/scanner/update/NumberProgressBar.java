package com.obbevel.scanner.update;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The update dialog's download bar: a horizontal progress bar (setMax/setProgress). */
public class NumberProgressBar extends ProgressBar {
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }
}
