package com.obbevel.common.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.permissionx.guolindev.callback.RequestCallback;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;

/** One round of PermissionRequest: its permission, overlay, the rest of the queue, host and callback. */
public final class PermissionRoundCallback implements RequestCallback {
    public final String tag;
    public final View view;
    public final ArrayDeque stack;
    public final AppCompatActivity host;
    public final ResultCallback listener;

    public PermissionRoundCallback(String tag, View view, ArrayDeque stack, AppCompatActivity host, ResultCallback listener) {
        this.tag = tag;
        this.view = view;
        this.stack = stack;
        this.host = host;
        this.listener = listener;
    }

    /** Records this permission's result, hides the overlay and asks for the next one. */
    @Override
    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
        if (PermissionRequest.permissionResults == null) {
            PermissionRequest.permissionResults = new HashMap<>();
            PermissionRequest.pendingPermissions = stack;
        }
        PermissionRequest.permissionResults.put(tag, allGranted);
        view.setVisibility(View.GONE);
        PermissionRequest.requestPermissions(host, stack, listener);
    }
}
