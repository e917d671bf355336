package app.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** View holder of a BaseItemAdapter row. */
public class ItemHolder extends RecyclerView.ViewHolder {
    public ItemHolder(View itemView) {
        super(itemView);
    }
}
