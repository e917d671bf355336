package com.kongzue.dialog.v3;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.List;

/**
 * Stand-in for Kongzue DialogV3's BottomMenu (served by no registry): a sheet with an optional
 * title, one row per menuTextList entry and a cancel row. Choosing a row tells
 * onMenuItemClickListener its text and index and closes the sheet.
 */
public class BottomMenu extends BaseDialog {
    public List<CharSequence> menuTextList;
    public CharSequence title;
    public OnMenuItemClickListener onMenuItemClickListener;

    /**
     * This stub ignores style and layoutId, so every style gets the same plain rows, while the
     * library lays the sheet out from the chosen style's own layout.
     */
    @Override
    protected View createView(Context context) {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xFFFFFFFF);
        if (!TextUtils.isEmpty(title)) {
            sheet.addView(row(context, title, 0xFF888888));
        }
        if (menuTextList != null) {
            for (int i = 0; i < menuTextList.size(); i++) {
                final int index = i;
                final CharSequence text = menuTextList.get(i);
                TextView item = row(context, text, 0xFF222222);
                item.setOnClickListener(v -> {
                    doDismiss();
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onClick(text.toString(), index);
                    }
                });
                sheet.addView(item);
            }
        }
        TextView cancel = row(context, context.getString(android.R.string.cancel), 0xFF222222);
        cancel.setOnClickListener(v -> doDismiss());
        sheet.addView(cancel);
        return sheet;
    }

    private static TextView row(Context context, CharSequence text, int color) {
        TextView view = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
