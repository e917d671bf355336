/*
 * A click listener whose handler does nothing when a view is clicked.
 */
package app.crop;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    }
}
