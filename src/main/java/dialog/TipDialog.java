package dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obbevel.scanner.R;

/**
 * A centred tip with a title, a message and a confirm button (a cancel button only when
 * cancelText is set), over the confirm popup's layout.
 */
public final class TipDialog extends ConfirmPopupView {
    public String title;
    public String message;
    public OnCancelListener cancelAction;
    public OnConfirmListener onConfirm;

    public TipDialog(AppCompatActivity activity) {
        super(activity, R.layout.dialog_confirm);
    }

    public static TipDialog with(AppCompatActivity activity) {
        return new TipDialog(activity);
    }

    /** Hands the texts and the cancel action to the popup. */
    public void applyContent() {
        setTitleContent(title, message, null);
        isHideCancel = cancelText == null;
        cancelListener = cancelAction;
    }

    @Override
    public TipDialog show() {
        confirmListener = onConfirm;
        super.show();
        return this;
    }
}
