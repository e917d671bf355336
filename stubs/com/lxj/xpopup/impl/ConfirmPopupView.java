package com.lxj.xpopup.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

/**
 * Stand-in for XPopup's ConfirmPopupView: a centred dialog with title, content and cancel/confirm
 * buttons. The layout given to the constructor binds its views by the ids tv_title, tv_content,
 * tv_cancel and tv_confirm (each optional); without a layout a plain one is built. Either button
 * calls its listener and dismisses.
 */
public class ConfirmPopupView extends CenterPopupView {
    public int bindLayoutId;
    public CharSequence title;
    public CharSequence content;
    public CharSequence hint;
    public CharSequence cancelText;
    public CharSequence confirmText;
    public OnCancelListener cancelListener;
    public OnConfirmListener confirmListener;
    public boolean isHideCancel;
    public TextView titleView;
    public TextView contentView;
    public TextView cancelView;
    public TextView confirmView;
    /** Only in InputConfirmPopupView's layouts. */
    public EditText inputView;

    public ConfirmPopupView(Context context, int bindLayoutId) {
        super(context);
        this.bindLayoutId = bindLayoutId;
    }

    public ConfirmPopupView setTitleContent(CharSequence title, CharSequence content, CharSequence hint) {
        this.title = title;
        this.content = content;
        this.hint = hint;
        return this;
    }

    @Override
    protected int getImplLayoutId() {
        return bindLayoutId;
    }

    @Override
    protected View createDefaultContent() {
        Context context = getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setLayoutParams(new LayoutParams(getResources().getDisplayMetrics().widthPixels * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(titleView = new TextView(context));
        box.addView(contentView = new TextView(context));
        if (hasInput()) {
            box.addView(inputView = new EditText(context));
        }
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancelView = new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmView = new TextView(context), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cancelView.setText(android.R.string.cancel);
        confirmView.setText(android.R.string.ok);
        box.addView(buttons);
        return box;
    }

    protected boolean hasInput() {
        return false;
    }

    @Override
    protected void onCreate() {
        if (bindLayoutId != 0) {
            titleView = find("tv_title");
            contentView = find("tv_content");
            cancelView = find("tv_cancel");
            confirmView = find("tv_confirm");
            inputView = find("et_input");
        }
        show(titleView, title);
        show(contentView, content);
        if (inputView != null) {
            inputView.setHint(hint);
        }
        if (cancelView != null) {
            if (cancelText != null) {
                cancelView.setText(cancelText);
            }
            cancelView.setVisibility(isHideCancel ? GONE : VISIBLE);
            cancelView.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            });
        }
        if (confirmView != null) {
            if (confirmText != null) {
                confirmView.setText(confirmText);
            }
            // Confirm always dismisses after the listener here, while XPopup's ConfirmPopupView
            // leaves the popup open when popupInfo.autoDismiss is off, an option this stub lacks.
            confirmView.setOnClickListener(v -> {
                onConfirmClick();
                dismiss();
            });
        }
    }

    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private static void show(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
            view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : (T) findViewById(id);
    }
}
