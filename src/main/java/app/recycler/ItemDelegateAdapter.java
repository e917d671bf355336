package app.recycler;

import java.util.List;

/**
 * Description: item delegate adapter
 *
 * @param <T> item data type
 */
public abstract class ItemDelegateAdapter<T> extends BaseItemAdapter<T> {

    /**
     * Read on every getViewType call, so changing this field after construction changes the type
     * the registered delegate reports.
     */
    public int viewType;

    public ItemDelegateAdapter(List<? extends T> data, int viewType) {
        super(data);
        this.viewType = viewType;
        // add delegate automatic
        ViewDelegate<T> delegate = new ViewDelegate<T>() {
            @Override
            public void onAttached() {

            }

            @Override
            public int getViewType() {
                return ItemDelegateAdapter.this.viewType;
            }

            @Override
            public void bind(ItemHolder holder, T data, int position) {
                onBindItem(holder, data, position);
            }

            @Override
            public void bindWithPayloads(ItemHolder holder, T data, int position, List<?> payloads) {
                onBindItem(holder, data, position);
            }
        };
        // the delegate is stored under the next free index
        // The key is the current entry count, so it lands after existing entries only while keys
        // run 0..n-1; otherwise put replaces the entry at that key.
        int size = delegateManager.delegates.size();
        delegateManager.delegates.put(size, delegate);
    }

    /**
     * bind for view holder, called by the registered {@link ViewDelegate}
     */
    public abstract void onBindItem(ItemHolder holder, T data, int position);

}
