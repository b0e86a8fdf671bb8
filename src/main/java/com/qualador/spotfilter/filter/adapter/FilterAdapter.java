/*
 * Binds filter items into grid cells: getView inflates or reuses an item_grid view with a cached
 * FilterViewHolder, then build sets the title in the current language, loads the item's image with
 * Glide and tints image, title, underline and bell from the item's clicked and notify flags and
 * the default night mode. getView then decides the bell's final visibility, asking the
 * EditingInterface whether edit mode is on. The language field is read on each bind, so
 * setLanguage only affects views bound afterwards.
 */
package com.qualador.spotfilter.filter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.qualador.spotfilter.R;
import com.qualador.spotfilter.filter.EditingInterface;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.qualador.spotfilter.filter.dynamic_grid.BaseDynamicGridAdapter;

import java.util.List;

public class FilterAdapter extends BaseDynamicGridAdapter {

    /**
     * Queried on every bind; while it reports editing, every bell is shown whatever the item's
     * notify flag.
     */
    private EditingInterface editingInterface;
    private String language;

    public FilterAdapter(Context context, List<IFilterItem> items, int columnCount,String language,EditingInterface editingInterface) {
        super(context, items, columnCount);
        this.editingInterface =editingInterface;
        this.language=language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        FilterViewHolder holder;
        // Child view lookups happen once per inflated view and are cached in its tag; recycled
        // views reuse them, so every bind must reset anything that differs between items.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_grid, null);
            holder = new FilterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FilterViewHolder) convertView.getTag();
        }

        final IFilterItem item = (IFilterItem) getItem(position);
        // With no item the view is returned without rebinding, so a recycled view keeps whatever
        // it last showed.
        if(item == null){
            return convertView;
        }

        holder.build(item.getTitle(language), item.getResourceId(), item.isClicked(), item.shouldNotify());
        // Bell visibility is settled here, since build leaves it untouched for items without
        // notify; the GONE branch hides a bell a recycled view may still show. In editing, a
        // non-notifying bell keeps the black or light gray tint build gave it.
        if(editingInterface.isEditing()){
            holder.bell.setVisibility(View.VISIBLE);
        }else if(item.shouldNotify()) {
            holder.bell.setVisibility(View.VISIBLE);
            if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                holder.bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
            }else{
                holder.bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.yellow));
            }
        }else {
            holder.bell.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class FilterViewHolder {
        private TextView titleText;
        private ImageView image;
        private RelativeLayout container;
        private ImageView bell;
        private View line;


        private FilterViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.item_title);
            image = (ImageView) view.findViewById(R.id.item_img);
            container = (RelativeLayout) view.findViewById(R.id.item_container);
            bell = (ImageView) view.findViewById(R.id.bell);
            line = view.findViewById(R.id.line);
        }

        /**
         * strong selects the highlighted look: accent tint under forced night mode, primary
         * otherwise, with the underline visible. Otherwise title and image turn light gray and the
         * underline is INVISIBLE, so it still keeps its space.
         */
        void build(String title, String url, boolean strong, boolean shouldNotify) {
            titleText.setText(title);

            // The item's resource id string is passed as the value Glide loads into the image.
            Glide.with(getContext())
                    .load(url)
                    .into(image);

            if(strong) {
                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent));
                    titleText.setTextColor(getContext().getResources().getColor(R.color.colorAccent));
                }else{
                    image.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                    titleText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                }
                line.setVisibility(View.VISIBLE);
            }else{
                line.setVisibility(View.INVISIBLE);
                image.setColorFilter(ContextCompat.getColor(getContext(), R.color.lightGray));
                titleText.setTextColor(getContext().getResources().getColor(R.color.lightGray));
            }

            // This test uses MODE_NIGHT_NO, so any mode other than forced day, including following
            // the system, gets the yellow bell.
            if(shouldNotify) {
                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_NO) {
                    bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorPrimary));
                }else{
                    bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.yellow));
                }
                bell.setVisibility(View.VISIBLE);
            }else{
                if(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                    bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.black));
                }else{
                    bell.setColorFilter(ContextCompat.getColor(getContext(), R.color.lightGray));
                }
            }
        }
    }
}
