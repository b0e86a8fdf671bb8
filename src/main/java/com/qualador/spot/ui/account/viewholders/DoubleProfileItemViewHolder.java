/*
 * Holds the views of a two-line profile row: a main and a secondary label, an action layout with
 * its image and text, an info image, a label icon and a line layout. All of them are filled during
 * the base constructor's bind.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualador.spot.R;

public class DoubleProfileItemViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.label)
    public TextView label;

    @BindView(R.id.secondary_label)
    public TextView secondaryLabel;

    @BindView(R.id.action)
    public RelativeLayout action;

    @BindView(R.id.action_img_resource)
    public ImageView actionImage;

    @BindView(R.id.action_text)
    public TextView actionText;

    @BindView(R.id.info)
    public ImageView info;

    @BindView(R.id.labelIcon)
    public ImageView labelIcon;

    @BindView(R.id.line)
    public LinearLayout line;

    public DoubleProfileItemViewHolder(View view) {
        super(view);
    }


}
