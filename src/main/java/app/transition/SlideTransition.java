/*
 * Slides a view in or out by its own measured size while fading it, with the side chosen from
 * DirectionHelper.directionOf(direction) as codes 5 to 8. prepareStart saves the current
 * translation as shown, sets alpha to 0 and moves the view one width or height away, saving that
 * as hidden. animateEnter returns the view to shown at alpha 1. animateExit goes back to hidden at
 * alpha 0, with a listener attached, unless already exiting.
 */
package app.transition;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.helper.DirectionHelper;

public final class SlideTransition extends ViewTransition {
    public float hiddenX;
    public float hiddenY;
    public float shownX;
    public float shownY;

    public SlideTransition(View view, int transition, int duration) {
        super(view, transition, duration);
    }

    @Override
    public final void prepareStart() {
        this.shownX = this.view.getTranslationX();
        this.shownY = this.view.getTranslationY();
        this.view.setAlpha(0.0f);
        switch (DirectionHelper.directionOf(this.direction)) {
            case 5:
                View view = this.view;
                // Translations here replace the current one instead of adding to it: a view 400
                // wide with code 5 sits at -400, whatever its shown translation was.
                view.setTranslationX(-view.getMeasuredWidth());
                break;

            case 6:
                View view2 = this.view;
                view2.setTranslationX(view2.getMeasuredWidth());
                break;

            case 7:
                View view3 = this.view;
                view3.setTranslationY(-view3.getMeasuredHeight());
                break;

            case 8:
                View view4 = this.view;
                view4.setTranslationY(view4.getMeasuredHeight());
                break;
        }
        // For codes other than 5 to 8, hidden equals shown, so the transition is a pure fade.
        this.hiddenX = this.view.getTranslationX();
        this.hiddenY = this.view.getTranslationY();
    }

    @Override
    public final void animateEnter() {
        ViewPropertyAnimator alpha = this.view.animate().translationX(this.shownX).translationY(this.shownY).alpha(1.0f);
        alpha.setInterpolator(new FastOutSlowInInterpolator()).setDuration(this.duration).withLayer().start();
    }

    @Override
    public final void animateExit() {
        if (!this.exiting) {
            ViewPropertyAnimator animator = this.view.animate().translationX(this.hiddenX).translationY(this.hiddenY).alpha(0.0f)
                    .setInterpolator(new FastOutSlowInInterpolator()).setDuration(this.duration).withLayer();
            attachListener(animator);
            animator.start();
        }
    }
}
