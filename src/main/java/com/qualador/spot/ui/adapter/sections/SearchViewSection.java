/*
 * Supplies one titled section of a sectioned RecyclerView adapter, listing selectable items with a
 * name, a circular logo and a divider. The constructor keeps the full list and copies it into
 * filteredList. The item count and every bind read only that copy. filter rebuilds the copy from
 * the full list and hides the section when nothing matches. Clicks on an item's container go to
 * the ClickListener together with this section.
 */
package com.qualador.spot.ui.adapter.sections;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.qualador.spot.R;
import com.qualador.spot.data.model.Productt;
import com.qualador.spot.utils.SelectableItem;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;
import java.util.List;

public class SearchViewSection extends Section implements FilterableSection {

    private String title;
    private List<SelectableItem> list;
    private ClickListener clickListener;
    private Context c;
    /**
     * Holds the items currently shown. filter only ever rebuilds this copy, so the list passed to
     * the constructor is left unchanged.
     */
    private List<SelectableItem> filteredList;
    /**
     * This is the language key used for the displayed name. Filtering ignores it and searches the
     * ENG, ALB and MKD names instead.
     */
    private String lang;

    public SearchViewSection(String title, List<SelectableItem> list, ClickListener clickListener, Context c, String language) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.brand_linear)
                .headerResourceId(R.layout.wishlist_header)
                .build());
        this.c = c;
        this.title = title;
        this.list = list;
        this.clickListener = clickListener;
        this.filteredList = new ArrayList<>(list);
        this.lang = language;
    }

    @Override
    public int getContentItemsTotal() {
        return filteredList.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SelectableItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SelectableItemViewHolder itemHolder = (SelectableItemViewHolder) holder;
        final SelectableItem item = filteredList.get(position);
        itemHolder.brandName.setText(item.getName(lang));
        // The last shown item hides its divider. With 3 filtered items, only position 2 hides it.
        // The else branch restores the divider because holders are reused for other positions.
        if (position == filteredList.size() - 1) {
            itemHolder.line.setVisibility(View.INVISIBLE);
        } else {
            itemHolder.line.setVisibility(View.VISIBLE);
        }
        Glide.with(c).load(filteredList.get(position).getImage()).apply(new RequestOptions().circleCrop()).into(itemHolder.brandLogo);
        // The lambda captures the item bound at this moment, so a reused holder reports the item
        // it currently shows.
        itemHolder.container.setOnClickListener(v -> clickListener.onItemRootViewClicked(this, item));
        // Only Productt items have their logo tinted with the primary color here.
        if (filteredList.get(position) instanceof Productt) {
            ImageViewCompat.setImageTintList(itemHolder.brandLogo,
                    ColorStateList.valueOf(c.getResources().getColor(R.color.colorPrimary)));
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        int primaryColor = c.getResources().getColor(R.color.main_gray);
        // Headers get gray text and a gray divider at 18sp, which HeaderViewHolder also centres.
        return new HeaderViewHolder(view, primaryColor, 18);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.title.setText(title);
    }

    @Override
    public void filter(String query) {

        // A null or empty query restores every item and makes the section visible again.
        if (TextUtils.isEmpty(query)) {
            filteredList.clear();
            filteredList.addAll(list);
            setVisible(true);
        } else {
            filteredList.clear();
            // A query of only spaces is not empty, but it trims to an empty pattern. Every name
            // contains the empty pattern, so every item is kept.
            String filterPattern = query.toLowerCase().trim();
            for (SelectableItem selectableItem : list) {
                // An item is kept when any of its three language names contains the pattern; only
                // otherwise are its tags searched. With the pattern "ab", an item whose ENG name
                // is "Abc" is kept.
                if (!query.equals("") && !selectableItem.getName("ENG").toLowerCase().contains(filterPattern) && !selectableItem.getName("ALB").toLowerCase().contains(filterPattern)
                        && !selectableItem.getName("MKD").toLowerCase().contains(filterPattern)) {
                    String[] tags = selectableItem.getTags();
                    // The first matching tag adds the item and ends the loop. The contains check
                    // keeps an item out if it is already in filteredList.
                    for (String tag : tags) {
                        if (tag.toLowerCase().contains(filterPattern)) {
                            if (!filteredList.contains(selectableItem)) {
                                filteredList.add(selectableItem);
                                break;
                            }
                        }
                    }
                } else {
                    filteredList.add(selectableItem);
                }
            }
            // When no item matches, the whole section, header included, is hidden.
            setVisible(!filteredList.isEmpty());
        }
    }

    /**
     * Called when an item's container is clicked, with both the section and the item passed.
     */
    public interface ClickListener {

        void onItemRootViewClicked(@NonNull final SearchViewSection section, @NonNull final SelectableItem item);
    }
}
