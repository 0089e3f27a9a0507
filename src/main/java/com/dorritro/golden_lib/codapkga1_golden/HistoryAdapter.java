/*
 * Binds wallet history entries to rows. A null entry becomes the loading row, and any other entry
 * becomes a row showing title, description, signed amount and date. A scroll listener attached in
 * the constructor watches how close the last visible row is to the end. When it is close enough,
 * it sets a loading flag and asks the load-more listener for the next page. No further request is
 * made until the caller calls setLoaded(), typically after the new page has been appended to the
 * same shared list.
 */
package com.dorritro.golden_lib.codapkga1_golden;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorritro.golden_lib.R;

import java.util.List;

import model.WalletEntry;

/**
 * Rows of the wallet history. A null entry is the loading row at the end of the list. Scrolling near the end asks
 * the load-more listener for the next page, once until setLoaded() says it came.
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int ENTRY = 0, LOADING = 1;
    /** rows left below the last visible one when the next page is asked for */
    private static final int THRESHOLD = 5;

    private final Activity activity;
    private final List<WalletEntry> entries;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Guards against repeated requests while a page is pending; only setLoaded() clears it.
     */
    private boolean loading;

    public HistoryAdapter(Activity activity, RecyclerView recyclerView, List<WalletEntry> entries) {
        this.activity = activity;
        this.entries = entries;
        // The RecyclerView must already have a LinearLayoutManager. A different manager makes this
        // cast throw, and none makes onScrolled fail.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // With 20 items and the last visible row at position 15, 20 <= 15 + 5 holds and
                // the next page is asked for. If the last visible row were 14, it would not be.
                // The flag is set even when no listener is registered, and then no later request
                // happens until setLoaded().
                if (!loading && layoutManager.getItemCount() <= layoutManager.findLastVisibleItemPosition() + THRESHOLD) {
                    loading = true;
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // A null placeholder in the list marks the loading row.
        return entries.get(position) == null ? LOADING : ENTRY;
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == LOADING ? R.layout.wallet_history_loading : R.layout.wallet_history_row;
        // A bare holder is enough because onBindViewHolder looks up the row's views by id on every
        // bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WalletEntry entry = entries.get(position);
        // The loading row has no data to show.
        if (entry == null) {
            return;
        }
        // The amount gets "+ " only for a type of "cr" in any case; any other type, including
        // null, shows "- ".
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.entryTitle)).setText(entry.getTitle() + " " + entry.getSubject());
        ((TextView) row.findViewById(R.id.entryDescription)).setText(entry.getDescription());
        ((TextView) row.findViewById(R.id.entryAmount)).setText(("cr".equalsIgnoreCase(entry.getTType()) ? "+ " : "- ") + entry.getAmount());
        ((TextView) row.findViewById(R.id.entryDate)).setText(entry.getDate() + "  " + entry.getStatus());
    }
}
