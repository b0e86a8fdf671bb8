/*
 * Fills a two-part row from a DoubleProfileItem: a label with optional icon, secondary label and
 * click handler, and an action side with text, image and click handler, plus an optional info
 * popup. The visibility of each optional view is set on every bind, while fonts, label color,
 * image size and click listeners are only set when the item supplies them. The login flag from the
 * base class changes only the info icon tint.
 */
package com.qualador.spot.ui.account.delegates;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.qualador.spot.R;
import com.qualador.spot.ui.account.items.BaseProfileItem;
import com.qualador.spot.ui.account.items.DoubleProfileItem;
import com.qualador.spot.ui.account.items.ProfileViewTypes;
import com.qualador.spot.ui.account.viewholders.DoubleProfileItemViewHolder;
import com.qualador.spot.utils.DialogUtils;

import java.util.List;

public class DoubleProfileItemDelegate extends AdapterDelegate<DoubleProfileItemViewHolder> {

    public DoubleProfileItemDelegate(Context localizedContext, boolean isUserLoggedIn) {
        super(localizedContext, isUserLoggedIn);
    }

    @Override
    public void onBindViewHolder(List<BaseProfileItem> data, int position, DoubleProfileItemViewHolder vh) {
        DoubleProfileItem item = (DoubleProfileItem) data.get(position);
        // The divider is hidden for the first row of the list only.
        if(position == 0){
            vh.line.setVisibility(View.GONE);
        } else {
            vh.line.setVisibility(View.VISIBLE);
        }
        vh.label.setText(item.getLabel());
        // Action text longer than 10 characters may wrap to two lines; for example an 8-character
        // text gets one line, a 13-character text two. A null action gets one line and shows
        // empty.
        if(item.getAction() != null && item.getAction().length() > 10){
            vh.actionText.setMaxLines(2);
        } else {
            vh.actionText.setMaxLines(1);
        }
        vh.actionText.setText(item.getAction());

        // A font id of -1 or below leaves the action text with whatever typeface the view already
        // has.
        if (item.getFontResId() > -1) {
            Typeface tf = ResourcesCompat.getFont(localizedContext, item.getFontResId());
            vh.actionText.setTypeface(tf);
        }

        // Both the text and the image of the action side trigger the same click action.
        if(item.getOnclickAction() != null) {
            vh.actionText.setOnClickListener(item.getOnclickAction());
            vh.actionImage.setOnClickListener(item.getOnclickAction());
        }
        if(item.getSecondaryAction() != null) vh.label.setOnClickListener(item.getSecondaryAction());
        if(item.hasSecondaryLabel()){
            vh.secondaryLabel.setText(item.getSecondaryLabel());
            vh.secondaryLabel.setVisibility(View.VISIBLE);
        } else {
            vh.secondaryLabel.setVisibility(View.GONE);
        }
        if(item.hasImageResource()){
            vh.actionImage.setImageResource(item.getImgResource());
            vh.actionImage.setVisibility(View.VISIBLE);
        } else {
            vh.actionImage.setVisibility(View.GONE);
        }
        if(item.hasInfo()){
            vh.info.setVisibility(View.VISIBLE);
            vh.info.setOnClickListener(v -> DialogUtils.displayPopupWindow(vh.info, vh.info, item.getInfo(),
                    item.getInfoTitleRes(), -1, localizedContext, isUserLoggedIn, 0, true, Gravity.START));
        } else {
            vh.info.setVisibility(View.GONE);
        }
        // The image size is in dp and converted to pixels for the display density, so 24 at
        // density 2.0 gives 48 px for width and height; requestLayout makes the changed params
        // take effect. A size of -1 keeps the layout's size.
        if(item.getImgSize() != -1) {
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, item.getImgSize(), localizedContext.getResources().getDisplayMetrics());
            vh.actionImage.getLayoutParams().height = pixels;
            vh.actionImage.getLayoutParams().width = pixels;
            vh.actionImage.requestLayout();
        }
        // The tint multiplies the image colors; without one the filter is cleared so a recycled
        // image keeps no old tint.
        if(item.getTintColorId() > -1) {
            vh.actionImage.setColorFilter(ContextCompat.getColor(localizedContext, item.getTintColorId()), PorterDuff.Mode.MULTIPLY);
        } else {
            vh.actionImage.clearColorFilter();
        }
        if(item.getTextColorId() > -1) {
            vh.label.setTextColor(localizedContext.getResources().getColor(item.getTextColorId()));
        }
        // The cast relies on the image sitting in a RelativeLayout; the rule is removed in the
        // else branch so a recycled row does not stay right-aligned.
        if(item.isAlignImageRight()){
            ((RelativeLayout.LayoutParams) vh.actionImage.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            ((RelativeLayout.LayoutParams) vh.actionImage.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_END);
        }
        if (item.getLabelImgRes() != -1) {
            vh.labelIcon.setBackgroundResource(item.getLabelImgRes());
            vh.labelIcon.setVisibility(View.VISIBLE);
        } else {
            vh.labelIcon.setVisibility(View.GONE);
        }
        if (item.getLabelFontResId() > -1) {
            Typeface tf = ResourcesCompat.getFont(localizedContext, item.getLabelFontResId());
            vh.label.setTypeface(tf);
        }

        // Text size and caps are applied on every bind, with the size read as sp.
        vh.actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTextSize());
        vh.actionText.setAllCaps(item.isAllCaps());

        // Logged out tints the info icon accent in night mode and dark gray otherwise; logged in
        // tints it light gray.
        if(!isUserLoggedIn){
            vh.info.setImageTintList(ColorStateList.valueOf(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? localizedContext.getResources().getColor(R.color.colorAccent) : localizedContext.getResources().getColor(R.color.dark_gray)));
        } else {
            vh.info.setImageTintList(ColorStateList.valueOf(localizedContext.getResources().getColor(R.color.light_gray)));
        }
    }

    @Override
    public DoubleProfileItemViewHolder onCreateViewHolder(ViewGroup parent, LayoutInflater layoutInflater) {
        return new DoubleProfileItemViewHolder(layoutInflater.inflate(R.layout.double_profile_item, parent, false));
    }

    @Override
    public boolean canHandleItem(BaseProfileItem item) {
        return item instanceof DoubleProfileItem;
    }

    @Override
    public boolean canHandleType(int viewType) {
        return viewType == ProfileViewTypes.VIEW_TYPE_DOUBLE.getValue();
    }
}
