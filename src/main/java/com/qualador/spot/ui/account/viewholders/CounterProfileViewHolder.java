/*
 * Holds the views of a counter row: an image, a label, a progress bar, a number inside its own
 * layout, and offline and info images. All the fields are ready once the base constructor returns.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qualador.spot.R;

public class CounterProfileViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.img)
    public ImageView image;

    @BindView(R.id.label)
    public TextView label;

    @BindView(R.id.progress)
    public ProgressBar progressBar;

    @BindView(R.id.number_container)
    public RelativeLayout numberContainer;

    @BindView(R.id.offline)
    public ImageView offline;

    @BindView(R.id.num_text)
    public TextView number;

    @BindView(R.id.info)
    public ImageView info;

    public CounterProfileViewHolder(View view) {
        super(view);
    }


}
