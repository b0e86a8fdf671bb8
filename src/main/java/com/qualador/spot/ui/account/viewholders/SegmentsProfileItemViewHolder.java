/*
 * Holds the views of a three-choice row: a segmented group with three radio buttons and an info
 * image. updateText sets the three button captions in order and needs the fields bound, which the
 * base constructor does.
 */
package com.qualador.spot.ui.account.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import butterknife.BindView;

import com.qualador.spot.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SegmentsProfileItemViewHolder extends BaseProfileViewHolder {

    @BindView(R.id.segmented_group)
    public SegmentedGroup segmentedGroup;

    @BindView(R.id.option1)
    public RadioButton option1;

    @BindView(R.id.option2)
    public RadioButton option2;

    @BindView(R.id.option3)
    public RadioButton option3;

    @BindView(R.id.info)
    public ImageView info;

    public SegmentsProfileItemViewHolder(View view) {
        super(view);
    }

    /**
     * Texts go to option1, option2 and option3 in argument order; only the captions change, not
     * which button is checked.
     */
    public void updateText(String text1, String text2, String text3){
        option1.setText(text1);
        option2.setText(text2);
        option3.setText(text3);
    }


}
