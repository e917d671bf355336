package app.dialogs;

import android.view.View;

import com.obbevel.scanner.dialog.ConfirmView;

/**
 * Click handler that only forwards to dismiss() on the wrapped ConfirmView; the clicked view argument is
 * ignored.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final ConfirmView confirmView;

    public ConfirmClickListener(ConfirmView confirmView) {
        this.confirmView = confirmView;
    }

    @Override
    public final void onClick(View view) {
        this.confirmView.dismiss();
    }
}
