/*
 * Confirmation popup built on the library's ConfirmPopupView that inflates dialog_confirm and adds
 * a close-icon handler after the base setup has run.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.obbevel.scanner.R;

import app.dialogs.ConfirmClickListener;

public class ConfirmView extends ConfirmPopupView {

    /**
     * The layout id goes both to the base constructor and out of getImplLayoutId, so the two must
     * change together.
     */
    public ConfirmView(Context context) {
        super(context, R.layout.dialog_confirm);
    }

    @Override
    public final void onCreate() {
        // The base setup runs first so the layout and its standard buttons exist before the close
        // icon gets its listener.
        super.onCreate();
        //关闭
        findViewById(R.id.img_close).setOnClickListener(new ConfirmClickListener(this));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_confirm;
    }
}
