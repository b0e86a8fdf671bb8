/*
 * Fills a counter row from a CounterProfileItem: label, optional info popup and image, a number
 * badge and a row click handler. What shows depends on the item's count, where zero, -1 and -2
 * each get their own handling, and on the login flag held by the base class, which also grays the
 * row when false.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.CounterProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.viewholders.CounterProfileViewHolder;
import com.qualador.spot.utils.DialogUtils;

import java.util.List;

public class CounterProfileItemDelegate extends AdapterDelegate<CounterProfileViewHolder> {

    public CounterProfileItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, CounterProfileViewHolder vh) {
        CounterProfileItem item = (CounterProfileItem) data.get(position);
        vh.label.setText(item.getLabel());
        // Resets progress bar, number and offline view to their defaults first, because a recycled
        // holder may still show another item's state; later steps hide or replace them.
        vh.progressBar.setVisibility(View.VISIBLE);
        vh.number.setVisibility(View.VISIBLE);
        vh.offline.setVisibility(View.GONE);

        // An info value of -1 means no popup, so the icon is hidden; any other value becomes the
        // popup content.
        if(item.getInfo() == -1){
            vh.info.setVisibility(View.GONE);
        } else {
            vh.info.setOnClickListener(v -> DialogUtils.displayPopupWindow(vh.info, vh.info, item.getInfo(),
                    item.getInfoTitleRes(), item.getImgResource(),
                    localizedContext, isUserLoggedIn, 0, true, Gravity.START));
            vh.info.setVisibility(View.VISIBLE);
        }

        // The number shows only for a positive count while logged in. Zero hides badge and
        // progress bar; negative counts, and positive counts when logged out, hide only the badge.
        // Example: count 5 logged in shows 5, count 5 logged out shows nothing, count -1 logged in
        // leaves just the progress bar.
        if(item.getCount() <= 0 || item.getCount() > 0 && !isUserLoggedIn){
            if (item.getCount() == 0) {
                vh.numberContainer.setVisibility(View.GONE);
                vh.progressBar.setVisibility(View.GONE);
            }  else {
                vh.numberContainer.setVisibility(View.GONE);
            }
        } else {
            vh.numberContainer.setVisibility(View.VISIBLE);
            vh.number.setText(String.valueOf(item.getCount()));
        }

        // A marker id above zero sets the badge background; otherwise it is cleared so a recycled
        // badge keeps no old marker.
        if(item.getMarkerResId() > 0) vh.numberContainer.setBackgroundResource(item.getMarkerResId());
        else vh.numberContainer.setBackground(null);

        if(item.getOnclickAction() != null) {
            vh.container.setOnClickListener(v -> {
                // Clicks are ignored for count -1 while logged in; the count is read at click
                // time, not at bind time.
                if(item.getCount() == -1 && isUserLoggedIn) return;
                item.getOnclickAction().onClick(v);
            });
        }

        if(item.getImgResource() == -1){
            vh.image.setVisibility(View.GONE);
        } else {
            vh.image.setBackgroundResource(item.getImgResource());
            vh.image.setVisibility(View.VISIBLE);
        }

        // Logged out grays image and label and hides the progress bar whatever the count; the info
        // icon is tinted accent in night mode, dark gray otherwise.
        if(!isUserLoggedIn){
            vh.info.setImageTintList(ColorStateList.valueOf(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? localizedContext.getResources().getColor(R.color.colorAccent) : localizedContext.getResources().getColor(R.color.dark_gray)));
            vh.image.setBackgroundTintList(ColorStateList.valueOf(localizedContext.getResources().getColor(R.color.light_gray)));
            vh.label.setTextColor(localizedContext.getResources().getColor(R.color.light_gray));
            vh.progressBar.setVisibility(View.GONE);
        } else {
            vh.info.setImageTintList(ColorStateList.valueOf(localizedContext.getResources().getColor(R.color.light_gray)));
        }

        // Runs last so it overrides the badge choices above: count -2 shows the gray marker and
        // the offline view instead of the number.
        if(item.getCount() == -2) {
            vh.numberContainer.setVisibility(View.VISIBLE);
            vh.numberContainer.setBackgroundResource(R.drawable.gray_marker);
            vh.number.setVisibility(View.GONE);
            vh.offline.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public CounterProfileViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        return new CounterProfileViewHolder(layoutInflater.inflate(R.layout.counter_item, parent, false));
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        return item instanceof CounterProfileItem;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_COUNTER.getValue();
    }
}
