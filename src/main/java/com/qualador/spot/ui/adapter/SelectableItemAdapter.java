/*
 * Shows SelectableItem rows, each with a name in the chosen language and a toggle marker whose
 * look depends on dataType. PLACES rows get a fixed location icon and a green marker when
 * selected. Other types use the remove or plus strings in red or gray, with an image loaded
 * through Glide. Tapping a row flips the item's selected flag, redraws the marker in place, calls
 * onFavoriteAdded and records lastClickedItem. A PLACES row being deselected skips those last two
 * steps. The Filter matches names in three language variants or any tag, and setItems refills
 * mDataset in place.
 */
package com.qualador.spot.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.ui.adapter.sections.SelectableItemViewHolder;
import com.qualador.spot.utils.ItemSelectedListener;
import com.qualador.spot.utils.SelectableItem;
import com.qualador.spot.utils.enums.SelectableItemType;

import java.util.ArrayList;
import java.util.List;

public class SelectableItemAdapter extends RecyclerView.Adapter<SelectableItemViewHolder> implements Filterable {
    private Context context;
    private List<SelectableItem> mDataset, filteredItems;
    private ItemSelectedListener listener;
    private SelectableItemType dataType=SelectableItemType.INVALID;
    /**
     * Used only to pick the displayed name; filtering ignores it and checks the ENG, ALB and MKD
     * names instead.
     */
    private String lang;
    /**
     * Stays null until a tap reaches the listener, or until setLastClickedItem sets it.
     */
    private SelectableItem lastClickedItem=null;

    public SelectableItemAdapter(List<SelectableItem> myDataset, Context context, ItemSelectedListener listener, SelectableItemType dataType, String lang) {
        this.context = context;
        mDataset = myDataset;
        filteredItems = myDataset;
        this.listener = listener;
        this.dataType=dataType;
        this.lang=lang;
    }


    @Override
    public SelectableItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_linear, parent, false);
        return new SelectableItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectableItemViewHolder holder, final int position) {

        holder.brandName.setText(filteredItems.get(position).getName(lang));


        // When selected, PLACES rows show their marker in green at 30sp, and other types show the
        // remove string in red at 16sp.
        if(filteredItems.get(position).isSelected()){
            holder.addFavorite.setText(dataType == SelectableItemType.PLACES ?
                                        Html.fromHtml("<b>&#x2713</b>") :
                                        context.getResources().getString(R.string.remove));

            holder.addFavorite.setTextColor(dataType == SelectableItemType.PLACES ?
                                            context.getResources().getColor(R.color.green) :
                                            context.getResources().getColor(R.color.red));

            holder.addFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                                          dataType == SelectableItemType.PLACES ?
                                          30 :
                                          16);

        }else{

            // When unselected, PLACES rows show no marker text, and other types show the plus
            // string in gray. Both are drawn at 30sp.
            holder.addFavorite.setText(dataType == SelectableItemType.PLACES?
                                       "":
                                       context.getResources().getString(R.string.plus));

            holder.addFavorite.setTextColor(context.getResources().getColor(R.color.main_gray));

            holder.addFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

        }

        // Only WISHLIST and PLACES icons are tinted with the primary color; other types keep the
        // image's own colors.
        if (dataType==SelectableItemType.WISHLIST || dataType==SelectableItemType.PLACES){
            ImageViewCompat.setImageTintList(holder.brandLogo, ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The selected flag lives on the SelectableItem itself, so it survives
                    // rebinding and filtering. This handler redraws the marker directly instead of
                    // calling notify. It sets 16sp for both types when selecting, and the next
                    // bind applies the sizes above.
                    filteredItems.get(position).setSelected(!filteredItems.get(position).isSelected());
                    if(filteredItems.get(position).isSelected()){
                        holder.addFavorite.setText(dataType == SelectableItemType.PLACES?
                                                   "\u2714":
                                                   context.getResources().getString(R.string.remove));

                        holder.addFavorite.setTextColor(dataType == SelectableItemType.PLACES?
                                                        context.getResources().getColor(R.color.green):
                                                        context.getResources().getColor(R.color.red));

                        holder.addFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);

                    }else{
                        // deselecting a place is not reported to the listener
                        if (dataType== SelectableItemType.PLACES){
                            holder.addFavorite.setText("");
                            // Returning here skips both the listener call and the lastClickedItem
                            // update.
                            return;
                        }
                        holder.addFavorite.setText(context.getResources().getString(R.string.plus));
                        holder.addFavorite.setTextColor(context.getResources().getColor(R.color.main_gray));
                        holder.addFavorite.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);

                    }

                // The item's isSelected already holds the new state when the listener receives it,
                // so one callback serves both selecting and deselecting.
                listener.onFavoriteAdded(filteredItems.get(position));
                lastClickedItem=filteredItems.get(position);

            }
        });



        // PLACES rows always show the same location drawable, and no image is loaded for them.
        if (dataType== SelectableItemType.PLACES){
            holder.brandLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baseline_location_on_24));
        }else{
            Glide.with(context)
                .load(filteredItems.get(position).getImage())
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(new RequestOptions().circleCrop())
                .into(holder.brandLogo);
        }



    }



    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                List<SelectableItem> filteredList = new ArrayList<>();
                // Only the query is trimmed; names and tags are lowercased but otherwise compared
                // as they are.
                String charString = constraint.toString().toLowerCase().trim();
                for(SelectableItem it : mDataset){
                    if((constraint.equals(""))||
                            (it.getName("ENG").toLowerCase().contains(charString))||
                            (it.getName("ALB").toLowerCase().contains(charString))||
                            (it.getName("MKD").toLowerCase().contains(charString))){
                        filteredList.add(it);
                    }else{
                        // Tags are checked only when no name matches. The loop stops at the first
                        // matching tag, so an item is added at most once. For example, with the
                        // query "caf", an item whose names lack it but whose tag is "Cafe" is
                        // added once.
                        for (String tagItem:it.getTags()){
                            if((tagItem.toLowerCase().contains(charString)) && (!filteredList.contains(it))){
                                filteredList.add(it);
                                break;
                            }
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems =(ArrayList<SelectableItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }


    /**
     * clear and addAll change the list object passed to the constructor. Pointing filteredItems
     * back at mDataset drops any active filter.
     */
    public void setItems(List<SelectableItem> items){
        this.mDataset.clear();
        this.mDataset.addAll(items);
        this.filteredItems = this.mDataset;
        notifyDataSetChanged();
    }


    public SelectableItem getLastClickedItem() {
        return lastClickedItem;
    }

    public void setLastClickedItem(SelectableItem lastClickedItem) {
        this.lastClickedItem = lastClickedItem;
    }
}
