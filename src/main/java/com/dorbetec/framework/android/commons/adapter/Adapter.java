/*
 * Base RecyclerView adapter over a list of T in which a null entry stands for a loading row.
 * getItemViewType maps null to VIEW_TYPE_LOADING, onCreateViewHolder builds a LoadMoreHolder for
 * it and onBindViewHolder sends it to onBindLoadMore, while every other row goes to the abstract
 * item hooks. A scroll listener installed by setOnLoadMoreListener calls onLoadMore once the list
 * cannot scroll further forward. It then stays silent until releaseLoadmoreState, setDataList or
 * addDataList clears the flag.
 */
package com.dorbetec.framework.android.commons.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorbetec.framework.android.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("All")
public abstract class Adapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_LOADING = -1;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * After setDataList this is the caller's own list, so later edits on either side are shared,
     * including the null placeholder from showLoadingMore.
     */
    protected List<T> dataList = new ArrayList<>();
    private RecyclerView recyclerView;
    private Context context;

    private OnLoadMoreListener onLoadMoreListener;

    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    @Deprecated private int visibleThreshold = 5;
    /**
     * While true the scroll listener ignores scrolls, so one end-of-list reach triggers one load.
     */
    private boolean isLoadmoreState;
    private RecyclerView.LayoutManager layoutManager;

    public Adapter(Context context) {
        this.context = context;
    }

    @Deprecated
    public Adapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        setRecyclerView(recyclerView);
    }

    /**
     * Must run before setOnLoadMoreListener, which adds its scroll listener to the view stored
     * here.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
        this.recyclerView.setAdapter(this);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(T item, int position);
    }

    public abstract void onBindItemViewHolder(ViewHolder holder, int position);

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(Context context, ViewGroup parent, int viewType);

    public abstract int onIndexItemViewType(int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The base onCreateLoadmoreViewHolder returns null, so the library's default loading
        // layout is used unless a subclass overrides it.
        if (viewType == VIEW_TYPE_LOADING) {
            LoadMoreHolder holder = onCreateLoadmoreViewHolder(context, parent, viewType);
            if (holder == null) {
                holder = new LoadMoreHolder(parent, R.layout.default_item_loadmore);
            }

            return holder;
        }

        return onCreateItemViewHolder(context, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a LoadMoreHolder is cast to this package's ViewHolder, so
        // onCreateItemViewHolder must return that type.
        if (holder instanceof LoadMoreHolder)
            onBindLoadMore((LoadMoreHolder) holder, position);
        else
            onBindItemViewHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three items plus showLoadingMore(true) make position 3 null, so it gets
        // VIEW_TYPE_LOADING and onIndexItemViewType is never asked about it.
        if (dataList.get(position) == null)
            return VIEW_TYPE_LOADING;

        return onIndexItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public Context getContext() {
        return context;
    }

    public void onBindLoadMore(LoadMoreHolder holder, int position) {
    }

    public LoadMoreHolder onCreateLoadmoreViewHolder(final Context context, final ViewGroup parent, final int viewType) {
        return null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;

        // Removing before adding stops repeated calls from registering the listener twice. Passing
        // null leaves it attached, but onScrolled then does nothing.
        if (onLoadMoreListener != null) {
            recyclerView.removeOnScrollListener(onScrollListener);
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    @Deprecated
    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    /**
     * A null list becomes a fresh empty one. Clearing the flag lets the next end-of-list scroll
     * load again.
     */
    public void setDataList(List<T> data) {
        if (data == null) {
            dataList = new ArrayList<>();
        } else {
            dataList = data;
        }
        notifyDataSetChanged();
        releaseLoadmoreState();
    }

    public void addDataList(List<T> data) {
        if (data != null) {
            dataList.addAll(data);
            notifyDataSetChanged();
        }
        // Runs even when data is null, so a failed page can be retried by scrolling again.
        releaseLoadmoreState();
    }

    public void deleteDataOnList(int position) {
        // A position at or past the size reaches List.remove, which throws
        // IndexOutOfBoundsException.
        if (dataList.size() > 0 && position > -1) {
            dataList.remove(position);
            notifyDataSetChanged();
        }
    }

    public T getItemObject(int position) {
        if (dataList.size() > 0) {
            return dataList.get(position);
        }

        return null;
    }

    public OnItemClickListener<T> itemClick() {
        return onItemClickListener;
    }

    public OnItemLongClickListener<T> itemLongClick() {
        return onItemLongClickListener;
    }

    public void showLoadingMore(boolean showLoadingMore) {
        // Each true call appends another null, while false removes only a null at the end, so
        // calls must be paired.
        if (showLoadingMore) {
            dataList.add(null);
        } else {
            if (!dataList.isEmpty() && dataList.get(dataList.size() - 1) == null) {
                dataList.remove(dataList.size() - 1);
            }
        }
        notifyDataSetChanged();
    }

    @Deprecated
    public void notifyItemLoaded() {
        isLoadmoreState = false;
    }

    public void releaseLoadmoreState(){
        isLoadmoreState = false;
    }

    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (!isLoadmoreState) {
                boolean movedPass = false;

                // Horizontal movement is checked first, so a diagonal scroll with dx > 0 tests the
                // horizontal edge. Example: a vertical list scrolled with dy = 12 that can no
                // longer scroll down sets the flag and calls onLoadMore once.
                if (dx > 0) {
                    movedPass = !recyclerView.canScrollHorizontally(1);
                } else if (dy > 0) {
                    movedPass = !recyclerView.canScrollVertically(1);
                }

                if (onLoadMoreListener != null && movedPass) {
                    isLoadmoreState = true;
                    onLoadMoreListener.onLoadMore();
                }
            }
        }
    };

    public static class LoadMoreHolder extends ViewHolder {
        public LoadMoreHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        @Override
        public void setData(Object dataObject) {

        }
    }
}
