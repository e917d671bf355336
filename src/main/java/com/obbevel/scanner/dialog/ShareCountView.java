/*
 * Full-screen popup that shows a supplied Bitmap at its own pixel size, with a close icon and a
 * share button wired to ShareCountClickListener, which is given this view. The popup takes over
 * the bitmap: once dismissed it recycles the bitmap and clears the field, so callers must not use
 * it afterwards.
 */
package com.obbevel.scanner.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.impl.FullScreenPopupView;
import com.obbevel.common.utils.Reporter;
import com.obbevel.common.utils.ViewUtils;
import com.obbevel.scanner.R;

import app.scan.edit.ClickDispatcher;

import app.dialogs.ShareCountClickListener;

public class ShareCountView extends FullScreenPopupView {

    public static final int DEFAULT_VALUE = 0;
    public Bitmap bitmap;

    public ShareCountView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;

        // A null bitmap asks for dismissal straight from the constructor, before the popup is
        // shown.
        if (bitmap == null) {
            dismiss();
        }
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    public final void onCreate() {
        View imgClose = findViewById(R.id.img_close);
        imgClose.setOnClickListener(new ClickDispatcher(this, 2));
        ViewUtils.expandTouchArea(imgClose);

        ImageView imgShow = findViewById(R.id.img_show);
        // The image view takes the bitmap's pixel dimensions, so a 720x1280 bitmap gets a 720x1280
        // view.
        ViewUtils.setSize(imgShow, bitmap.getWidth(), bitmap.getHeight());
        imgShow.setImageBitmap(bitmap);

        Reporter.report(getClass().getSimpleName(), "", 0, 0, "", "onShow", null);
        findViewById(R.id.tv_share).setOnClickListener(new ShareCountClickListener(this));
    }

    @Override
    public final void onDismiss() {
        // The base dismissal runs first, then the bitmap is recycled and nulled, so a later
        // dismissal skips the recycle.
        super.onDismiss();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
