/*
 * Slides a view fully past one edge of its parent and back, moving it by translation only. The
 * edge comes from DirectionHelper.directionOf(direction) as codes 9 to 12. prepareStart records
 * the current translation as the shown position and moves the view off-screen once, guarded by
 * prepared. animateEnter animates back to the shown position. animateExit recomputes the
 * off-screen offset from the current layout and animates there with a listener attached, unless
 * already exiting. Other codes leave the view in place and start no animation.
 */
package app.transition;

import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import app.helper.DirectionHelper;

public final class PartSlideTransition extends ViewTransition {
    public float shownX;
    public float shownY;
    public float offsetX;
    public float offsetY;
    public PartSlideTransition(View view, int transition, int duration) {
        super(view, transition, duration);
    }

    @Override
    public final void prepareStart() {

        if (!this.prepared) {
            this.shownX = this.view.getTranslationX();
            this.shownY = this.view.getTranslationY();

            float shift;
            switch (DirectionHelper.directionOf(this.direction)) {
                case 9:
                    // Code 9 moves the view left by its right coordinate, so its right edge
                    // reaches the parent's left edge; right 300 gives a shift of -300.
                    shift = -this.view.getRight();
                    this.view.setTranslationX(this.view.getTranslationX() + shift);
                    break;
                case 10:
                    // Code 10 moves the view right by the parent width minus its left coordinate;
                    // a parent 1080 wide and left 200 give a shift of 880. Codes 11 and 12 do the
                    // same vertically, using bottom, and parent height minus top.
                    shift = ((View) this.view.getParent()).getMeasuredWidth() - this.view.getLeft();
                    this.view.setTranslationX(this.view.getTranslationX() + shift);
                    break;
                case 11:
                    shift = -this.view.getBottom();
                    this.view.setTranslationY(this.view.getTranslationY() + shift);
                    break;
                case 12:
                    shift = ((View) this.view.getParent()).getMeasuredHeight() - this.view.getTop();
                    this.view.setTranslationY(this.view.getTranslationY() + shift);
                    break;
            }

            // The offsets hold the off-screen translation reached, including any starting
            // translation.
            offsetX = this.view.getTranslationX();
            offsetY = this.view.getTranslationY();
        }
    }

    @Override
    public final void animateEnter() {

        ViewPropertyAnimator enterAnimator = null;
        switch (DirectionHelper.directionOf(this.direction)) {
            case 9:
                enterAnimator = this.view.animate().translationX(this.shownX);
                break;
            case 10:
                enterAnimator = this.view.animate().translationX(this.shownX);
                break;
            case 11:
                enterAnimator = this.view.animate().translationY(this.shownY);
                break;
            case 12:
                enterAnimator = this.view.animate().translationY(this.shownY);
                break;
        }

        if (enterAnimator != null) {
            enterAnimator.setInterpolator(new FastOutSlowInInterpolator()).setDuration((long) this.duration).withLayer().start();
        }

        // The view's translation is still the off-screen value here, because the animation has
        // only just been started.
        Log.e("part", "start: " + this.view.getTranslationY() + "  endy: " + shownY);

    }

    @Override
    public final void animateExit() {

        if (!this.exiting) {
            ViewPropertyAnimator viewPropertyAnimator = null;
            switch (DirectionHelper.directionOf(this.direction)) {
                case 9:
                    // On exit the offset is set as the absolute translation, not added to the
                    // current one as in prepareStart.
                    offsetX = -this.view.getRight();
                    viewPropertyAnimator = this.view.animate().translationX(offsetX);
                    break;
                case 10:
                    offsetX = ((View) this.view.getParent()).getMeasuredWidth() - this.view.getLeft();
                    viewPropertyAnimator = this.view.animate().translationX(offsetX);
                    break;
                case 11:
                    offsetY = -this.view.getBottom();
                    viewPropertyAnimator = this.view.animate().translationY(offsetY);
                    break;
                case 12:
                    offsetY = ((View) this.view.getParent()).getMeasuredHeight() - this.view.getTop();
                    viewPropertyAnimator = this.view.animate().translationY(offsetY);
                    break;
            }

            if (viewPropertyAnimator != null) {
                ViewPropertyAnimator exitAnimator = viewPropertyAnimator
                        .setInterpolator(new FastOutSlowInInterpolator())
                        .setDuration((long) (0.8 * this.duration)).withLayer();
                attachListener(exitAnimator);
                exitAnimator.start();
            }

        }
    }
}
