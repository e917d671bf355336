/*
 * Adapter that copies the given list and binds each row through the delegate that
 * ItemDelegateManager finds for the holder's view type.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.delegate.ItemDelegateManager;

/**
 * A list adapter whose rows are bound by the view delegate registered for their view type.
 * Subclasses create the holders.
 */
public abstract class BaseItemAdapter<T> extends RecyclerView.Adapter<ItemHolder> {
    public final List<T> data;
    public final ItemDelegateManager<T> delegateManager = new ItemDelegateManager<>();

    public BaseItemAdapter(List<? extends T> data) {
        // Copied, so later changes to the caller's list don't reach the adapter; a null list
        // becomes an empty one.
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: that of the delegate at index 0, or 0 when none is
        // registered. So each row is bound by that first delegate.
        return delegateManager.delegates.size() == 0 ? 0 : delegateManager.delegates.valueAt(0).getViewType();
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        ViewDelegate<T> delegate = delegateManager.forViewType(holder.getItemViewType());
        if (delegate != null) delegate.bind(holder, data.get(position), position);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position, List<Object> payloads) {
        ViewDelegate<T> delegate = delegateManager.forViewType(holder.getItemViewType());
        // Payload binds go to bindWithPayloads of the same delegate; a missing delegate leaves the
        // row as it was.
        if (delegate != null) delegate.bindWithPayloads(holder, data.get(position), position, payloads);
    }
}
