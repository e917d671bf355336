/*
 * A tab for a bottom bar. The constructor inflates an icon-and-label layout into the view and
 * keeps both child views in a binding. setState then styles the tab as selected or unselected: it
 * sets the label weight, sets the selected flag on both views and tints the icon. setState has no
 * effect until iconResId is non-zero, and it stays inert while locked is true.
 */
package app.scan.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obbevel.scanner.R;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.binding.ViewPairBinding;
import app.common.CommonUtils;

/**
 * Description: bottom tab show
 */
public final class BottomTabView extends ConstraintLayout {

    public ViewPairBinding binding;
    public int iconResId;
    public boolean locked;

    public BottomTabView(Context context) {
        super(context, null, 0);
        LayoutInflater.from(context).inflate(R.layout.view_bottom, this);
        // id tracks which child is being looked up, so when a lookup returns null the exception
        // names the resource of the view that was missing.
        int id = R.id.img_tab;
        ImageView imgTab = (ImageView) CommonUtils.findChildViewById(this, R.id.img_tab);
        if (imgTab != null) {
            id = R.id.tv_tab_name;
            TextView tvTabName = (TextView) CommonUtils.findChildViewById(this, R.id.tv_tab_name);
            if (tvTabName != null) {
                binding = new ViewPairBinding(this, imgTab, tvTabName, 3);
                return;
            }
        }
        String resourceName = getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns with no change when the tab is locked, has no binding, or has no icon resource
     * (zero).
     */
    public void setState(boolean enable) {
        if (locked) {
            return;
        }
        if (null == binding) {
            return;
        }
        if (0 == iconResId) {
            return;
        }
        ((TextView) binding.secondView).setTypeface(Typeface.defaultFromStyle(enable ? Typeface.BOLD : Typeface.NORMAL));
        ((TextView) binding.secondView).setSelected(enable);
        ((ImageView) binding.firstView).setSelected(enable);

        // hardcode tint drawable
        int color = ContextCompat.getColor(getContext(), enable ? R.color.color_0848F0 : R.color.color_232323);
        // mutate() gives this drawable its own state, so tinting it does not change other
        // drawables loaded from the same resource.
        Drawable tempDrawable = ContextCompat.getDrawable(getContext(), iconResId).mutate();
        DrawableCompat.setTint(tempDrawable, color);
        // The tinted drawable is loaded through Glide with DiskCacheStrategy.NONE, so this
        // per-state image is never written to the disk cache.
        Glide.with(getContext()).asDrawable()
                .load(tempDrawable)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into((ImageView) binding.firstView);
    }

}
