/*
 * Centered popup that shows a caller-supplied title, reports a show event carrying that title, and
 * attaches ConvertPopupClickListener, which is given this view, to its single button.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.R;

import app.dialogs.ConvertPopupClickListener;
import collections.MapBuilder;

public class ConvertPopupView extends CenterPopupView {

    public CharSequence text;

    public ConvertPopupView(Context context, CharSequence text) {
        super(context);
        this.text = text;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.view_file_concert;
    }

    @Override
    public final void onCreate() {
        ((TextView) findViewById(R.id.tv_title)).setText(text);
        // Concatenating with an empty string turns a null title into the text "null" rather than
        // failing, and the same string goes both into the event field and into the one-entry map.
        Reporter.report(getClass().getSimpleName(), "", 0, 0, text + "", "onShow", MapBuilder.of("title", text + ""));
        findViewById(R.id.tv_button).setOnClickListener(new ConvertPopupClickListener(this));
    }
}
