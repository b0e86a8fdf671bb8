/*
 * Holds a section header's title and divider views and tints both with the given color. A text
 * size other than -1 also sets the title's size in sp and centres it.
 */
package com.qualador.spot.ui.adapter.sections;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualador.spot.R;

public class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView title;

    protected HeaderViewHolder(View itemView, int primaryColor, int textSize) {
        super(itemView);
        title = (TextView) itemView.findViewById(R.id.title);
        // A value of -1 leaves the title's size and alignment as the layout defines them.
        if(textSize != -1) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            title.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        }
        View line = itemView.findViewById(R.id.line);
        line.setBackgroundColor(primaryColor);
        title.setTextColor(primaryColor);
    }
}
