package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for Tencent X5/TBS (served by no registry): the X5 office/PDF reader, here a plain stand-in view that shows which file it was given:
 * its name, type and size.
 */
public class TbsReaderView extends FrameLayout {
    /** Told of the reader's actions. */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    public final TextView fileLabel;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        fileLabel = new TextView(context);
        fileLabel.setGravity(Gravity.CENTER);
        addView(fileLabel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether it can open files of this type (the file name's extension). */
    public boolean preOpen(String fileType, boolean download) {
        return !TextUtils.isEmpty(fileType);
    }

    /** Shows the file named by the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        File file = new File(bundle.getString("filePath"));
        String name = file.getName();
        String type = name.substring(name.lastIndexOf('.') + 1).toUpperCase(Locale.ROOT);
        fileLabel.setText(name + "\n" + type + (file.exists() ? " · " + Formatter.formatShortFileSize(getContext(), file.length()) : ""));
    }

    public void onStop() {
        fileLabel.setText("");
    }
}
