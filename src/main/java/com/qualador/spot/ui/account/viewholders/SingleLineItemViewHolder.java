/*
 * Holds the single label of a one-line profile row, bound alongside the base container when
 * constructed.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.qualador.spot.R;

public class SingleLineItemViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.label)
    public TextView label;

    public SingleLineItemViewHolder(View view) {
        super(view);
    }


}
