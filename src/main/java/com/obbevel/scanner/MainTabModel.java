package com.obbevel.scanner;

/**
 * One bottom tab of the home screen: its tag (the page it selects), label and icon.
 */
public class MainTabModel {
    public String tag;
    public String name;
    public int iconResId;

    public MainTabModel(String tag, String name, int iconResId) {
        this.tag = tag;
        this.name = name;
        this.iconResId = iconResId;
    }
}
