/*
 * Binds a three-option segmented choice from a SegmentsProfileItem: option texts, the stored
 * selection with a bold font on the checked option, an optional info popup, and a change listener
 * that reports the chosen option's value to the item's click action. The group is enabled only
 * when the item is enabled for all or the user is logged in; otherwise it is grayed, disabled and
 * cleared. The new listener is attached only after the selection has been set.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.items.SegmentsProfileItem;
import com.qualador.spot.ui.account.viewholders.SegmentsProfileItemViewHolder;
import com.qualador.spot.utils.DialogUtils;

import java.util.List;

public class SegmentsProfileItemDelegate extends AdapterDelegate<SegmentsProfileItemViewHolder> {

    public SegmentsProfileItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, SegmentsProfileItemViewHolder vh) {
        SegmentsProfileItem item = (SegmentsProfileItem) data.get(position);

        // INVISIBLE rather than GONE keeps the icon's space, so the options stay in place whether
        // or not the item has info.
        if(item.getInfo() == -1){
            vh.info.setVisibility(View.INVISIBLE);
        } else {
            vh.info.setOnClickListener(v -> DialogUtils.displayPopupWindow(vh.info, vh.info, item.getInfo(),
                    item.getInfoTitleRes(), -1, localizedContext, isUserLoggedIn, 0, true, Gravity.START));
            vh.info.setVisibility(View.VISIBLE);
        }

        vh.option1.setText(item.one);
        vh.option2.setText(item.two);
        vh.option3.setText(item.three);

        Log.i("CHECKED_ID", item.one + " " +  item.checkedId);

        // a recycled holder still has the listener of the item it showed before: the bind's own checks reach no item
        vh.segmentedGroup.setOnCheckedChangeListener(null);
        // The check is skipped when the item has no selection or the group already shows it;
        // otherwise the stored option is checked and made bold.
        if(item.checkedId != -1 && vh.segmentedGroup.getCheckedRadioButtonId() != item.checkedId) {
            vh.segmentedGroup.check(item.checkedId);
            setTypeface(vh, item.checkedId);
        }
        // In the disabled case check(-1) clears any selection, including one just restored above.
        if(item.enabledForAll || isUserLoggedIn){
            vh.segmentedGroup.setmBorderColor(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? localizedContext.getResources().getColor(R.color.colorAccent) : localizedContext.getResources().getColor(R.color.dark_gray));
            vh.option1.setEnabled(true);
            vh.option2.setEnabled(true);
            vh.option3.setEnabled(true);
        } else {
            vh.segmentedGroup.setmBorderColor(localizedContext.getResources().getColor(R.color.light_gray));
            vh.option1.setEnabled(false);
            vh.option2.setEnabled(false);
            vh.option3.setEnabled(false);
            vh.segmentedGroup.check(-1);
        }

        // The listener is only set when the group is enabled, so a disabled group has none after
        // the detach above.
        if(item.enabledForAll || isUserLoggedIn) {
            vh.segmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {
                // A throwaway View carries the value as its tag: the item's option1, option2 or
                // option3 value for the checked button, or -1 when nothing is checked; the checked
                // id is read from the group rather than the callback argument.
                View v = new View(localizedContext);
                switch (vh.segmentedGroup.getCheckedRadioButtonId()) {
                    case R.id.option1:
                        v.setTag(item.option1);
                        break;
                    case R.id.option2:
                        v.setTag(item.option2);
                        break;
                    case R.id.option3:
                        v.setTag(item.option3);
                        break;
                    default:
                        v.setTag(-1);
                        break;
                }
                item.getOnclickAction().onClick(v);
                setTypeface(vh, vh.segmentedGroup.getCheckedRadioButtonId());
            });
        }
        Log.i("SEGMENTED_ITEM", item.getLabel() + " " + vh.segmentedGroup.getCheckedRadioButtonId());


        if(!isUserLoggedIn){
            vh.info.setImageTintList(ColorStateList.valueOf(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? localizedContext.getResources().getColor(R.color.colorAccent) : localizedContext.getResources().getColor(R.color.dark_gray)));
        } else {
            vh.info.setImageTintList(ColorStateList.valueOf(localizedContext.getResources().getColor(R.color.light_gray)));
        }

    }

    /**
     * Resets all three options to the book font, then bolds the one with checkedId; an id of -1 or
     * one not inside the container finds no view, so all stay book.
     */
    private void setTypeface(SegmentsProfileItemViewHolder vh, int checkedId) {
        RadioButton rb = vh.container.findViewById(R.id.option1);
        rb.setTypeface((ResourcesCompat.getFont(localizedContext, R.font.book)));
        rb = vh.container.findViewById(R.id.option2);
        rb.setTypeface((ResourcesCompat.getFont(localizedContext, R.font.book)));
        rb = vh.container.findViewById(R.id.option3);
        rb.setTypeface((ResourcesCompat.getFont(localizedContext, R.font.book)));

        rb = vh.container.findViewById(checkedId);
        if (rb != null) rb.setTypeface((ResourcesCompat.getFont(localizedContext, R.font.bold)));
    }

    @Override
    public SegmentsProfileItemViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        // A new holder starts with no option checked, so the first bind compares against an empty
        // selection.
        SegmentsProfileItemViewHolder vh = new SegmentsProfileItemViewHolder(layoutInflater.inflate(R.layout.segments_item, parent, false));
        vh.segmentedGroup.check(-1);
        return vh;
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        return item instanceof SegmentsProfileItem;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_SEGMENTS.getValue();
    }
}
