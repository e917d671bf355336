/*
 * Contract for a view that supplies its content view and reacts to being shown or hidden.
 */
package app.widget;

import android.view.View;

public interface SwitchableView {

    /**
     * @return contentView
     */
    View getContentView();

    void onShow();

    void onHide();
}
