/*
 * Paints a RecyclerView row's background with each frame's value from a ValueAnimator, so the
 * animation must produce Integer color values or the cast fails.
 */
package app.crop;

import android.animation.ValueAnimator;

import androidx.recyclerview.widget.RecyclerView;

public final class ColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final RecyclerView.ViewHolder holder;

    public ColorUpdateListener(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int color =(int) valueAnimator.getAnimatedValue();
        holder.itemView.setBackgroundColor(color);
    }
}
