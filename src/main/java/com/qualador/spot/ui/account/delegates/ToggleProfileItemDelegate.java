/*
 * Binds the row whose switch toggles the app-wide night mode. The switch's starting state is read
 * from AppCompatDelegate when the holder is created. Each bind sets the label and a listener that
 * flips the night mode and then runs the item's action.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.items.ToggleProfileItem;
import com.qualador.spot.ui.account.viewholders.ToggleProfileItemViewHolder;

import java.util.List;

public class ToggleProfileItemDelegate extends AdapterDelegate<ToggleProfileItemViewHolder> {

    boolean initialCheck = true;

    public ToggleProfileItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, ToggleProfileItemViewHolder vh) {
        ToggleProfileItem item = (ToggleProfileItem) data.get(position);
        vh.label.setText(item.getLabel());

        // Each bind replaces the previous listener. The new mode is derived from the current
        // default mode, not from isChecked: MODE_NIGHT_YES becomes MODE_NIGHT_NO, and any other
        // mode, including follow-system, becomes MODE_NIGHT_YES.
        vh.toggle.setOnCheckedChangeListener((buttonView, isChecked) -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
                // The action receives a null view, and the item must carry a non-null action or
                // this call throws.
                item.getOnclickAction().onClick(null);
        });
    }

    @Override
    public ToggleProfileItemViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        ToggleProfileItemViewHolder vh = new ToggleProfileItemViewHolder(layoutInflater.inflate(R.layout.toggle_item, parent, false));
        // This runs before onBindViewHolder attaches a listener, so setting the initial checked
        // state does not trigger a mode change.
        vh.toggle.setChecked(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
        return vh;
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        return item instanceof ToggleProfileItem;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_TOGGLE.getValue();
    }
}
