/*
 * Adapts a three-argument function into a GridLayoutManager span size lookup. Each span size query
 * passes the stored layout manager, the stored second lookup and the adapter position to the
 * function. The function's numeric result becomes the span size.
 */
package app.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.function.TriFunction;

/**
 * Description: span size lookup custom
 */
public final class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {

    public final TriFunction<GridLayoutManager, GridLayoutManager.SpanSizeLookup, Integer, Integer> spanFunction;

    public final RecyclerView.LayoutManager layoutManager;

    public final GridLayoutManager.SpanSizeLookup spanSizeLookup;

    public GridSpanLookup(TriFunction<? super GridLayoutManager, ? super GridLayoutManager.SpanSizeLookup, ? super Integer, Integer> function, RecyclerView.LayoutManager layoutManager, GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.spanFunction = (TriFunction<GridLayoutManager, GridLayoutManager.SpanSizeLookup, Integer, Integer>) function;
        this.layoutManager = layoutManager;
        this.spanSizeLookup = spanSizeLookup;
    }

    @Override
    public int getSpanSize(int position) {
        // The raw cast lets the RecyclerView.LayoutManager field be passed where the function
        // expects a GridLayoutManager. The result is read through Number, so any boxed numeric
        // return type is accepted.
        return ((Number) ((TriFunction) spanFunction)
                .apply(layoutManager, spanSizeLookup, position)).intValue();
    }
}
