package app.recycler;

import java.util.List;

/**
 * Description: view delegate, use for {@link BaseItemAdapter}
 *
 * @param <T> item data type
 */
public interface ViewDelegate<T> {
    void onAttached();

    /**
     * @return view type
     */
    int getViewType();

    void bind(ItemHolder holder, T data, int position);

    /**
     * Gets the change payloads; an implementation may ignore them and do a full bind.
     */
    void bindWithPayloads(ItemHolder holder, T data, int position, List<?> payloads);
}
