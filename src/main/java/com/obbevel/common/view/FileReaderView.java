/*
 * Embeds a TbsReaderView in this card to display a local document. openFile swaps any earlier
 * reader for a fresh full-size one. It asks that reader to pre-open the file's extension and, on
 * success, opens the file through a Bundle of paths; on refusal it clears the QbSdk web view cache
 * instead.
 */
package com.obbevel.common.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsReaderView;

public class FileReaderView extends CardView implements TbsReaderView.ReaderCallback {
    public TbsReaderView reader;
    public Context context;
    public String filePath = null;

    public final void openFile(String filePath) {
        // Opening the same path again, including null twice, returns at once and keeps the current
        // reader.
        if (TextUtils.equals(this.filePath, filePath)) {
            return;
        }
        this.filePath = filePath;
        // The old reader is stopped and detached before its replacement is added, so the card
        // holds one reader at a time.
        if (this.reader != null) {
            reader.onStop();
            ((ViewGroup) reader.getParent()).removeView(reader);
            reader = null;
        }
        reader = new TbsReaderView(context, this);
        addView(reader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An empty or null path leaves the new, blank reader in place without opening anything.
        if (!TextUtils.isEmpty(filePath)) {
            try {
                Bundle localBundle = new Bundle();
                localBundle.putString("filePath", filePath);
                localBundle.putString("tempPath", Environment.getExternalStorageDirectory() + "/" + "TbsReaderTemp");
                // preOpen gets the extension from parseFormat, e.g. "notes/report.pdf" gives
                // "pdf".
                if (reader.preOpen(parseFormat(filePath), false)) {
                    reader.openFile(localBundle);
                }
                else {
                    QbSdk.clearAllWebViewCache(getContext(), true);
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public FileReaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // In the layout editor preview the context field stays null.
        if (!isInEditMode()) {
            this.context = context;
        }
    }

    /**
     * Returns the text after the last dot, or "" for an empty path or one with no dot, such as
     * "README".
     */
    private String parseFormat(String filePath) {
        return TextUtils.isEmpty(filePath) ? "" : filePath.lastIndexOf('.') > -1 ? filePath.substring(filePath.lastIndexOf('.') + 1) : "";
    }

    @Override
    public final void onCallBackAction(Integer integer, Object o, Object o1) {

    }
}
