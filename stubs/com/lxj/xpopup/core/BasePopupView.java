package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;

/**
 * Stand-in for XPopup's BasePopupView (com.lxj.xpopup, served by no registry). show() inflates
 * getImplLayoutId() once, calls onCreate(), and shows the popup in a full-screen dialog window over
 * the activity (or, with popupInfo.isViewMode, as a view added over the activity's content).
 * dismiss() hides it and calls onDismiss(); with popupInfo.isDestroyOnDismiss it also calls
 * onDestroy(), so the next show() builds the content again.
 */
public abstract class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo;
    /** The content inflated from getImplLayoutId(). */
    protected View implView;
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private boolean everShown;
    private boolean dismissedBeforeShow;
    /** The content's own width and height, as its layout gives them. */
    protected int implWidth;
    protected int implHeight;

    public BasePopupView(Context context) {
        super(context);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** Content used when getImplLayoutId() gives none. */
    protected View createDefaultContent() {
        return null;
    }

    /** Where the content sits in the full-screen popup; here it fills it. */
    protected FrameLayout.LayoutParams contentParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** Called once the content is inflated, before the popup first shows. */
    protected void onCreate() {
    }

    /** Called after each dismiss. */
    protected void onDismiss() {
    }

    /** Releases the content; the next show() inflates it again. */
    protected void onDestroy() {
        removeAllViews();
        implView = null;
        created = false;
    }

    public boolean isShow() {
        return showing;
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        // A popup dismissed before it was ever shown (as the app's views do when they have
        // nothing to show) stays closed.
        if (showing || dismissedBeforeShow || activity == null || activity.isFinishing()) {
            return this;
        }
        if (popupInfo == null) {
            popupInfo = new PopupInfo();
        }
        if (!created) {
            int layoutId = getImplLayoutId();
            implView = layoutId != 0 ? LayoutInflater.from(getContext()).inflate(layoutId, this, false) : createDefaultContent();
            if (implView != null) {
                addView(implView);
                implWidth = implView.getLayoutParams().width;
                implHeight = implView.getLayoutParams().height;
            }
            created = true;
            onCreate();
        }
        if (implView != null) {
            implView.setLayoutParams(contentParams());
        }
        setBackgroundColor(Boolean.FALSE.equals(popupInfo.hasShadowBg) ? Color.TRANSPARENT : 0x7F000000);
        showing = true;
        everShown = true;
        if (popupInfo.isViewMode) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setFocusableInTouchMode(true);
            requestFocus();
        } else {
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(!Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(d -> dismiss());
            dialog.show();
        }
        if (implView != null && popupInfo.popupAnimation == PopupAnimation.TranslateFromLeft) {
            implView.setTranslationX(-getResources().getDisplayMetrics().widthPixels);
            implView.animate().translationX(0).setDuration(300).start();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            dismissedBeforeShow = !everShown;
            return;
        }
        showing = false;
        if (dialog != null) {
            Dialog shown = dialog;
            dialog = null;
            shown.dismiss();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.isDestroyOnDismiss) {
            onDestroy();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && !Boolean.FALSE.equals(popupInfo.isDismissOnTouchOutside)
                && (implView == null || event.getX() < implView.getLeft() || event.getX() > implView.getRight()
                || event.getY() < implView.getTop() || event.getY() > implView.getBottom())) {
            dismiss();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only reached in view mode, where the popup holds the focus; a dialog window handles
        // back itself.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && showing) {
            if (event.getAction() == KeyEvent.ACTION_UP && !Boolean.FALSE.equals(popupInfo.isDismissOnBackPressed)) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
