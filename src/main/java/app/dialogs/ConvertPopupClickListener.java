package app.dialogs;

import android.view.View;


import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.dialog.ConvertPopupView;

import collections.MapBuilder;

public final class ConvertPopupClickListener implements View.OnClickListener {
    public final ConvertPopupView popupView;

    public ConvertPopupClickListener(ConvertPopupView convertPopupView) {
        this.popupView = convertPopupView;
    }

    @Override
    public final void onClick(View view) {
        // Reports before calling dismiss(), using the popup's text both as the event label and as the
        // title parameter.
        Reporter.report(ConvertPopupClickListener.class.getSimpleName(), "", 0L, 0L, new StringBuilder("").append(this.popupView.text).toString(), "onClick", MapBuilder.of("title", new StringBuilder("").append(this.popupView.text).toString()));
        this.popupView.dismiss();
    }
}
