/*
 * Supplies one titled section of a sectioned RecyclerView that lists product types, each row
 * showing a name, an icon and an active-offer count, with a remove button revealed by swiping.
 * Rows with active offers take colors chosen by the app's default night mode, and rows without are
 * grayed and hide the count. Clicks and removals are passed to the ClickListener, which decides
 * whether a removal succeeds; the section then drops that product from its own list. Swipe opening
 * and closing toggle two shadow views, and a completed open is forwarded to the MySwipeListener.
 */
package com.qualador.spot.ui.adapter.sections;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;
import com.qualador.spot.R;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.utils.MySwipeListener;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.List;

public class ProductTypeSection extends Section {


    private final String title;
    private final List<Productt> list;
    private final ClickListener clickListener;
    private final MySwipeListener swipeListener;
    private Context c;
    /**
     * Key into each product's alternate-names map when choosing the displayed name; the
     * constructor always overwrites the initial value.
     */
    private String lang = "ENG";

    public ProductTypeSection(String title, List<Productt> list, ClickListener clickListener, Context c, MySwipeListener listener, String language) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.wishlist_item)
                .headerResourceId(R.layout.wishlist_header)
                .build());
        this.c = c;
        this.title = title;
        this.list = list;
        this.clickListener = clickListener;
        this.swipeListener = listener;
        lang = language;
    }

    @Override
    public int getContentItemsTotal() {
        // The count reads the list directly, so a removal made by the delete handler shrinks the
        // section the next time the count is queried.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        final Productt product = list.get(position);
        // Alternate names take priority whenever the map exists and are looked up by lang; only a
        // null map falls back to the translated name.
        itemHolder.productName.setText(product.getAlternateNames() != null ?
                product.getAlternateNames().get(lang) : product.getTranslatedName());
        // A positive count highlights the row. In night mode the text and icon use the accent
        // color with a green circle and gray count text; otherwise they use main gray with a gray
        // circle and white count text.
        if (product.getNumActiveOffers() > 0) {
            int primaryColor;
            if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                primaryColor = c.getResources().getColor(R.color.colorAccent);
            } else {
                primaryColor = c.getResources().getColor(R.color.main_gray);
            }
            Drawable circleDrawable = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ?
                    c.getResources().getDrawable(R.drawable.circle_green) : c.getResources().getDrawable(R.drawable.circle_gray);
            int textColor = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ?
                    c.getResources().getColor(R.color.main_gray) : c.getResources().getColor(R.color.white);
            itemHolder.productName.setTextColor(primaryColor);
            ImageViewCompat.setImageTintList(itemHolder.productImage, ColorStateList.valueOf(primaryColor));
            itemHolder.total.setBackground(circleDrawable);
            itemHolder.total.setTextColor(textColor);
            itemHolder.total.setText(Integer.toString(product.getNumActiveOffers()));
            itemHolder.total.setVisibility(View.VISIBLE);
        } else {
            // A count of zero or less grays out the text and icon and hides the count entirely.
            itemHolder.productName.setTextColor(c.getResources().getColor(R.color.gray_text));
            ImageViewCompat.setImageTintList(itemHolder.productImage, ColorStateList.valueOf(c.getResources().getColor(R.color.gray_text)));
            itemHolder.total.setVisibility(View.GONE);
        }
        Glide.with(c).load(product.getImage()).into(itemHolder.productImage);
        // Passes the position captured at bind time, while the remove callback below passes the
        // holder's adapter position read at click time.
        itemHolder.rootView.setOnClickListener(v -> clickListener.onItemRootViewClicked(title, position, product, itemHolder.rootView));
        itemHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is asked first and the swipe is closed either way; the product is
                // removed from the list only when the listener returns true, and it is removed by
                // object rather than by index.
                boolean result = clickListener.onItemRemoveClicked(title, product, itemHolder.getAdapterPosition());
                itemHolder.swipeLayout.close();
                if (result) {
                    list.remove(product);
                }
            }
        });
        // Old listeners are removed first because the holder is reused; without this, each rebind
        // would add another listener, and stale ones would act on holders now showing other
        // products.
        itemHolder.swipeLayout.removeAllSwipeListener();
        itemHolder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                // The shadows appear as soon as opening begins and are hidden again only once the
                // row is fully closed.
                itemHolder.shadow1.setVisibility(View.VISIBLE);
                itemHolder.shadow2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                itemHolder.shadow1.setVisibility(View.INVISIBLE);
                itemHolder.shadow2.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                // Only a fully opened swipe is reported outward.
                swipeListener.onOpen(layout);
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        // The header color is fixed when the header holder is created, so it follows whichever
        // night mode was set at that time.
        int primaryColor = AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ?
                c.getResources().getColor(R.color.colorAccent) : c.getResources().getColor(R.color.main_gray);
        return new HeaderViewHolder(view, primaryColor, -1);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.title.setText(title);
    }

    public interface ClickListener {

        void onItemRootViewClicked(@NonNull final String sectionTitle, final int itemAdapterPosition, @NonNull final Productt item, @NonNull final View rootView);

        boolean onItemRemoveClicked(@NonNull final String sectionTitle, @NonNull final Productt item, final int position);
    }

    /**
     * The swipe layout, the delete button and the two shadow views make up the swipe-to-remove
     * part of the row.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView productImage;
        TextView productName;
        TextView total;
        TextView delete;
        SwipeLayout swipeLayout;
        View shadow1;
        View shadow2;
        public RelativeLayout rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.wishlist_container);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productName = (TextView) itemView.findViewById(R.id.product_name);
            total = (TextView) itemView.findViewById(R.id.total);
            delete = (TextView) itemView.findViewById(R.id.remove_from_wishlist);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            shadow1 = itemView.findViewById(R.id.shadow1);
            shadow2 = itemView.findViewById(R.id.shadow2);
        }
    }
}
