package com.obbevel.common.utils;

import android.view.View;

import app.ui.BaseActivity;
import app.ui.BaseFragment;

import java.lang.ref.WeakReference;

public interface TrackingClickListener extends View.OnClickListener {
    /** Clicks on the views go to the listener through a WeakClickListener, which reports them first. */
    static void setClickListeners(TrackingClickListener listener, View... views) {
        WeakClickListener weak = new WeakClickListener(listener);
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(weak);
            }
        }
    }

    /**
     * Holds the listener only weakly, so this wrapper does not keep an activity or fragment alive.
     */
    final class WeakClickListener implements View.OnClickListener {
        public WeakReference<TrackingClickListener> listenerRef;

        public WeakClickListener(TrackingClickListener listener) {
            listenerRef = new WeakReference<TrackingClickListener>(listener);
        }

        @Override
        public final void onClick(View view) {
            TrackingClickListener mListener = listenerRef.get();
            if (mListener == null) {
                return;
            }

            // Activities and fragments report through their own reportEvent; any other listener
            // reports directly, using its class name as page and empty refer and zero session
            // values.
            if (mListener instanceof BaseActivity) {
                BaseActivity activity = ((BaseActivity) mListener);
                // The event is the full resource name of the view id, so clicked views need an id
                // defined in resources.
                String event = activity.getResources().getResourceName(view.getId());
                activity.reportEvent(event, "onClick", null);
            } else if (mListener instanceof BaseFragment) {
                BaseFragment fragment = ((BaseFragment) mListener);
                String event = fragment.getResources().getResourceName(view.getId());
                fragment.reportEvent(event, "onClick", null);
            } else {
                String page = mListener.getClass().getSimpleName();
                String event = view.getResources().getResourceName(view.getId());
                Reporter.report(page, "", 0L, 0L, event, "onClick", null);
            }
            // The click is recorded before the wrapped handler runs.
            mListener.onClick(view);
        }
    }
}
