/*
 * Shares the view's bitmap on click: it saves the image to the gallery, sends the returned Uri
 * through an untitled system chooser, and reports the click afterwards, so a failure before the
 * report skips it.
 */
package app.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.utils.ImageUtils;
import com.obbevel.common.utils.Reporter;
import com.obbevel.scanner.dialog.ShareCountView;

public final class ShareCountClickListener implements View.OnClickListener {
    public final ShareCountView shareCountView;

    public ShareCountClickListener(ShareCountView shareCountView) {
        this.shareCountView = shareCountView;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND");
        // The file name is the current time in milliseconds followed by count_num.jpg; for
        // example, 1000 gives 1000count_num.jpg, so repeated clicks save separate images.
        Uri insertToGallery = ImageUtils.insertToGallery(this.shareCountView.bitmap, this.shareCountView.getContext(), System.currentTimeMillis() + "count_num.jpg", "");
        intent.putExtra("android.intent.extra.STREAM", insertToGallery);
        intent.setType("image/*");
        this.shareCountView.getContext().startActivity(Intent.createChooser(intent, null));
        Reporter.report(ShareCountClickListener.class.getSimpleName(), "", 0L, 0L, "", "onClick", null);
    }
}
