package app.crop;

import android.view.View;

public final class ProgressTextListener implements ContentBannerAdapter.OnLangListener {
    public final SubToolFragment owner;

    public final void showText(String str) {
        // Skipped while the owner's binding is null, so a late call touches no views.
        if(owner.binding!=null){
            owner.binding.tvProgress.setText(str);
            owner.binding.layoutProgress.setVisibility(View.VISIBLE);
        }
    }

    public ProgressTextListener(SubToolFragment owner) {
        this.owner = owner;
    }
}
