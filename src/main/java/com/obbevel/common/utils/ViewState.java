package com.obbevel.common.utils;

import android.view.View;

import androidx.appcompat.app.c_2;

import java.util.ArrayDeque;

public final class ViewState {
    public final String tag;
    public final View view;
    public final ArrayDeque stack;
    public final c_2 host;
    public final ResultCallback listener;

    public ViewState(String tag, View view, ArrayDeque stack, c_2 host, ResultCallback listener) {
        this.tag = tag;
        this.view = view;
        this.stack = stack;
        this.host = host;
        this.listener = listener;
    }
}
