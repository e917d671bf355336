package app.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * Enter and exit animation of a popup's content view. direction is the popup animation's ordinal
 * (see DirectionHelper); exiting is true while an exit animation runs.
 */
public abstract class ViewTransition {
    public final View view;
    public final int direction;
    public final int duration;
    public boolean prepared;
    public boolean exiting;

    public ViewTransition(View view, int direction, int duration) {
        this.view = view;
        this.direction = direction;
        this.duration = duration;
    }

    public abstract void prepareStart();

    public abstract void animateEnter();

    public abstract void animateExit();

    public final void attachListener(ViewPropertyAnimator animator) {
        animator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                exiting = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                exiting = false;
            }
        });
    }
}
