/*
 * Routes clicks from several views through one listener whose behaviour is fixed by the type given
 * at construction, with target cast to the owner that type expects. Type 0 switches MainActivity's
 * bottom tab, type 1 dismisses a bottom popup, and every other type dismisses a generic popup.
 */
package app.scan.edit;

import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.obbevel.scanner.MainActivity;
import com.obbevel.scanner.MainTabModel;
import com.obbevel.scanner.action.GotoPageMessage;

import app.router.PageRouter;

public final class ClickDispatcher implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (type) {
            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                MainTabModel tab = (MainTabModel) view.getTag();
                // The tab model travels in the clicked view's tag, so a view without a tag, or a
                // tap on the tab that is already selected, does nothing and reports no event.
                if (tab != null && mainActivity.selectedTab != view) {
                    mainActivity.reportEvent(tab.tag, "clickBottom", null);
                    // If selectTab refuses the tag, the tab state is left alone and the scan page
                    // opens instead; otherwise the old tab is cleared before the clicked view
                    // becomes selectedTab.
                    if (!mainActivity.selectTab(tab.tag)) {
                        PageRouter.gotoPage(mainActivity, new GotoPageMessage("scan"));
                    } else {
                        BottomTabView selected = mainActivity.selectedTab;
                        if (selected != null) {
                            selected.setState(false);
                        }
                        (mainActivity.selectedTab = (BottomTabView) view).setState(true);
                    }
                }
                break;
            }
            case 1: {
                BottomPopupView bottomPopupView = (BottomPopupView) target;
                bottomPopupView.dismiss();
                break;
            }
            // Any type other than 0 or 1 dismisses target as a popup (ShareCountView, the share,
            // language and sort sheets).
            default: {
                BasePopupView popupView = (BasePopupView) target;
                popupView.dismiss();
                break;
            }
        }
    }
}
