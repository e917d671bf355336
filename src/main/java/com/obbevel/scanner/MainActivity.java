package com.obbevel.scanner;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.scanner.action.GotoPageMessage;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.router.PageRouter;
import app.scan.edit.BottomTabView;
import app.scan.edit.ClickDispatcher;
import app.scan.edit.ProjectManagerFragment;
import app.scan.edit.X5InitIdleHandler;
import app.ui.BaseActivity;

/** The home screen: hosts the project list and the bottom tabs. */
public class MainActivity extends BaseActivity {
    public BottomTabView selectedTab;
    public ProjectManagerFragment projectFragment;
    public View bottomBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bottomBar = findViewById(R.id.ll_bottom);
        MainTabModel[] tabs = {
                new MainTabModel("file", "文档", R.drawable.icon_tab_file),
                new MainTabModel("scan", "扫描", R.drawable.icon_tab_scan)};
        for (MainTabModel tab : tabs) {
            BottomTabView tabView = new BottomTabView(this);
            tabView.iconResId = tab.iconResId;
            ((TextView) tabView.binding.secondView).setText(tab.name);
            tabView.setTag(tab);
            tabView.setOnClickListener(new ClickDispatcher(this, 0));
            ((LinearLayout) bottomBar).addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabView.setState(false);
            if (selectedTab == null && selectTab(tab.tag)) {
                selectedTab = tabView;
                tabView.setState(true);
            }
        }
        // SDK and remote config set-up waits until the first frame is done.
        Looper.myQueue().addIdleHandler(new X5InitIdleHandler(this));
    }

    /**
     * Shows the page of a tab; false for a tab that opens a screen of its own (scan).
     */
    public boolean selectTab(String tag) {
        if (!"file".equals(tag)) {
            return false;
        }
        if (projectFragment == null) {
            projectFragment = new ProjectManagerFragment();
        }
        addFragment(projectFragment, R.id.fl_content);
        return true;
    }

    /** The project list hides the tab bar while it selects, and asks for the scan page. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGotoPage(GotoPageMessage message) {
        if ("hide_view_bottom".equals(message.getPage())) {
            bottomBar.setVisibility(View.GONE);
        } else if ("show_view_bottom".equals(message.getPage())) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            PageRouter.gotoPage(this, message);
        }
    }
}
