package com.seldavio.parents.scroll;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of T with an optional load-more footer. A null entry in the list
 * is the footer and shows a progress bar. With a listener, scrolling down until the last row shows
 * adds the footer and calls onLoadMore once; the next call waits until the footer is removed with
 * removeItem(null) or the items are reset.
 */
public abstract class AbstractRecyclerViewFooterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    protected Context context;
    private final List<T> dataSet;
    private boolean loading = false;

    public AbstractRecyclerViewFooterAdapter(Context context, RecyclerView recyclerView, List<T> data) {
        this(context, recyclerView, data, null);
    }

    /**
     * The list is copied, so a fixed-size list may be passed. Only a downward scroll starts a load,
     * so a layout pass alone never calls the listener.
     */
    public AbstractRecyclerViewFooterAdapter(Context context, final RecyclerView recyclerView, List<T> data, final OnLoadMoreListener onLoadMoreListener) {
        this.context = context;
        this.dataSet = new ArrayList<>(data);
        if (onLoadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                    if (loading || dy <= 0 || !(layoutManager instanceof LinearLayoutManager)) {
                        return;
                    }
                    int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (lastVisible >= getItemCount() - 1) {
                        loading = true;
                        // The adapter must not change inside a scroll callback, so the footer and
                        // the listener run on the next frame.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                dataSet.add(null);
                                notifyItemInserted(dataSet.size() - 1);
                                onLoadMoreListener.onLoadMore();
                            }
                        });
                    }
                }
            });
        }
    }

    public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

    public List<T> getDataSet() {
        return dataSet;
    }

    public T getItem(int position) {
        return dataSet.get(position);
    }

    public void addItems(List<T> items) {
        int start = dataSet.size();
        dataSet.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Removes the first entry equal to item. Removing null takes the footer away and lets the next
     * scroll to the end load again.
     */
    public void removeItem(T item) {
        int index = dataSet.indexOf(item);
        if (index >= 0) {
            dataSet.remove(index);
            notifyItemRemoved(index);
        }
        if (item == null) {
            loading = false;
        }
    }

    public void resetItems(List<T> items) {
        dataSet.clear();
        dataSet.addAll(items);
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSet.get(position) == null ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            return onCreateBasicItemViewHolder(parent, viewType);
        }
        FrameLayout footer = new FrameLayout(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        footer.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return new RecyclerView.ViewHolder(footer) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM) {
            onBindBasicItemView(holder, position);
        }
    }
}
