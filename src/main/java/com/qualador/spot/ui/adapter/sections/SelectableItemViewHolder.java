/*
 * Row holder that looks up its five child views once. A recycled row then reuses those references
 * instead of searching its layout again.
 */
package com.qualador.spot.ui.adapter.sections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;

public class SelectableItemViewHolder extends RecyclerView.ViewHolder {

    public TextView brandName;
    public TextView addFavorite;
    public ImageView brandLogo;
    public View container;
    public View line;

    public SelectableItemViewHolder(View itemView) {
        super(itemView);

        // findViewById returns null for any id that the inflated layout lacks, so any of these
        // fields may be null.
        brandName   = itemView.findViewById(R.id.brand_name);
        addFavorite = itemView.findViewById(R.id.add_favorite);
        brandLogo   = itemView.findViewById(R.id.brand_logo);
        container   = itemView.findViewById(R.id.container);
        line        = itemView.findViewById(R.id.line);
    }
}
