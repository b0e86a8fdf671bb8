/*
 * Lists search-history strings and forwards taps to a SearchItemClickListener. Tapping the arrow
 * sends the string to onArrowClick, while tapping the text or the search badge sends it to
 * performSearch. The Filter keeps the strings that contain the lowercased, trimmed query, always
 * scanning the full mDataset. Binding and counting read filteredItems, which publishResults
 * replaces.
 */
package com.qualador.spot.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;
import com.qualador.spot.utils.SearchItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchListItemAdapter extends RecyclerView.Adapter<SearchListItemAdapter.MyViewHolder> implements Filterable {
    /**
     * Both fields start as the caller's list; filteredItems becomes a new list only after a filter
     * publishes.
     */
    private List<String> mDataset, filteredItems;
    private SearchItemClickListener listener;


    public SearchListItemAdapter(List<String> myDataset, SearchItemClickListener listener) {
        this.mDataset = myDataset;
        this.filteredItems = myDataset;
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_view_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.searchHistory.setText(filteredItems.get(position));

        // Each listener reads filteredItems when it fires, using the position captured at bind
        // time.
        holder.arrow.setOnClickListener(view -> listener.onArrowClick(filteredItems.get(position)));
        holder.search.setOnClickListener(view -> listener.performSearch(filteredItems.get(position)));
        holder.searchHistory.setOnClickListener(view -> listener.performSearch(filteredItems.get(position)));

    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<String> filteredList = new ArrayList<>();
                // Matching ignores case and surrounding spaces, so " Sh" keeps "shoes". An empty
                // constraint keeps every entry.
                String charSequenceString = constraint.toString().toLowerCase().trim();
                for (String currentitem : mDataset) {
                    if ((currentitem.toLowerCase().contains(charSequenceString)) || (constraint.equals("") )){
                        filteredList.add(currentitem);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swapping the list and notifying makes getItemCount and binding use the new
                // results.
                filteredItems = (List<String>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Caches the history text, the arrow and the search badge, so binding does not look them up
     * again.
     */
    protected static class MyViewHolder extends RecyclerView.ViewHolder {

        protected TextView searchHistory;
        protected ImageView arrow;
        protected ImageView search;


        protected MyViewHolder(View itemView) {
            super(itemView);

            searchHistory = itemView.findViewById(R.id.search_history);
            arrow         = itemView.findViewById(R.id.arrow);
            search        = itemView.findViewById(R.id.search_badge);

        }

    }
}
