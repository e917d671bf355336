/*
 * Carries a page name and up to three extra values from sender to receiver. Each constructor fills
 * the params from left to right and leaves the rest at their empty-string default, so a getter
 * returns null only when null was passed in.
 */
package com.obbevel.scanner.action;

import androidx.annotation.Keep;

@Keep
public class GotoPageMessage {
    private String page;
    private Object param0 = "";
    private Object param1 = "";
    private Object param2 = "";

    public GotoPageMessage(String page) {
        this.page = page;
    }

    public GotoPageMessage(String page, Object param0) {
        this.page = page;
        this.param0 = param0;
    }

    public GotoPageMessage(String page, Object param0, Object param1) {
        this.page = page;
        this.param0 = param0;
        this.param1 = param1;
    }

    public GotoPageMessage(String page, Object param0, Object param1, Object param2) {
        this.page = page;
        this.param0 = param0;
        this.param1 = param1;
        this.param2 = param2;
    }

    public String getPage() {
        return this.page;
    }

    public Object getParam0() {
        return param0;
    }

    public Object getParam1() {
        return param1;
    }

    public Object getParam2() {
        return param2;
    }
}
