/*
 * Holds the containers of the project list screen as final fields. The constructor sets them once
 * and copies each argument into the field of the same name, so a holder keeps the same views for
 * its whole life. Nothing is looked up here, so the builder must pass every view.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * View binding of fragment_project_manager: the containers of the project list screen.
 */
public final class ProjectManagerBinding {
    public final ConstraintLayout rootView;
    public final ConstraintLayout headBar;
    public final View headView;
    public final RecyclerView recyclerView;
    public final ConstraintLayout searchBar;
    public final SwipeRefreshLayout swipeLayout;
    public final ConstraintLayout toolBar;
    public final ConstraintLayout viewFoot;

    /**
     * Arguments are stored as given, with no null check, so a missing view shows up only when a
     * caller reads its field.
     */
    public ProjectManagerBinding(ConstraintLayout rootView, ConstraintLayout headBar, View headView,
                                 RecyclerView recyclerView, ConstraintLayout searchBar,
                                 SwipeRefreshLayout swipeLayout, ConstraintLayout toolBar,
                                 ConstraintLayout viewFoot) {
        this.rootView = rootView;
        this.headBar = headBar;
        this.headView = headView;
        this.recyclerView = recyclerView;
        this.searchBar = searchBar;
        this.swipeLayout = swipeLayout;
        this.toolBar = toolBar;
        this.viewFoot = viewFoot;
    }
}
