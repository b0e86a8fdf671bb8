/*
 * Holds a profile row's toggle button and its label; both are bound together with the base
 * container during construction.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.qualador.spot.R;

public class ToggleProfileItemViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.toggle)
    public ToggleButton toggle;

    @BindView(R.id.label)
    public TextView label;

    public ToggleProfileItemViewHolder(View view) {
        super(view);
    }


}
