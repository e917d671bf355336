/*
 * Wraps a platform dialog around an inflated layout. create() only records the context (held
 * weakly), the layout id and the bind listener. init() must run before display() or dismiss(),
 * since both use the dialog it builds. It inflates the layout, hooks up the dismiss callback and
 * hands the view to onBind.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;

import app.callback.DismissListener;

/**
 * A centred dialog over a layout: create() inflates nothing yet, init() inflates the layout and
 * hands it to the listener to bind, display() shows it.
 */
public final class Dialog {
    public interface DialogListener {
        void onBind(Dialog dialog, View view);
    }

    public WeakReference<Context> contextRef;
    public int layoutId;
    public DialogListener listener;
    public DismissListener dismissListener;
    public boolean cancelable;
    public android.app.Dialog dialog;

    public static Dialog create(Context context, int layoutId, DialogListener listener) {
        Dialog wrapper = new Dialog();
        wrapper.contextRef = new WeakReference<>(context);
        wrapper.layoutId = layoutId;
        wrapper.listener = listener;
        return wrapper;
    }

    public void init() {
        Context context = contextRef.get();
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        dialog = new android.app.Dialog(context);
        dialog.setContentView(view);
        // dismissListener is read only when the dialog is dismissed, so it may be set after
        // init().
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        listener.onBind(this, view);
    }

    public void display() {
        // cancelable is applied only here, so a value set in onBind or after init() still counts.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
