/*
 * Shows a grid of BrandItem cells, each with a circular logo and a badge, and switches between a
 * normal mode and an edit mode. In normal mode the badge shows the discount count and tapping a
 * cell reports the brand to the BrandClickListener. In edit mode every cell wobbles and the badge
 * becomes a red "X". Tapping that badge reports the removal, deletes the brand from mDataset and
 * filteredItems, and refreshes the grid. The Filter narrows the shown list by brand name, always
 * scanning mDataset. Binding, counts and clicks all read filteredItems.
 */
package com.qualador.spot.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.data.model.BrandItem;
import com.qualador.spot.utils.BrandClickListener;
import com.qualador.spot.utils.VibrationUtils;
import com.qualador.spotfilter.filter.EditingInterface;

import java.util.ArrayList;
import java.util.List;

public class FavoriteBrandsAdapter extends RecyclerView.Adapter<FavoriteBrandsAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * Holds -1 when no position is set; setEditing resets it to -1 and setClickedPosition
     * overwrites it.
     */
    private int clickedPosition = -1;
    private boolean editMode = false;
    /**
     * mDataset is the full source the Filter scans, and filteredItems is what the grid shows. Both
     * refer to the caller's list until a filter publishes, so removals change that list directly.
     */
    private List<BrandItem> mDataset, filteredItems;
    private EditingInterface editingInterface;
    private BrandClickListener listener;
    /**
     * Loaded once and shared by every cell that starts it in edit mode.
     */
    private Animation animation;

    public FavoriteBrandsAdapter(List<BrandItem> myDataset, Context context, EditingInterface editingInterface, BrandClickListener listener) {
        this.context = context;
        mDataset = myDataset;
        filteredItems= myDataset;
        this.editingInterface=editingInterface;
        this.listener=listener;
        animation = AnimationUtils.loadAnimation(context, R.anim.wobble);
    }

    /**
     * Rebinds every cell so each one picks up the new mode's badge, marker and wobble state.
     */
    public void setEditing(boolean flag){
        editMode= flag;
        clickedPosition=-1;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.brand_grid, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // In edit mode the badge is always visible, whatever the discount count is.
        if (editMode){
            holder.numOffers.setText("X");
            holder.numContainer.setVisibility(View.VISIBLE);
            holder.numContainer.setBackgroundResource(R.drawable.red_marker);
            holder.container.startAnimation(animation);

        }else{
            // Recycled holders may still be wobbling from edit mode, so the animation is cleared
            // before the normal badge is drawn.
            holder.container.clearAnimation();
            // A count of 0 hides the badge. A count of 3 shows it with the text "3".
            if(filteredItems.get(position).getNumberOfDiscounts()==0){
                holder.numContainer.setVisibility(View.GONE);
            }else{
                holder.numContainer.setVisibility(View.VISIBLE);
            }
            holder.numContainer.setBackgroundResource(R.drawable.green_marker);
            holder.numOffers.setText(String.valueOf(filteredItems.get(position).getNumberOfDiscounts()));
        }
        holder.container.findViewById(R.id.overlay).setVisibility(View.INVISIBLE);
        // The item is looked up with the position captured at bind time. The listener hears about
        // the removal before the lists change and the whole grid is redrawn.
        holder.numContainer.setOnClickListener(view->{
            if (editMode){
                BrandItem removed = filteredItems.get(position);
                listener.onBrandRemoved(removed);
                mDataset.remove(removed);
                filteredItems.remove(removed);
                notifyDataSetChanged();
            }
        });

        // Returning true consumes every long press, so it never falls through to the click
        // listener. A long press only vibrates, for 50 ms, in edit mode.
        holder.container.setOnLongClickListener(view -> {
            if (editMode){
                VibrationUtils.vibrate(context,50);
            }
            return true;
        });

        // The position passed on is the index in the filtered list, not in mDataset.
        holder.container.setOnClickListener(view -> {
            if (!editMode){
                listener.onBrandClicked(filteredItems.get(position),position);
            }
        });

        Glide.with(context)
                .load(filteredItems.get(position).getCompanyLogo())
                .apply(new RequestOptions().circleCrop())
                .into(holder.brandLogo);

    }

    public void setClickedPosition(int position){
        this.clickedPosition=position;
    }




    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView numOffers;
        public ImageView brandLogo;
        public RelativeLayout container;
        public ImageView overlay;
        public LinearLayout numContainer;

        public MyViewHolder(View itemView) {
            super(itemView);

            numOffers   = itemView.findViewById(R.id.num_offers);
            brandLogo   = itemView.findViewById(R.id.brand_logo);
            container   = itemView.findViewById(R.id.container);
            overlay     = itemView.findViewById(R.id.overlay);
            numContainer= itemView.findViewById(R.id.num_container);

        }

    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The constraint is lowercased and trimmed before matching, but the empty check
                // uses the raw constraint. For example, "  AL" becomes "al" and keeps "Alpha
                // Store". A blank constraint trims to an empty string, which every name contains.
                String charString = constraint.toString();
                List<BrandItem> filteredList = new ArrayList<>();
                charString = charString.toLowerCase().trim();
                for(BrandItem it : mDataset){
                    if((constraint.equals(""))||(it.getBrandName().toLowerCase().contains(charString))){
                        filteredList.add(it);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // From here on, filteredItems is a new list that is separate from mDataset.
                filteredItems =(ArrayList<BrandItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public int getItemCount() {
        return filteredItems.size();
    }
}
