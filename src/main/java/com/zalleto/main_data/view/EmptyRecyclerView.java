/*
 * Keeps the list and its empty view in step by swapping their visibility whenever setEmptyView or
 * setAdapter is called. The check runs only at those calls, so rows added or removed later do not
 * switch the views by themselves.
 */
package com.zalleto.main_data.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A RecyclerView that shows its empty view instead of itself when its adapter has no rows.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // Does nothing until both the empty view and the adapter are set, so the two setters work
        // in either order.
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
